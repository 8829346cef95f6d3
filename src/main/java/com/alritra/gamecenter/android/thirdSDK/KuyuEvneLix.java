/*
 * Adapts a single KuyuMore delegate to the app's SDK interfaces and forwards login, ex-login, pay,
 * extend commands, exit and Android lifecycle callbacks to it. onApplicationCreate registers this
 * instance with the pay, life, life-more, destroy, ex-login and extend registries.
 * onActivityCreate starts KuyuMore and then registers this instance as the login SDK for each
 * login type KuyuMore reports. Payment first goes through SDKPayImpl.order, which fetches a server
 * order and then calls pay here.
 */
package com.alritra.gamecenter.android.thirdSDK;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.alritra.gamecenter.android.third.KuyuMore;
import com.alritra.gamecenter.android.thirdSDK.manager.DestroySDKs;
import com.alritra.gamecenter.android.thirdSDK.manager.ExLoginSDKs;
import com.alritra.gamecenter.android.thirdSDK.manager.ExtendSDKs;
import com.alritra.gamecenter.android.thirdSDK.manager.LifeMoreSDKs;
import com.alritra.gamecenter.android.thirdSDK.manager.LifeSDKs;
import com.alritra.gamecenter.android.thirdSDK.manager.LoginSDKs;
import com.alritra.gamecenter.android.thirdSDK.manager.PaySDKs;
import com.alritra.gamecenter.android.thirdSDK.manager.ThirdSDKManager;
import com.alritra.gamesdk.event.data.GameEventData;
import com.alritra.gamesdk.event.data.LoginEventData;
import com.alritra.gamesdk.event.data.PayEventData;
import com.alritra.gamesdk.login.model.data.LoginConfig;

import java.util.ArrayList;

public class KuyuEvneLix extends SDKPayImpl implements SDKLife,
		SDKLifeMore, SDKDestroy, SDKLogin, SDKExLogin, SDKExtend {

	/**
	 * Key used to register in PaySDKs. SDKPayImpl only pays while PaySDKs still maps
	 * payData.payType.paytype to this instance.
	 */
	private final static String payType = "more";
	/**
	 * The only state; every callback is forwarded to this one delegate.
	 */
	private final KuyuMore mKuyuMore = new KuyuMore();

	@Override
	public void command(LoginEventData.Login data) {
		mKuyuMore.command(data.thirdExtendInfo, data.extend);
	}

	@Override
	public void exit(LoginEventData.Login... data) {
		// The varargs may be null or empty, in which case nothing happens; only the first
		// element's exit value is used.
		if (data != null && data.length > 0) {
			mKuyuMore.onBackPressed(data[0].exit);
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public ArrayList<LoginConfig.SdkInfo> getExLoginType() {
		return mKuyuMore.getExLoginTypes();
	}

	@Override
	public void login(LoginEventData.Login data) {
		mKuyuMore.login(data.sdkName);
	}

	@Override
	public void onActivityCreate(Activity activity) {
		// KuyuMore.onCreate runs before getExLoginTypes is read, so the login types come from the
		// delegate after it has been started.
		String mode = getString("ms_mode_offline");
		mKuyuMore.onCreate(activity, mode);
		ArrayList<LoginConfig.SdkInfo> myLoginData = mKuyuMore.getExLoginTypes();
		// Example: two reported types give two login registrations and two labels in
		// ThirdSDKManager. A null or empty list falls back to a single registration under
		// "kuyumore".
		if (myLoginData != null && myLoginData.size() > 0) {
			int size = myLoginData.size();
			for (int i = 0; i < size; i++) {
				LoginConfig.SdkInfo info = myLoginData.get(i);
				LoginSDKs.get().regist(info.name, this);
				ThirdSDKManager.getIns().putLoginLabel(info.name, info.label);
			}
		} else {
			LoginSDKs.get().regist("kuyumore", this);
		}
	}

	@Override
	public void onActivityDestroy(Activity activity) {
		mKuyuMore.onDestroy(activity);
	}

	@Override
	public void onActivityResult(GameEventData.ActivityResult data) {
		mKuyuMore.onActivityResult(data.requestCode, data.resultCode,
				data.data);
	}

	@Override
	public void onApplicationCreate(Application activity) {
		// Login registration is not done here; it waits for onActivityCreate, where the type names
		// are known.
		PaySDKs.get().regist(payType, this);
		LifeMoreSDKs.get().regist(this);
		LifeSDKs.get().regist(this);
		DestroySDKs.get().regist("kuyumore", this);
		ExLoginSDKs.get().regist("kuyumore", this);
		ExtendSDKs.get().regist("kuyumore", this);
		mKuyuMore.onApplicationCreate(activity);
	}

	@Override
	public void onAttachBaseContext(Context base, Application application) {
		// SDKPayImpl's version is empty, so this call currently adds nothing.
		super.onAttachBaseContext(base, application);
		mKuyuMore.onAttachBaseContext(application);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		mKuyuMore.onConfigurationChanged(newConfig);
	}

	@Override
	public void onNewIntent(Intent intent) {
		mKuyuMore.onNewIntent(intent);
	}

	@Override
	public void onPause(Activity activity) {
		mKuyuMore.onPause(activity);
	}

	@Override
	public void onRestart() {
		mKuyuMore.onRestart();
	}

	@Override
	public void onResume(Activity activity) {
		mKuyuMore.onResume(activity);
	}

	/**
	 * Unlike onRestart and onStop, this is not forwarded to KuyuMore.
	 */
	@Override
	public void onStart() {

	}

	@Override
	public void onStop() {
		mKuyuMore.onStop();
	}

	@Override
	public void pay(PayEventData.PayData data) {
		// When reached through SDKPayImpl.onOrderBack, payData.orderInfo already holds the parsed
		// server order.
		mKuyuMore.pay(data);
	}

	@Override
	public void switchLogin(LoginEventData.Login data) {
		mKuyuMore.switchLogin(data.sdkName);
	}

}
