/*
 * Declares the full set of calls the game side makes into the SDK layer: lifecycle hooks, login
 * and logout, payment, promotion payment, ads, more-games and extra data. MSBaseProxy implements
 * it by handing each call to the matching component object it was built with.
 */
package com.evnelix.proxy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.Map;

/**
 * 代理接口，当把功能需要做成代理模块时需要实现以下方法
 * 
 */
public interface IMSProxy {
	public abstract void onCreate(Activity context);

	public abstract void destroySdk(Activity context);

	public abstract void onNewIntent(Intent intent);

	public abstract void onStop(Activity context);

	public abstract void onPause(Activity context);

	public abstract void exit(Activity context, IMSExitCallBack cb);

	public abstract void onDestroy(Activity context);

	public abstract void onRestart(Activity context);

	public abstract void login(Activity context, Object custom);

	/**
	 * MSBaseProxy drops the request without calling payCallBack when payinfo or payCallBack is
	 * missing or a required field is empty.
	 */
	public abstract void sendPay(Activity context, MSPayInfo payinfo,
                                 IMSPayCallBack payCallBack);

	public abstract void onActivityResult(Activity context, int requestCode, int resultCode,
                                          Intent data);

	/**
	 * In MSBaseProxy only the first call with a non-null activity performs setup, and later calls
	 * do nothing.
	 */
	public abstract void initSdk(Activity context);

	public abstract void onResume(Activity context);

	public abstract void setExtraData(Activity context,
                                      Map<String, String> data);

	public abstract void logout(Activity context, Object custom);

	public abstract boolean isMusicEnabled(Activity context);

	public abstract void viewMoreGames(Activity context);

	public abstract void setUserListener(Activity context,
			IMSUserListener listener);

	public abstract Bundle getSdkParams();

	public abstract MSUserInfo fastLoginCheck(Context context);

	public abstract void PromotionPay(Activity context,
			MSPayInfo payInfo, IMSPayCallBack callBack);

	public abstract void PromotionShortcutPay(Activity context,
			MSPayInfo payInfo, IMSPayCallBack callBack);

	/**
	 * MSBaseProxy returns false when it has no ad object.
	 */
	public abstract boolean isLoadAd(Activity context);

	public abstract void doMoreAdMob(Activity context, String key);

	public abstract void getAvailableFeeList(final Context context,
			final IMSPromotionForFish.getAvailableFeeListCallback callBack);
}
