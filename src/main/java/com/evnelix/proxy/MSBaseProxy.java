/*
 * Central dispatcher between the game and the SDK components. The constructor takes the exiter,
 * payment, statistics, extra-data, more-games, SDK-params, promotion and ad objects, and
 * setUserManager adds the login manager. initSdk must run first: it reads the app id, key and
 * channel ids from manifest meta-data, sets up the StatMob statistics object, then initialises
 * MSComponentMananger and each component. Later calls go to one component each; login, logout,
 * exit and payment run on the UI thread, and payments and login results are also reported to
 * statistics. The once-only exit report is shared between exit and onDestroy.
 */
package com.evnelix.proxy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.landalia.statisticmob.IStatistic;
import com.landalia.statisticmob.StatMob;
import com.landalia.statisticmob.global.DebugConfig;
import com.evnelix.component.MSComponentMananger;
import com.evnelix.proxy.utils.MSLog;

import java.util.HashMap;
import java.util.Map;

public class MSBaseProxy implements IMSProxy {
	/**
	 * Set after the first successful init so that setup and initApplication run once; it also
	 * gates getConfigData.
	 */
	private boolean isInit = false;

	/**
	 * Created in init; payment, login-failure, logout and exit reporting use it, so they need
	 * initSdk to have run.
	 */
	private IStatistic stat = null;
	private Context mcontext = null;


	private IMSExiter exiter;
	private IMSPayment payment;
	private IMSStatist statist;
	private IMSUserManager manager;
	private IMSExtraData extraListener;
	private IMSMoreInterface moreInf;
	private IMSSdkParams sdkparams;
	private IMSPromotionForFish promotion;
	private IMSAdMob adMob;

	private final static String KEY_APPID = "ms_appid";
	private final static String KEY_APPKEY = "ms_appkey";
	private final static String KEY_CHANNELID = "ms_channelid";
	protected final static String KEY_SUB_CHANNEL = "ms_subchannel";
	protected final static String KEY_SUB_DATA = "mssubchannel";

	/**
	 * Static, so every instance shares the sub-channel read in init; login results and payments
	 * are stamped with it.
	 */
	protected static String subChannel = "";

    protected static String subData = "";

	public MSBaseProxy(IMSExiter exiter, IMSPayment payment,
                       IMSStatist statist, IMSExtraData extraListener,
                       IMSMoreInterface moreInf, IMSSdkParams sdkparams,
                       IMSPromotionForFish promotion, IMSAdMob adMob) {
		this.exiter = exiter;
		this.payment = payment;
		this.statist = statist;

		this.extraListener = extraListener;
		this.moreInf = moreInf;
		this.sdkparams = sdkparams;
		this.promotion = promotion;
		this.adMob = adMob;
	}

	public Context getContext() {
		return mcontext;
	}

	public IStatistic getStat() {
		return stat;
	}

	public void setUserManager(IMSUserManager manager) {
		this.manager = manager;
	}

	/**
	 * Returns the manifest meta-data value for name as a string, so an integer 123 becomes "123".
	 * A missing key, missing meta-data or failed lookup gives an empty string, never null.
	 */
	public static String getParamMetadata(String name,
                                          Context context) {
		PackageManager packageManager = context.getPackageManager();
		Object val = null;
		try {
			ApplicationInfo applicationInfo = packageManager
					.getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA);
			if (applicationInfo != null && applicationInfo.metaData != null) {
				val = applicationInfo.metaData.get(name);
			}
		} catch (Exception e) {
			MSLog.e(StatMob.getTrace(e));
		}

		if (val == null) {
			MSLog.d("The name '" + name
					+ "' is not defined in the manifest file's meta data.");
			val = "";
		}

