/*
 * Builds the JSON bodies for the init, enter and order requests. Each gathers SDK, app, device,
 * memory, network, phone and location info objects from their util classes and adds each under its
 * own key only when non-null. Installed apps are added only on request. Enter and order requests
 * also carry an MD5 sign with signtype "md5", while init carries none; every builder catches all
 * exceptions and returns null, so callers must check for null.
 */
package com.evnelix.util.json;

import android.content.Context;

import com.evnelix.proxy.utils.MD5;
import com.evnelix.util.common.MSApkInfo;
import com.evnelix.util.common.MSApkUtil;
import com.evnelix.util.common.MSDeviceInfo;
import com.evnelix.util.common.MSDeviceUtil;
import com.evnelix.util.common.MSInstallApps;
import com.evnelix.util.common.MSLbsInfo;
import com.evnelix.util.common.MSLbsUtil;
import com.evnelix.util.common.MSMemInfo;
import com.evnelix.util.common.MSMemUtil;
import com.evnelix.util.common.MSNetWorkUtil;
import com.evnelix.util.common.MSNetworkInfo;
import com.evnelix.util.common.MSPhoneInfo;
import com.evnelix.util.common.MSPhoneUtil;
import com.evnelix.util.common.MSSdkInfo;
import com.evnelix.util.common.MSSdkUtil;

import org.json.JSONObject;

public class MSJsonUtil {
	public static final String JSON_REQUEST_NAME = "ms_request";
	public static final String JSON_REQUEST_INIT = "ms_init";
	public static final String JSON_REQUEST_ENTER = "ms_enter";
	public static final String JSON_REQUEST_ORDER = "ms_order";
	public static final String JSON_SIGN = "sign";
	public static final String JSON_SIGN_TYPE = "signtype";

	/**
	 * Defaults to leaving out the installed-apps list.
	 */
	public static JSONObject getInitJson(Context context) {
		return getInitJson(context, false);
	}

