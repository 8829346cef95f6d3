/*
 * Collects device, game-config and network facts in one process-wide object and hands them out as
 * JSON strings. setContext must run first, because almost every method reaches the system through
 * context_. gatherInfo then builds and caches the game config from assets and reads the build,
 * CPU, memory and ROM values once. getAllStaticInfo reloads the telephony values on each call and
 * writes every static field into that cached config object. getRealTimeDynamicInfo builds a new
 * object from the battery level and the current connectivity, and batteryActionReceiver_ keeps the
 * battery level current while it is registered.
 */
package com.alritra.framework.util;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.alritra.gamesdk.api.AlriTra;
import com.alritra.gamesdk.log.LogManager;
import com.alritra.libs.tools.FlymeUtils;
import com.alritra.libs.tools.MIUIUtils;
import com.alritra.main.FrameworkHelper;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SystemInfo {

	static String TAG = SystemInfo.class.getSimpleName();

	/**
	 * The instance is created when the class loads (see instance_), so every caller gets the same
	 * object without any check.
	 */
	public static SystemInfo getInstance() {
		return instance_;
	}

	// -------private instance-----------------------
	private SystemInfo() {

	}

	/**
	 * Runs only while gameConfigJson_ is null, so the assets are read at most once. It is a
	 * two-step lookup: frame.json names the path of the real config file, and that file is then
	 * read and extended.
	 */
	private void getGameConfig() {
		if (gameConfigJson_ == null) {
			final String file = "src/frame.json";
			final String frameJsonText = FileManager.getInstance()
					.readFileFromAssetsWithContext(context_, file);
			JSONObject frameJson;
			try {
				frameJson = new JSONObject(frameJsonText);

				final String gameConfigPath = frameJson
						.optString("gameConfigPath");

				String gameConfigTxt = FileManager.getInstance()
						.readFileFromAssetsWithContext(context_,
								gameConfigPath);

				JSONObject gameConfig = new JSONObject(gameConfigTxt);

				String client_default = gameConfig
						.optString("client_default");
				String paychannel_default = gameConfig
						.optString("paychannel_default");
				String special_default = gameConfig
						.optString("special_default");
				String main_channel_default = gameConfig
						.optString("main_channel_default");
				String sub_channel_default = gameConfig
						.optString("sub_channel_default");

				// Example: externalVersion "3.1" and the five defaults "c", "p", "s", "m", "n"
				// give "Android_3.1_c.p.s.m.n".
				String clientId = "Android_"
						+ gameConfig.optString("externalVersion") + "_"
						+ client_default + "." + paychannel_default + "."
						+ special_default + "." + main_channel_default + "."
						+ sub_channel_default;
				gameConfig.put("os", "Android");
				gameConfig.put("clientId", clientId);

				HashMap<String, String> staticBiInfo = LogManager
						.getInstance().getStaticBiInfo();

				// A key missing from staticBiInfo yields null, and org.json's put with a null
				// value removes the mapping, so that key is simply absent from the config.
				gameConfig.put("cloud_id", staticBiInfo.get("cloud_id"));
				gameConfig.put("game_id", staticBiInfo.get("game_id"));

				gameConfig.put("device_id", staticBiInfo.get("device_id"));
				gameConfig.put("phone_maker", staticBiInfo.get("phone_maker"));
				gameConfig.put("phone_model", staticBiInfo.get("phone_model"));
				gameConfig.put("phone_carrier",
						staticBiInfo.get("phone_carrier"));

				gameConfigJson_ = gameConfig;
			} catch (Exception e1) {
				// An empty object still replaces null, so getAllStaticInfo can keep adding fields
				// and later calls do not retry the read. The callback receives "" in place of the
				// config text.
				gameConfigJson_ = new JSONObject();
				FrameworkHelper.onInitSystemInfo(frameJsonText, "");
				e1.printStackTrace();
				return;
			}

			// Reached only on success, where gameConfigJson_ was just assigned, so the callback
			// gets the frame text and the full extended config.
			if (gameConfigJson_ != null) {
				FrameworkHelper.onInitSystemInfo(frameJsonText,
						gameConfigJson_.toString());
			}

		}
	}

	/**
	 * Called from getAllStaticInfo on every call, so the carrier, ID, number and MAC address
	 * reflect the moment of that call.
	 */
	private void getTelephoneInfo() {
		TelephonyManager telephony = (TelephonyManager) context_
				.getSystemService(Context.TELEPHONY_SERVICE);

		// The SIM operator code is mapped to an int by CarrierType and stored through the setter.
		setCarrierType(CarrierType.toCarrierType(telephony.getSimOperator()));

		// 获取唯一的设备ID (refused without READ_PHONE_STATE, and to apps from Android 10 on)
		try {
			deviceId_ = telephony.getDeviceId();
		} catch (SecurityException e) {
			e.printStackTrace();
		}

		// 获取手机号码
		phoneNumber_ = "0";
		// phoneNumber_ is set to "0" just before this, so a thrown exception leaves "0" rather
		// than the previous value.
		try {
			phoneNumber_ = telephony.getLine1Number();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// 获取唯一的MAC地址
		WifiManager wm = (WifiManager) context_
				.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wm.getConnectionInfo();
		String macAddress = wifiInfo.getMacAddress();
		macAddress_ = macAddress;
	}

	// ---public methods----
	public void gatherInfo() {
		// 收集设备静态信息
		getGameConfig();

		model_ = android.os.Build.MODEL;
		brand_ = android.os.Build.BRAND;
		manufacture_ = android.os.Build.MANUFACTURER;
		cpuInfo_ = getCpuInfo();

		totalMemSize_ = getTotalMemory();

		isMIUI_ = MIUIUtils.isMIUI();
		isFlyme_ = FlymeUtils.isFlyme();
	}

	public String getAllStaticInfo() {
		// If gatherInfo never ran, gameConfigJson_ is null and the first put throws a
		// NullPointerException. The catch below handles it and the method returns "".
		getTelephoneInfo();// 获取是需要实时更新的
		String result = "";
		try {
			// This replaces the "Android" value set in getGameConfig. The puts change the shared
			// cached object, so getGameConfigJson sees these keys too.
			gameConfigJson_.put("os", "android");
			gameConfigJson_.put("brand", brand_);
			gameConfigJson_.put("model", model_);
			gameConfigJson_.put("manufacture", manufacture_);
			
			gameConfigJson_.put("phoneNumber", phoneNumber_);
			gameConfigJson_.put("imei", deviceId_);

			gameConfigJson_.put("carrierType", carrierType_);
			gameConfigJson_.put("macAddress", macAddress_);
			gameConfigJson_.put("cpuInfo", cpuInfo_);
			gameConfigJson_.put("totalMemSize", totalMemSize_);
			gameConfigJson_.put("hasAlritraDB", AlriTra.hasAlritraDB(context_));
			gameConfigJson_.put("isMIUI", isMIUI_);
			gameConfigJson_.put("isFlyme", isFlyme_);
			gameConfigJson_.put("schemeFrom", schemeFrom_);
			gameConfigJson_.put("schemeParams", schemeParams_);
			gameConfigJson_.put("schemeID", schemeID_);
			gameConfigJson_.put("schemeContent", schemeContent_);

			result = gameConfigJson_.toString();

			Log.d(TAG, "getAllStaticInfo=" + result);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public float getBatteryLevel() {
		return batteryLevel_;
	}

	public int getCarrierType() {
		return carrierType_;
	}

	/**
	 * Runs "cat /proc/cpuinfo" as a process and joins its lines, each trimmed and followed by "|".
	 * For example, "processor : 0" and "BogoMIPS : 38.40" give "processor : 0|BogoMIPS : 38.40|".
	 * On an IOException it returns whatever was collected up to that point.
	 */
	String getCpuInfo() {
		String result = "";
		String line = "";
		try {

			Process pp = Runtime.getRuntime().exec("cat /proc/cpuinfo");

			InputStreamReader ir = new InputStreamReader(pp.getInputStream());
			LineNumberReader input = new LineNumberReader(ir);

			while (line != null) {
				line = input.readLine();
				if (line != null) {
					result += line.trim();
					result += "|";
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}

	public JSONObject getGameConfigJson() {
		return gameConfigJson_;
	}

	/**
	 * A new object is built on each call, so nothing here stays in the cached game config.
	 */
	public String getRealTimeDynamicInfo() {
		JSONObject json = new JSONObject();

		try {
			json.put("batteryLevel", batteryLevel_);
			json.put("isNetworkConnected", isNetworkConnected());
			json.put("isMobileConnected", isMobileConnected());
			json.put("isWIFIConnected", isWIFIConnected());
			json.put("is2GNetwork", is2GNetwork());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String result = json.toString();
		Log.d(TAG, "getRealTimeDynamicInfo result is " + result);
		return result;
	}

	/**
	 * Reads only the first line of /proc/meminfo and converts kB to MB by integer division. For
	 * example, "MemTotal:  3867012 kB" splits on whitespace into ["MemTotal:", "3867012", "kB"],
	 * and 3867012 / 1024 gives 3776.
	 */
	public long getTotalMemory() {
		long total = -1;
		String path = "/proc/meminfo";
		String firstLine = null;

		try {
			FileReader fileReader = new FileReader(path);
			BufferedReader br = new BufferedReader(fileReader, 8192);
			firstLine = br.readLine();
			// An empty file gives 0 and an IOException gives -1. A non-numeric second field throws
			// NumberFormatException, which the IOException handler does not catch.
			if (firstLine != null) {
				total = Integer.valueOf(firstLine.split("\\s+")[1]).intValue() / 1024;
			} else {
				total = 0;
			}
			br.close();
		} catch (IOException e) {
			total = -1;
		}
		return total;
	}

	@SuppressLint("NewApi")
	public boolean is2GNetwork() {
		boolean bRet = false;
		ConnectivityManager conn = (ConnectivityManager) context_
				.getApplicationContext().getSystemService(
						Context.CONNECTIVITY_SERVICE);
		if (conn != null) {
			NetworkInfo networkInfo = conn.getActiveNetworkInfo();
			if (networkInfo != null) {

				// Only the GPRS, EDGE and CDMA subtypes of the active network count as 2G. No
				// active network also gives false.
				if (networkInfo.getSubtype() == TelephonyManager.NETWORK_TYPE_GPRS
						|| networkInfo.getSubtype() == TelephonyManager.NETWORK_TYPE_EDGE
						|| networkInfo.getSubtype() == TelephonyManager.NETWORK_TYPE_CDMA) {
					bRet = true;
				}
			}
		}
		return bRet;
	}

	public boolean isBIOpen() {
		boolean result = FrameworkHelper.isBIOpen();
		Log.d(TAG, "bing isbiopen?  result is " + result);
		return result;
	}

	/**
	 * Checks only that the mobile network is available, not that it is connected, unlike
	 * isWIFIConnected.
	 */
	public boolean isMobileConnected() {
		boolean bRet = false;
		ConnectivityManager conn = (ConnectivityManager) context_
				.getApplicationContext().getSystemService(
						Context.CONNECTIVITY_SERVICE);
		if (conn != null) {
			@SuppressWarnings("deprecation")
			NetworkInfo mobNetworkInfo = conn
					.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			if (mobNetworkInfo != null && mobNetworkInfo.isAvailable()) {
				bRet = true;
			}
		}
		return bRet;
	}

	public boolean isNetworkConnected() {
		boolean bRet = false;
		ConnectivityManager conn = (ConnectivityManager) context_
				.getApplicationContext().getSystemService(
						Context.CONNECTIVITY_SERVICE);
		if (conn != null) {
			NetworkInfo networkInfo = conn.getActiveNetworkInfo();
			if (networkInfo != null && networkInfo.isAvailable()) {
				bRet = true;
			}
		}
		return bRet;
	}

	public boolean isWIFIConnected() {
		boolean bRet = false;
		ConnectivityManager conn = (ConnectivityManager) context_
				.getApplicationContext().getSystemService(
						Context.CONNECTIVITY_SERVICE);
		if (conn != null) {
			@SuppressWarnings("deprecation")
			NetworkInfo mobNetworkInfo = conn
					.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			if (mobNetworkInfo != null && mobNetworkInfo.isAvailable()) {
				// An available Wi-Fi network is reported as connected only if isConnected is true.
				// In every other case the result is false.
				return mobNetworkInfo.isConnected();
			}
		}
		return bRet;
	}

	public void setBatteryLevel(float fBatteryLevel) {
		batteryLevel_ = fBatteryLevel;
	}

	public void setCarrierType(int carrierType) {
		carrierType_ = carrierType;
	}

	public void setContext(Context context) {
		context_ = context;
	}

	public void setGameConfigJson(JSONObject gameConfigJson) {
		this.gameConfigJson_ = gameConfigJson;
	}

	// ----------fields------------------

	static SystemInfo instance_ = new SystemInfo();

	private Context context_ = null;

	private String deviceId_;
	private String macAddress_;
	/**
	 * Stays 0 until getTelephoneInfo maps the SIM operator.
	 */
	private int carrierType_ = 0;

	private String model_;
	private String phoneNumber_ = "0";
	private String brand_;
	private String manufacture_;
	private String schemeFrom_ = "";
	private String schemeParams_ = "";
	private String schemeID_ = "";
	private String schemeContent_ = "";
	private double totalMemSize_;
	private String cpuInfo_;
	private boolean isMIUI_;
	private boolean isFlyme_;

	/**
	 * Reads 100 until the receiver gets its first broadcast.
	 */
	private float batteryLevel_ = 100;
	/**
	 * Null until gatherInfo runs. After that it is the shared object that getAllStaticInfo keeps
	 * adding to.
	 */
	private JSONObject gameConfigJson_ = null;

	// 电池事件监听器
	public BroadcastReceiver batteryActionReceiver_ = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			int level = intent.getIntExtra("level", 0);
			int scale = intent.getIntExtra("scale", 100);
			// Converts to a percentage, for example level 45 with scale 50 gives 45 / 50 × 100 =
			// 90.0. Missing extras default to 0 and 100, which gives 0.
			float fLevel = level * 1.0f / scale * 100;

			SystemInfo.getInstance().setBatteryLevel(fLevel);
		}
	};

}
