/*
 * Keeps two debug switches, whether to write a log file and whether to post logs, in static fields
 * backed by a private SharedPreferences file. The setters update the field and persist it as the
 * text true or false. initLogConfig reads both back, so until it runs or a setter is called, the
 * getters return false.
 */
package com.landalia.statisticmob.global;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * 调试模式下的配置
 */
public final class DebugConfig {
	private static final String DEBUG_CONFIG = "HAND_OF_GOD";

	private static final String KEY_NEED_POST_LOG = "KEY_NEED_POST_LOG";
	private static final String KEY_NEED_LOG = "KEY_NEED_LOG";

	private static boolean needPostLog;
	private static boolean needLogFile;
	private static SharedPreferences msp;

	/**
	 * 设置调试日志开关
	 * 
	 * @param b
	 */
	public static final void setLogFileSwitch(Context context, boolean b) {
		needLogFile = b;
		setConfig(context, KEY_NEED_LOG, needLogFile + "");
	}

	/**
	 * 设置上传日志开关
	 * 
	 * @param b
	 */
	public static final void setPostLogSwitch(Context context, boolean b) {
		needPostLog = b;
		setConfig(context, KEY_NEED_POST_LOG, needPostLog + "");
	}

	public static final boolean getLogFileSwitch() {
		return needLogFile;
	}

	public static final boolean getPostlogSwitch() {
		return needPostLog;
	}

	/**
	 * The first context passed creates the cached SharedPreferences, and later calls reuse it
	 * whatever context they pass. The method is synchronized so two threads cannot both create it.
	 */
	private static synchronized SharedPreferences getSharedPreferences(
			Context context) {
		if (null == msp) {
			msp = context.getSharedPreferences(DEBUG_CONFIG,
					Context.MODE_PRIVATE);
		}

		return msp;
	}

	@SuppressLint("NewApi")
	private static final void setConfig(Context context, String key, String value) {
		if (null != context) {
			// commit writes the change synchronously before returning.
			getSharedPreferences(context).edit().putString(key, value).commit();
		}
	}

	/**
	 * A null context gives null and an unset key gives the empty string; initLogConfig treats both
	 * as false.
	 */
	private static final String getConfig(Context context, String key) {
		String ret = null;
		if (null != context) {
			ret = getSharedPreferences(context).getString(key, "");
		}
		return ret;
	}

	/**
	 * 初始化调试信息
	 * 
	 * @param context
	 */
	public static final void initLogConfig(Context context) {
		if (null == context) {
			return;
		}
		String value = getConfig(context, KEY_NEED_POST_LOG);
		needPostLog = (null != value && value.equals("true"));

		value = getConfig(context, KEY_NEED_LOG);
		needLogFile = (null != value && value.equals("true"));
	}
}