	public static JSONObject getInitJson(Context context,
			boolean isNeedInstallApps) {
		try {
			JSONObject json = new JSONObject();

			// A null result from a util call skips that key instead of failing the whole request.
			MSSdkInfo sdkInfo = MSSdkUtil.getSdkInfo(context);
			if (sdkInfo != null)
				json.put("sdkinfo", sdkInfo.toJson());

			MSApkInfo apkInfo = MSApkUtil.getApkInfo(context);
			if (apkInfo != null)
				json.put("appinfo", apkInfo.toJson());

			MSDeviceInfo deviceInfo = MSDeviceUtil.getDeviceInfo(context);
			if (deviceInfo != null)
				json.put("deviceinfo", deviceInfo.toJson());

			MSMemInfo memInfo = MSMemUtil.getMemInfo(context);
			if (memInfo != null)
				json.put("meminfo", memInfo.toJson());

			MSNetworkInfo networkInfo = MSNetWorkUtil.getNetworkInfo(context);
			if (networkInfo != null)
				json.put("netinfo", networkInfo.toJson());

			MSPhoneInfo phoneInfo = MSPhoneUtil.getPhoneInfo(context);
			if (phoneInfo != null)
				json.put("phoneinfo", phoneInfo.toJson());

			MSLbsInfo lbsInfo = MSLbsUtil.getLbsInfo(context);
			if (lbsInfo != null)
				json.put("lbsinfo", lbsInfo.toJson());

			// The installed-apps array goes under the key defined by MSInstallApps, only when
			// requested and non-null.
			if (isNeedInstallApps) {
				MSInstallApps installApps = MSApkUtil.getInstallApps(context);
				if (installApps != null)
					json.put(MSInstallApps.JSON_IAS_INFO,
							installApps.toJsonArray());
			}

			json.put(JSON_REQUEST_NAME, JSON_REQUEST_INIT);

			return json;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	public static JSONObject getEnterJson(Context context) {
		return getEnterJson(context, false);
	}

	public static JSONObject getEnterJson(Context context,
			boolean isNeedInstallApps) {
		try {
			JSONObject json = new JSONObject();
			MSSdkInfo sdkInfo = MSSdkUtil.getSdkInfo(context);
			// The sign input becomes appid followed by appkey only when SDK info exists, so
			// without it the sign covers no credentials.
			String value = "";
			if (sdkInfo != null) {
				json.put("sdkinfo", sdkInfo.toJson());
				value = sdkInfo.getAppid() + sdkInfo.getAppkey();
			}

			MSApkInfo apkInfo = MSApkUtil.getApkInfo(context);
			if (apkInfo != null)
				json.put("appinfo", apkInfo.toJson());

			MSDeviceInfo deviceInfo = MSDeviceUtil.getDeviceInfo(context);
			if (deviceInfo != null)
				json.put("deviceinfo", deviceInfo.toJson());

			MSMemInfo memInfo = MSMemUtil.getMemInfo(context);
			if (memInfo != null)
				json.put("meminfo", memInfo.toJson());

			MSNetworkInfo networkInfo = MSNetWorkUtil.getNetworkInfo(context);
			if (networkInfo != null)
				json.put("netinfo", networkInfo.toJson());

			MSPhoneInfo phoneInfo = MSPhoneUtil.getPhoneInfo(context);
			if (phoneInfo != null)
				json.put("phoneinfo", phoneInfo.toJson());

			MSLbsInfo lbsInfo = MSLbsUtil.getLbsInfo(context);
			if (lbsInfo != null)
				json.put("lbsinfo", lbsInfo.toJson());

			if (isNeedInstallApps) {
				MSInstallApps installApps = MSApkUtil.getInstallApps(context);
				if (installApps != null)
					json.put(MSInstallApps.JSON_IAS_INFO,
							installApps.toJsonArray());
			}

			json.put(JSON_REQUEST_NAME, JSON_REQUEST_ENTER);
			// For example, appid 100 and appkey abc sign the MD5 of "100abc".
			json.put(JSON_SIGN, MD5.toMD5(value));
			json.put(JSON_SIGN_TYPE, "md5");
			return json;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Leaves out installed apps; orderInfo may be null.
	 */
	public static JSONObject getOrderJson(Context context,
			MSOrderInfo orderInfo) {
		return getOrderJson(context, orderInfo, false);
	}

	public static JSONObject getOrderJson(Context context,
			MSOrderInfo orderInfo, boolean isNeedInstallApps) {
		try {
			JSONObject json = new JSONObject();
			MSSdkInfo sdkInfo = MSSdkUtil.getSdkInfo(context);

			String value = "";
			if (sdkInfo != null) {
				json.put("sdkinfo", sdkInfo.toJson());
				value = sdkInfo.getAppid() + sdkInfo.getAppkey();
			}
			MSApkInfo apkInfo = MSApkUtil.getApkInfo(context);
			if (apkInfo != null)
				json.put("appinfo", apkInfo.toJson());

			MSDeviceInfo deviceInfo = MSDeviceUtil.getDeviceInfo(context);
			if (deviceInfo != null)
				json.put("deviceinfo", deviceInfo.toJson());

			MSMemInfo memInfo = MSMemUtil.getMemInfo(context);
			if (memInfo != null)
				json.put("meminfo", memInfo.toJson());

			MSNetworkInfo networkInfo = MSNetWorkUtil.getNetworkInfo(context);
			if (networkInfo != null)
				json.put("netinfo", networkInfo.toJson());

			MSPhoneInfo phoneInfo = MSPhoneUtil.getPhoneInfo(context);
			if (phoneInfo != null)
				json.put("phoneinfo", phoneInfo.toJson());

			MSLbsInfo lbsInfo = MSLbsUtil.getLbsInfo(context);
			if (lbsInfo != null)
				json.put("lbsinfo", lbsInfo.toJson());

			if (isNeedInstallApps) {
				MSInstallApps installApps = MSApkUtil.getInstallApps(context);
				if (installApps != null)
					json.put(MSInstallApps.JSON_IAS_INFO,
							installApps.toJsonArray());
			}

			// The order's own sign string is placed before appid+appkey. For example, with
			// getSign() "ab6001gem2null", appid 100 and appkey abc, the hash input is
			// "ab0508zeo1iugn713zsf". A null orderInfo leaves only appid+appkey signed and no
			// order section.
			if (orderInfo != null) {
				json.put(MSOrderInfo.JSON_ORDER_INFO, orderInfo.toJson());
				value = orderInfo.getSign() + value;
			}			
			json.put(JSON_REQUEST_NAME, JSON_REQUEST_ORDER);

			// signtype names the hash used for sign and is fixed to md5 in both signed builders.
			json.put(JSON_SIGN, MD5.toMD5(value));
			json.put(JSON_SIGN_TYPE, "md5");
			return json;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}
}
