/*
 * Declares everything a host app calls into the statistics SDK: lifecycle hooks, app init and
 * exit, identity and channel setters, login and logout, custom events, exceptions and payment
 * steps. Each event method takes the current Activity and an optional map of extra string fields.
 */
package com.landalia.statisticmob;

import android.app.Activity;
import android.content.Context;

import java.util.HashMap;

/**
 * The statistics SDK's public interface, obtained with StatMob.getInstance(Context).
 */
public interface IStatistic
{
	void onResume(Activity context);

	void onPause(Activity context);

	Context getContext();

	void onLogin(Activity activity, int loginResult, String userId, HashMap<String, String> extendData);

	void onLogout(Activity activity, String userId, HashMap<String, String> extendData);

	void setUserId(String userId);

	void onAppExit(Activity activity, HashMap<String, String> userinfo);

	void onAppInit(Activity activity, HashMap<String, String> appinfo);

	void setLandaliaAppId(String appId);

	void setLandaliaChannelId(String channel);

	void setSubChannelId(String channel);

	void setUserData(HashMap<String, String> userdata);

	void onException(Activity activity, Throwable ex);

	IDebug getDebuger();

	void onEvent(Activity activity, String eventId, HashMap<String, String> map);

	String getVersion();

	void setPaymentVersion(String version);

	/**
	 * Unlike the other event methods, this one returns a String. onPaymentCallback later reports
	 * the same charge node, amounts and payment type together with order ids and an int result.
	 */
	String onPaymentClick(Activity activity, String chargeNode, double currencyAmount,
			String currencyType, double virtualAmount, String paymentType, HashMap<String, String> extras);

	void onPaymentCallback(Activity activity, String orderId, String cpOrderId, String chargeNode,
			double currencyAmount, String currencyType, double virtualAmount, String paymentType,
			HashMap<String, String> extras, int result);
}