		return val.toString();
	}

	protected String appkey = "";
	protected String appid = "";
	protected String channelid = "";

	/**
	 * Runs the one-time setup. The meta-data block needs a non-null activity, which initSdk checks
	 * before calling here.
	 */
	private void init(Activity mcontext, MSAdListener listener) {
		if (mcontext != null) {
			this.stat = StatMob.getInstance(mcontext);
			DebugConfig.setLogFileSwitch(mcontext, true);
			DebugConfig.setPostLogSwitch(mcontext, true);

			MSBaseProxy.getParamMetadata(
					KEY_APPID, mcontext);
			this.appid = MSBaseProxy.getParamMetadata(
					KEY_APPID, mcontext);
			this.appkey = MSBaseProxy.getParamMetadata(
					KEY_APPKEY, mcontext);
			String channelid1 = "" + MSBaseProxy.getParamMetadata(KEY_CHANNELID,
					mcontext);
			// For this one channel value the sub-channel becomes the reported channel, so
			// ms_channelid 600011 with ms_subchannel abc yields channelid abc.
			if (channelid1.equals("600011")) {
				this.channelid = MSBaseProxy.getParamMetadata(
						KEY_SUB_CHANNEL, mcontext);
			} else {
				this.channelid = channelid1;
			}
			// Falls back to the raw channel id when the sub-channel is absent, so 600011 without
			// ms_subchannel keeps 600011.
			if (this.channelid == null || this.channelid.equals("")) {
				this.channelid = channelid1;
			}

			subChannel = MSBaseProxy.getParamMetadata(KEY_SUB_CHANNEL,
					mcontext);

            subData = MSBaseProxy.getParamMetadata(KEY_SUB_DATA,
                    mcontext);

			this.mcontext = mcontext;
			// Statistics are tagged with the app id and resolved channel before any event is sent.
			stat.setLandaliaAppId(appid);
			stat.setLandaliaChannelId(this.channelid);

		}
		
		// The manager is initialised before the components because their init methods look up
		// their targets from it.
		MSComponentMananger.getInstance().init(mcontext);
		
		if (this.exiter instanceof IMSComponent) {
			((IMSComponent) this.exiter).init(mcontext);
		}

		if (this.payment instanceof IMSComponent) {
			((IMSComponent) this.payment).init(mcontext);
		}

		if (this.statist instanceof IMSComponent) {
			((IMSComponent) this.statist).init(mcontext);
		}

		// The login manager is initialised here only if setUserManager was called before initSdk.
		if (this.manager instanceof IMSComponent) {
			((IMSComponent) this.manager).init(mcontext);
		}

		if (this.moreInf instanceof IMSComponent) {
			((IMSComponent) this.moreInf).init(mcontext);
		}

		if (this.extraListener instanceof IMSComponent) {
			((IMSComponent) this.extraListener).init(mcontext);
		}

		if (this.sdkparams instanceof IMSComponent) {
			((IMSComponent) this.sdkparams).init(mcontext);
		}

		if (this.promotion instanceof IMSComponent) {
			((IMSComponent) this.promotion).init(mcontext);
		}

		// The ad object is set up only when a listener is given, so initSdk(Activity), which
		// passes null, never initialises ads.
		if (this.adMob instanceof IMSAdMob
				&& listener != null) {
			if (this.adMob instanceof IMSComponent) {
				((IMSComponent) this.adMob).init(mcontext);
			}
			this.adMob.initMoreAdMob(mcontext, listener);
		}

		// Reported last, after every component has been initialised.
		stat.onAppInit(mcontext, null);

	}

	@Override
	public void initSdk(Activity context) {
		this.initSdk(context, null);
	}

    public void initSdk(Activity context, MSAdListener listener) {
        if (context == null) {
            MSLog.e("initApplication err: context is null");
            return;
        }

        // isInit is set only after init returns, so an exception inside init leaves it false and a
        // later call retries setup.
        if (!isInit) {
            this.init(context, listener);
            isInit = true;
            this.statist.initApplication(context);
        }
    }


    public void onEvent(Activity context, String evId, String evValue) {
		this.statist.onEvent(context, evId, evValue);
	}

	@Override
	public void destroySdk(Activity context) {
		this.statist.destroyApplication(context);

	}

	@Override
	public void onCreate(Activity context) {
		this.statist.onCreate(context);
	}

	public void onStart(Activity context) {
		this.statist.onStart(context);
	}

	@Override
	public void onStop(Activity context) {
		this.statist.onStop(context);
	}

	@Override
	public void onResume(Activity context) {
		this.statist.onResume(context);
	}

	@Override
	public void onPause(Activity context) {

		this.statist.onPause(context);
	}

	@Override
	public void onRestart(Activity context) {

		this.statist.onRestart(context);
	}

	/**
	 * Makes sure stat.onAppExit is sent once, whether the exit callback or onDestroy comes first.
	 */
	private boolean isOnAppExitCalled = false;

	@Override
	public void onDestroy(Activity context) {

		if (!isOnAppExitCalled) {
			stat.onAppExit(context, null);
		}
		isOnAppExitCalled = true;

		this.statist.onDestroy(context);
	}

	@Override
	public void onActivityResult(Activity context, int requestCode,
                                 int resultCode, Intent data) {

		this.statist.onActivityResult(context, requestCode, resultCode, data);
	}

	@Override
	public void onNewIntent(Intent intent) {
		this.statist.onNewIntent(intent);
	}

	@Override
	public void exit(final Activity context, final IMSExitCallBack cb) {
		IMSExitCallBack ecb = new IMSExitCallBack() {

			@Override
			public void onExit() {
				cb.onExit();
				callStatMob();
			}

			private void callStatMob() {
				if (!isOnAppExitCalled) {
					MSBaseProxy.this.stat.onAppExit(context, null);
				}
				isOnAppExitCalled = true;
			}
		};
		context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				MSBaseProxy.this.exiter.exit(context, ecb);
			}
		});

	}

	@Override
	public void login(final Activity context, final Object custom) {
		// Posted to the UI thread so login can be called from any thread.
		context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				MSBaseProxy.this.manager.login(context, custom);
			}
		});
	}

	/**
	 * Unlike login, this runs on the calling thread and does nothing when no manager is set.
	 */
	public void syncLoginCallBack(Context context, Object inUserInfo) {
		if (this.manager != null) {
			this.manager.syncLoginCallBack(context, inUserInfo);
		}
	}

	@Override
	public void setUserListener(final Activity context,
                                final IMSUserListener listener) {

		// Wraps the caller's listener so statistics hear of logouts and failed logins, and
		// successful logins get the sub-channel, before the caller is told.
		this.manager.setUserListener(context, new IMSUserListener() {
			String uid = "";

			@Override
			public void onLogout(Object payload) {
				MSBaseProxy.this.stat.onLogout(context, uid, null);

				listener.onLogout(payload);
			}

			@Override
			public void onLoginSuccess(Object userInfo, Object payload) {
				((MSUserInfo) (userInfo))
						.setSubChannelId(subChannel);
				listener.onLoginSuccess(userInfo, payload);
			}

			@Override
			public void onLoginFailed(String msg, Object payload) {
				// The failure message goes under the key reson only when it is non-empty, and -1
				// is sent as the login result code.
				HashMap<String, String> map = new HashMap<String, String>();
				if (msg != null) {
					if (msg.length() > 0) {
						map.put("reson", msg);
					}
				}
				
				MSBaseProxy.this.stat.onLogin(context, -1, uid, map);
				
				listener.onLoginFailed(msg, payload);
			}
		});

	}

	@Override
	public void logout(final Activity context, final Object custom) {
		context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				MSBaseProxy.this.manager.logout(context, custom);
			}
		});
	}

	/**
	 * Checks the order, reports the click to statistics, then starts the payment on the UI thread
	 * with a callback that reports the result and forwards it. When a check fails nothing is sent
	 * and payCallBack is never called.
	 */
	@Override
	public void sendPay(final Activity context, final MSPayInfo payinfo,
			final IMSPayCallBack payCallBack) {

		boolean sendable = true;
		if (payCallBack == null) {
			MSLog.e("sendpay IMSPayCallBack is null");
			sendable = false;
		}

		// Returns at once, since every later check reads payinfo.
		if (payinfo == null) {
			MSLog.e("sendpay MSPayInfo is null");
			return;
		}

		// Either amount or rate must be non-zero, so amount 0 with rate 0 is rejected.
		if (payinfo.getAmount() == 0 && payinfo.getRate() == 0) { // 价格 或者汇率得有一个

			MSLog.e("sendpay MSPayInfo amount or price err");
			sendable = false;
		}

		if (TextUtils.isEmpty(payinfo.getOrderId())) {
			MSLog.e("sendpay MSPayInfo orderid err");
			sendable = false;
		}
		if (TextUtils.isEmpty(payinfo.getProductName())) {
			MSLog.e("sendpay MSPayInfo ProductName err");
			sendable = false;
		}
		// An empty callback URL is only logged and does not stop the payment.
		if (TextUtils.isEmpty(payinfo.getCallBackUrl())) {
			MSLog.e("sendpay MSPayInfo CallBackUrl err");
		}
		
		if (TextUtils.isEmpty(payinfo.getProductDesc())) {
			payinfo.setProductDesc(payinfo.getProductName());
		}

		if (sendable) {
			payinfo.setSubChannel(subChannel);

			// This map is sent with the click and reused by the result callback, which adds the
			// payment component's extra entries to it.
			final HashMap<String, String> map = new HashMap<String, String>();
			map.put("cporderid", "" + payinfo.getOrderId());
			map.put("amount", "" + payinfo.getAmount());
			map.put("productName", "" + payinfo.getProductName());
			map.put("count", "" + payinfo.getCount());
			map.put("subChannel", "" + payinfo.getSubChannel());
			
			// The amount is divided by 100.0 for statistics, so amount 600 is reported as 6.0 with
			// currency CNY. The returned id links the click to the later result report.
			final String statOid = stat.onPaymentClick(
						null,
						"" + payinfo.getProductName(),
						payinfo.getAmount() / 100.0,
						"CNY", payinfo.getCount(),
						channelid,
						map
					);

			final IMSPayCallBack pcb = new IMSPayCallBack() {
				@Override
				public void onPayResult(final int result, HashMap<String, String> mm) {

					// Entries from the payment component overwrite keys of the same name, such as
					// amount.
					if (mm != null && mm.size() > 0) {
						for(String key : mm.keySet()) {
							map.put(key, mm.get(key));
						}
					}
					int thirdResult = -1;
					// Result 200 is reported to statistics as 0 and any other code as -1; the
					// caller still gets the original code.
					if (result == 200) {
						thirdResult = 0;
					} else {
						thirdResult = -1;
					}
					MSBaseProxy.this.stat.onPaymentCallback(
							context,
							statOid,
							payinfo.getOrderId(),
							payinfo.getProductName(),
							payinfo.getAmount() / 100.0,
							"CNY",
							payinfo.getCount(),
							MSBaseProxy.this.channelid,
							map,
							thirdResult
					);

					// The caller gets the merged map, not the component's own map, and always on
					// the UI thread.
					context.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							payCallBack.onPayResult(result, map);
						}
					});
				}
			};
			context.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					MSBaseProxy.this.payment.sendPay(context, payinfo, pcb);
				}
			});

		}

	}

	@Override
	public void setExtraData(final Activity context, final Map<String, String> data) {
		this.extraListener.setExtraData(context, data);
	}

	@Override
	public boolean isMusicEnabled(final Activity context) {
		return this.moreInf.isMusicEnabled(context);
	}

	@Override
	public void viewMoreGames(final Activity context) {
		this.moreInf.viewMoreGames(context);
	}

	/**
	 * Returns null until initSdk has completed.
	 */
	public MSConfigData getConfigData(String compName) {
		if (isInit) {
			return MSComponentMananger.getInstance().getConfigData(compName);
		} else {
			return null;
		}
	}

	@Override
	public Bundle getSdkParams() {
		if (this.sdkparams != null) {
			return this.sdkparams.getSdkParams();
		}
		return null;
	}

	@Override
	public MSUserInfo fastLoginCheck(Context context) {
		if (this.manager != null) {
			return this.manager.fastLoginCheck(context);
		}
		return null;
	}

	@Override
	public void PromotionPay(final Activity context,
			final MSPayInfo payInfo, IMSPayCallBack callBack) {
		if (this.promotion != null) {
			this.promotion.PromotionPay(context, payInfo, callBack);
		}
	}

	@Override
	public void PromotionShortcutPay(final Activity context,
			final MSPayInfo payInfo, IMSPayCallBack callBack) {
		if (this.promotion != null) {
			this.promotion.PromotionShortcutPay(context, payInfo, callBack);
		}
	}

	@Override
	public boolean isLoadAd(final Activity context) {
		// With no ad object, no ad is reported as loaded.
		if (this.adMob != null) {
			return this.adMob.isLoadAd(context);
		}
		return false;
	}

	@Override
	public void doMoreAdMob(final Activity context,
			final String cacheName) {
		if (this.adMob != null) {
			this.adMob.doMoreAdMob(context, cacheName);
		}
	}

	@Override
	public void getAvailableFeeList(final Context context,
			final IMSPromotionForFish.getAvailableFeeListCallback callBack) {
		if (this.promotion != null) {
			this.promotion.getAvailableFeeList(context, callBack);
		}
	}
}
