/*
 * Sends a device's push token to the server once a token and push type are known, through one of
 * two paths chosen by the tryToFeedToken overload. The language overload posts through the push
 * manager's network service. The extra-map overload builds a Bundle of app, device and phone
 * details, sends it with ApiHelper on an io thread and observes on the main thread, then reports a
 * "604" log event. Both paths stop with only a log line when the user id or the auth code from
 * SDKWrapper is empty, and server responses are only logged.
 */
package com.alritra.gamesdk.notify;

import android.os.Bundle;
import android.text.TextUtils;

import com.alritra.gamecenter.android.thirdSDK.manager.ThirdSDKManager;
import com.alritra.gamesdk.android.TyTransformer;
import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.data.ApiHelper;
import com.alritra.gamesdk.log.LogManager;
import com.alritra.gamesdk.model.PhoneInfo;
import com.alritra.gamesdk.push.TYPushManager;
import com.alritra.gamesdk.util.SDKLog;
import com.alritra.gamesdk.util.AlriTraUtil;
import com.alritra.gamesdk.util.Util;

import java.util.HashMap;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class TokenSubmit {
	/**
	 * 上报token信息
	 */
	private void feedPushToken(final String token, String pushType,
			String language, String userId) {
		// An empty uid ends the call before any network work, so the token is not sent and nothing
		// here retries it.
		String uid = userId;
		if (TextUtils.isEmpty(uid)) {
			SDKLog.e("userId is empty");
			return;
		}
		final String authorCode = SDKWrapper.getInstance().getAuthCode();
		if (TextUtils.isEmpty(authorCode)) {
			SDKLog.e("authCode is empty");
			return;
		}
		TYPushManager instance = TYPushManager.getInstance();
		// The arguments go in this order: push type, auth code, token, uid, client id, package
		// name, language, app id, and a cloud id read from ThirdSDKManager.
		instance.getPushNetService()
				.feedPushToken(pushType, authorCode,token,uid,
						SDKWrapper.getInstance().getClientId(),
						SDKWrapper.getInstance().getPackageName(), language,
						SDKWrapper.getInstance().getAppId(), ThirdSDKManager.getString("alritra_cloudId"))
				.compose(TyTransformer.getJsonTransformer(false))
				.subscribe(new Subscriber<JSONObject>() {
					@Override
					public void onError(Throwable e) {
						SDKLog.e(e.getMessage(), e);
					}

					@Override
					public void onNext(JSONObject s) {
						JSONObject result = s.optJSONObject("result");
						// Success means result.code reads as the string "0"; {"result":{"code":0}}
						// also passes because optString turns 0 into "0". A response with no
						// result or no code logs nothing.
						if (result != null && result.has("code")) {
							String code = result.optString("code");
							if (!TextUtils.isEmpty(code) && code.equals("0")) {
								SDKLog.i("feed push token success");
							} else {
								SDKLog.e("feed push token failed. code:["
										+ code + "]");
							}
						}
					}

					@Override
					public void onCompleted() {
					}
				});
	}

	/**
	 * 上报token信息
	 */
	private void feedPushToken(final String token, String pushType,String userId,HashMap<String, String> extra) {
		String uid = userId;
		if (TextUtils.isEmpty(uid)) {
			SDKLog.e("userId is empty");
			return;
		}
		final String authorCode = SDKWrapper.getInstance().getAuthCode();
		if (TextUtils.isEmpty(authorCode)) {
			SDKLog.e("authCode is empty");
			return;
		}
		SDKLog.i("feed push token start");
		// The Bundle keys are the request parameter names sent to the report endpoint.
		Bundle bundle = new Bundle();
		bundle.putString("type",pushType);
		bundle.putString("authorCode",authorCode);
		bundle.putString("token",token);
		bundle.putString("userId",uid);
		bundle.putString("clientId",SDKWrapper.getInstance().getClientId());
		bundle.putString("package",SDKWrapper.getInstance().getPackageName());
		bundle.putString("appId",SDKWrapper.getInstance().getAppId());
		bundle.putString("gameId",SDKWrapper.getInstance().getGameId());
		bundle.putString("cloudId",SDKWrapper.getInstance().getCloudId());
		bundle.putString("country", Util.getCountry());
		bundle.putString("language", Util.getLanguage());
		bundle.putString("timeZone", Util.getCurrentTimeZone());
		bundle.putString("phoneType",Util.getPhoneType());
		bundle.putString("deviceId",AlriTraUtil.getDeviceId());
		bundle.putString("deviceName",AlriTraUtil.getDeviceName());
		bundle.putString("mac",AlriTraUtil.getEncryptMac());
		bundle.putString("androidId",AlriTraUtil.getAndroidId());
		// SDKWrapper must already hold a PhoneInfo at this point; its fields may still be null and
		// are put into the Bundle as they are.
		PhoneInfo phoneInfo = SDKWrapper.getInstance().getPhoneInfo();
		bundle.putString("buildName",phoneInfo.getBuildName());
		bundle.putString("hardwareName",phoneInfo.getHardwareName());
		bundle.putString("osVersion",phoneInfo.getOsVersion());
		bundle.putString("osName",phoneInfo.getOsName());
		bundle.putString("apiLevel",phoneInfo.getApiLevel());
		bundle.putString("appVersionName",AlriTraUtil.getVersion(SDKWrapper.getInstance().getContext()));
		bundle.putString("appVersionCode",String.valueOf(AlriTraUtil.getPackageVersionCode()));
		// pushPermission is "1" when Util.checkPushPermission() returns true and "2" otherwise.
		bundle.putString("pushPermission",Util.checkPushPermission()?"1":"2");
		//消息通知版本
		bundle.putString("pushSDKVersion", ThirdSDKManager.getString("pushSDKVersion"));
		// Extra entries are added last, so a key such as "token" in extra replaces the value set
		// above.
		if(extra!=null ){
			Set<String> set=extra.keySet();
			for(String str:set) {
				bundle.putString(str, extra.get(str));
			}
		}

		ApiHelper.getInstance().get("https://push.pushservice.example/push/report_data.json", bundle, true)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<JSONObject>() {
					@Override
					public void onError(Throwable e) {
						SDKLog.e(e.getMessage(), e);
					}
					@Override
					public void onNext(JSONObject s) {
						JSONObject result = s.optJSONObject("result");
						if (result != null && result.has("code")) {
							String code = result.optString("code");
							if (!TextUtils.isEmpty(code) && code.equals("0")) {
								SDKLog.i("feed push token success");
							} else {
								SDKLog.e("feed push token failed. code:["
										+ code + "]");
							}
						}
						SDKLog.i(" feed push token ========= >  "+s.toString());
					}

					@Override
					public void onCompleted() {
					}
				});
		// The 604 log event is sent right after the request is subscribed, without waiting for its
		// response, so it is reported whether or not the upload succeeds.
		JSONObject json = new JSONObject();
		try {
			json.put("pushToken",token);
			json.put("pushType",pushType);
			json.put("pushSDKVersion",ThirdSDKManager.getString("pushSDKVersion"));
			LogManager.getInstance().reportJsonString("604",json.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void tryToFeedToken(String token, String type, String language) {
		// An empty token or type returns before anything is logged or sent.
		if (TextUtils.isEmpty(token) || TextUtils.isEmpty(type)) {
			return;
		}
		SDKLog.i("try to feed " + type + "'s push token");
		feedPushToken(token, type, language,SDKWrapper.getInstance().getUid());
	}

	public void tryToFeedToken(String token, String type, HashMap<String, String> extra) {
		if (TextUtils.isEmpty(token) || TextUtils.isEmpty(type)) {
			return;
		}
		SDKLog.i("=======uid:======="+SDKWrapper.getInstance().getUid());
		feedPushToken(token, type,SDKWrapper.getInstance().getUid(),extra);
		// This line runs after feedPushToken returns, which can be before the asynchronous request
		// has finished.
		SDKLog.i("try to feed " +type + "'s push token");
	}
}
