/*
 * Collects device, SIM, network, storage, signing and app facts for a statistics SDK, and holds
 * identifiers the host app sets: channel, sub-channel, app ID, payment SDK version, user ID and
 * user data. Every method is static and the private constructor blocks instantiation, so all state
 * lives in static fields shared by the whole process. Many getters catch their own exceptions and
 * return "" or 0, so a missing service or permission gives a default value instead of a crash. The
 * device ID and the last session ID are stored in one SharedPreferences file, "LANDALIA_IDATA",
 * cached by getSharedPreferences. Per-slot SIM lookups try a reflective per-slot TelephonyManager
 * first, then a Gemini-named vendor method, then the default TelephonyManager.
 */
package com.landalia.statisticmob.global;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;
import android.text.TextUtils;
import android.view.Display;
import android.view.WindowManager;

import com.landalia.statisticmob.data.TagDef;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

public class InitParams
{
	/** 最后 SESSION ID的 key */
	private static final String KEY_LAST_SESSION = "KEY_LAST_SESSION";
	// Android分发渠道，Channle 版本号
	private static String landaliaChannelId = "";
	// 自定义子渠道
	private static String subChannelId = "";
	// Appid
	private static String landaliaAppId = "";
	// SESSION ID
	private static String sid = "";
	// 计费SDK版本号
	private static String paymentver = "";
	/**
	 * Set through setUserId, which turns null into "", so getUserId never returns null.
	 */
	private static String uid = "";
	/**
	 * setUserData merges into this map and getUserData hands out this same instance rather than a
	 * copy, so anything a caller changes in the returned map changes this shared state.
	 */
	private static HashMap<String, String> userdata = new HashMap<String, String>();

	/**
	 * Created lazily by getSharedPreferences; the synchronized getter makes concurrent first calls
	 * create it only once.
	 */
	private static SharedPreferences msp;
	public static synchronized SharedPreferences  getSharedPreferences(Context ctx)
	{
		if(msp == null)
		{
			// Only the Context from the first call is used. Later calls return the cached instance
			// whatever ctx they pass.
			msp = ctx.getSharedPreferences("LANDALIA_IDATA", Context.MODE_PRIVATE);
		}
		return msp;
	}
	
	/**
	 * 检查清单中是否声明了所有必需的权限，缺少时抛出异常并列出缺少的权限
	 * @param context
	 * @throws RuntimeException
	 */
	public static void checkPermission(final Context context){
		
		LandaliaLog.d("checkPermission");
		
		PackageInfo info = null;
		try {
			// If the package lookup fails, info stays null and the check below is skipped rather
			// than reporting every permission as missing.
			info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
		} catch (Exception e) {
		}
		
		if(info == null)
			return;
		
		// Start from every required permission and strike off each one the manifest declares;
		// whatever remains is missing. Example: required {A, B, C} and declared {A, C, D} leaves
		// [B].
		List<String> permissionList = new ArrayList<String>();
		for(String string: TagDef.PERMISSION_REQUIRED){
			permissionList.add(string);
		}
		
		// requestedPermissions is null when the manifest declares no permissions. In that case
		// nothing is removed and every required permission is reported.
		String[] permissionArray = info.requestedPermissions;
		
		if(permissionArray != null){
			int length = permissionArray.length;
			for(int index = 0; index < length; index++){
				String perm = permissionArray[index];
				if(permissionList.contains(perm)){
					permissionList.remove(perm);
				}
			}
		}
		
		if(!permissionList.isEmpty()){
			StringBuilder builder = new StringBuilder();
			builder.append("\nThe permission requested as below:\n");
			for(String perm: permissionList){
				builder.append("\t<uses-permission android:name=\"").append(perm).append("\"/>").append("\n");
			}
			// Throwing makes a misconfigured manifest fail at startup. The message lists each
			// missing permission as a ready-to-paste uses-permission element.
			throw new RuntimeException(builder.toString());
		}
	}
		
	private InitParams()
	{

	}

	/**
	 * 获取设备时区
	 * 
	 * @return
	 */
	public static final String getTimeZone()
	{
		// Returns the short, non-daylight display name of the default zone, formatted in English
		// whatever the device language.
		return TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT, Locale.ENGLISH);
	}

	/**
	 * 获取国家
	 * 
	 * @param context
	 * @return
	 */
	public static final String getCountry(Context context)
	{
		// Locale gives an ISO country code such as "US", or an empty string when the locale has no
		// country.
		String countries = context.getResources().getConfiguration().locale.getCountry();
		if (countries == null)
		{
			countries = "";
		}
		return countries;
	}

	/**
	 * 获取语言
	 * 
	 * @param context
	 * @return
	 */
	public static final String getLanguage(Context context)
	{
		// Locale gives a lowercase ISO language code such as "en", or an empty string when none is
		// set.
		String language = context.getResources().getConfiguration().locale.getLanguage();
		if (language == null)
		{
			language = "";
		}
		return language;
	}

	// 获取当前网络类型
	public static String landaliaGetCurNetworkType(Context ctx)
	{
		// Stays "" when there is no active network or when any step throws, for example a missing
		// ConnectivityManager or permission.
		String netType = "";
		try {
			ConnectivityManager connectivityManager = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
			if (networkInfo == null)
			{
			    LandaliaLog.v("cann't get network type");
			    netType = "";
			} 
			else 
			{

				netType = networkInfo.getTypeName();
				// For mobile connections, the type name "MOBILE" is replaced by the network's
				// extra info, such as an APN name like "cmnet". Wi-Fi keeps its type name "WIFI".
				if (netType.equalsIgnoreCase("mobile"))
				{
					netType = networkInfo.getExtraInfo();
				}
			}
		} catch (Exception e) {
			LandaliaLog.e("u07 err");
		}
		// getExtraInfo can return null for a mobile network, so null is mapped to "" here.
		return netType !=null ? netType : "";
	}
	
 
	/**
	 * 获取当前插卡1的IMSI
	 * @param context
	 * @return
	 */
	public static String getIMSI1(Context context)
	{
		// Slot 0 is the first SIM. See getImsi for the order of lookup strategies.
		return getImsi(context,0);
	}
	
	/**
	 * 获取当前插卡2的IMSI
	 * @param context
	 * @return
	 */
	public static String getIMSI2(Context context)
	{
		// Slot 1 is the second SIM. If no per-slot strategy works, getImsi falls back to the
		// default SIM, so this can match getIMSI1.
		return getImsi(context,1);
	}
	
	
	
	
	
	/**
	 * 获取WIFI的mac地址
	 * 需要权限 android.permission.ACCESS_WIFI_STATE
	 * @param context
	 * @return
	 */
	public static String getMac(Context context)
	{
		String macAddress = "";
		try
		{
			WifiManager wifiMgr = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			// Any exception, such as a missing WifiManager or a missing ACCESS_WIFI_STATE
			// permission, is logged and gives "".
			macAddress = wifiMgr.getConnectionInfo().getMacAddress();
		}
		catch (Exception e)
		{
			LandaliaLog.d(e.toString());
			macAddress = "";
		}
		
		return macAddress == null ? "" : macAddress;
	}
	/**
	 * 功能描述： 获取设备ID，首次调用时生成并保存 <br>
	 * 输入参数： ctx <br>
	 * 输出参数： gitDeviceId:获取到的DeviceId
	 */
	@SuppressLint("NewApi") public static final String getDeviceId(Context ctx)
	{
		// This ID is a random UUID with hyphens removed (32 hex characters), not a hardware ID. It
		// is created on the first call, stored under LANDALIA_DEVICE_ID, and stays stable until app
		// data is cleared.
		SharedPreferences prefs = getSharedPreferences(ctx);
		String devId = prefs.getString("LANDALIA_DEVICE_ID", null);
		if (devId == null)
		{

			String randomId = UUID.randomUUID().toString();
			devId = randomId.replace("-", "");
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString("LANDALIA_DEVICE_ID", devId);
			
			try{
				// apply() exists only from API 9, so older levels use the synchronous commit(). If
				// the write throws, the exception is ignored and the freshly generated ID is still
				// returned, so a later call may generate a different one.
				if(getApiLevel() < 9){
					editor.commit();
				}else{
					editor.apply();
				}
			}catch(Exception e){
				
			}
		}

		return devId;
	}

	/**
	 * 获取插卡的IMEI
	 * @param context
	 * @param slotId
	 * @return
	 */
	public static String getImei(Context context,int slotId)
	{
		try
		{
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			if(tm != null )
			{
				String deviceId = null;
				//-------------------------- 通用方法 ----------------------------------
	        	try
	    		{
	        		// First strategy: a static getDefault(int) on the TelephonyManager class,
	        		// looked up by reflection, that returns a manager for one slot. Where the
	        		// method does not exist, getDeclaredMethod throws and the catch moves on to
	        		// the next strategy.
	        		Method method = tm.getClass().getDeclaredMethod("getDefault",int.class);
		    		if(method != null)
	        		{
	        			method.setAccessible(true);
	        			TelephonyManager slotTm = (TelephonyManager) method.invoke(tm, slotId);
	        			if(slotTm != null)deviceId = slotTm.getDeviceId();
	        		}
	        		
	    		}
	        	catch(Exception e)
	    		{
	        		LandaliaLog.w("gie st e="+e);
	        		deviceId = null;
	        	}
	        	// A null or empty result falls through. The order is the per-slot manager, then
	        	// the Gemini-named vendor method with the slot, then the default manager.
	        	if(deviceId != null && deviceId.length() >0)return deviceId;
	 			//-------------------------- MTK方法 ----------------------------------
	        	try
	    		{
	        		// MTK平台的方法
	        		Method method = tm.getClass().getDeclaredMethod("getDeviceIdGemini",int.class);
		    		if(method != null)
	        		{
	        			method.setAccessible(true);
	    		    	deviceId = (String)method.invoke(tm, slotId);
	        		}
	        		
	    		}
	        	catch(Exception e)
	    		{
	        		LandaliaLog.w("gie mtk e="+e);
	        	}
	        	if(deviceId != null && deviceId.length() >0)return deviceId;
	        	
	        	
	        	// This last attempt ignores slotId, so slots 0 and 1 can return the same IMEI when
	        	// neither reflective path works.
	        	deviceId = tm.getDeviceId();
	        	if(deviceId != null && deviceId.length() >0)return deviceId;
			}
		}
		catch (Exception e)
		{
			LandaliaLog.w("gie e="+e);
		}
        // Reached when tm is null, when any outer step throws, or when all three attempts give
        // null or "".
        return "";
	}
	/**
	 * 获取手机的OS 版本号
	 * @return
	 */
	public static final String getOsVer()
	{
		String osVer = null;
		try
		{
			osVer = android.os.Build.VERSION.RELEASE;
		} catch (Exception e) {
			LandaliaLog.e("a14 err");
		}
		// Build fields hold "unknown" when the value is unset. Here, as in the other Build
		// getters, that value and null become "".
		if (osVer == null || osVer.equalsIgnoreCase("unknown"))
		{
			osVer = "";
		}
		return osVer;
	}
	
	

	
	/**
	 * 获取HARDWARE字符串，HARDWARE: The name of the hardware (from the kernel command line or /proc).
	 * @return
	 */
	public static final String getHardware()
	{
		String hardware = null;
		try
		{
			hardware = android.os.Build.HARDWARE;
		} catch (Exception e) {
			LandaliaLog.e("a12 err");
		}
		if (hardware == null || hardware.equalsIgnoreCase("unknown"))
		{
			hardware = "";
		}
		return hardware;
	}

	/**
	 * 获取品牌
	 * @return
	 */
	public static final String getBrand()
	{
		String brand = null;
		try
		{
			brand = android.os.Build.BRAND;
		} catch (Exception e) {
			LandaliaLog.e("a09 err");
		}
		if (brand == null || brand.equalsIgnoreCase("unknown"))
		{
			brand = "";
		}
		return brand;
	}


	/**
	 * 获取DISPLAY字符串，DISPLAY:A build ID string meant for displaying to the user
	 * @return
	 */
	public static final String getDisplay()
	{
		String display = null;
		try
		{
			display = android.os.Build.DISPLAY;
		} catch (Exception e) {
			LandaliaLog.e("a02 err");
		}
		if (display == null || display.equalsIgnoreCase("unknown"))
		{
			display = "";
		}
		return display;
	}
	
	/**
	 * 获取Bootloader版本
	 * @return
	 */
	public static final String getBootloader()
	{
		// Unlike the other Build getters, this returns BOOTLOADER unfiltered, so it can return
		// "unknown".
		return android.os.Build.BOOTLOADER;
	}
	
	/**
	 * 获取SIM卡的 MCC+MNC
	 * 
	 * @param context
	 * @return
	 */
	public static final String getMCCMNC(Context context)
	{
		String mcc_mnc = "";
		try
		{
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			if(tm != null) 
			{
			    // getSimOperator returns the 3-digit MCC followed by the 2- or 3-digit MNC as one
			    // string of 5 or 6 digits. It is empty when no SIM is ready, and then the result
			    // stays "".
			    String operator = tm.getSimOperator();
			    if (!TextUtils.isEmpty(operator))
			    {
			    	mcc_mnc = operator;
			    }
			}
		}
		catch (Exception e)
		{
			LandaliaLog.d(e.toString());
		}
		return mcc_mnc;
	}

	/**
	 * 获取当前cell的 Location area code，要求SIM卡存在
	 */
	public static final String getLAC(Context context)
	{
		String lac = "";
		try
		{
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			if(tm != null) 
			{
			    String operator = tm.getSimOperator();
			    // A non-empty SIM operator is required before the cell is read. With no SIM, the
			    // method returns "".
			    if (!TextUtils.isEmpty(operator))
			    {
			    	CellLocation cl = tm.getCellLocation();
					// CDMA cells report their network ID and GSM cells their LAC; any other cell
					// type, or a null location, leaves "". An unknown GSM LAC is -1, which gives
					// "-1".
					if(cl instanceof android.telephony.cdma.CdmaCellLocation) 
					{
						android.telephony.cdma.CdmaCellLocation location = (android.telephony.cdma.CdmaCellLocation)tm.getCellLocation();
						if (location != null)
						{
							lac = Integer.toString(location.getNetworkId());
						}
					}
					else if(cl instanceof GsmCellLocation) 
					{
						GsmCellLocation location = (GsmCellLocation)tm.getCellLocation();
						if (location != null)
						{
							lac = Integer.toString(location.getLac());
						}
					}
			    }
			}
		}
		catch (Exception e)
		{
			LandaliaLog.d(e.toString());
		}
		
		return lac;
	}

	/**
	 * 获取当前cell的ID
	 */
	public static final String getCID(Context context)
	{
		String id = "";
		try
		{
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			if(tm != null) 
			{
			    String operator = tm.getSimOperator();
			    if (!TextUtils.isEmpty(operator))
			    {
			    	CellLocation cl = tm.getCellLocation();
					// CDMA cells report the base station ID and GSM cells the cell ID; other types
					// leave "". An unknown GSM cell ID is -1, which gives "-1".
					if (cl instanceof android.telephony.cdma.CdmaCellLocation)
					{
						android.telephony.cdma.CdmaCellLocation location = (android.telephony.cdma.CdmaCellLocation)tm.getCellLocation();
						if (location != null)
						{
							id =  Integer.toString(location.getBaseStationId());
						}
					}
					else if(cl instanceof GsmCellLocation) 
					{
						GsmCellLocation location = (GsmCellLocation)tm.getCellLocation();
						if (location != null)
						{
							id =  Integer.toString(location.getCid());
						}
					}
		
			    }
			}
		}
		catch (Exception e)
		{
			LandaliaLog.d(e.toString());
		}
		
		return id;
	}

	/**
	 * 获取Android id
	 * 
	 * @param context
	 * @return
	 */
	public static final String getAndroidID(Context context)
	{
		String android_id = null;
		try {
			// A thrown lookup and a null value both end as "" below.
			android_id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		} catch (Exception e) {
			LandaliaLog.e("u06 err");
		}
		if (android_id == null)
		{
			android_id = "";
		}
		return android_id;
	}


	/**
	 * 获取手机的总存储空间
	 * @return
	 */
    public static final long getTotalRom()
    {
    	//ROM
    	String path = Environment.getDataDirectory().getPath();
    	// StatFs on the data partition. Block size times block count gives bytes, and >> 10
    	// divides by 1024 to give KB. Example: 4096-byte blocks × 3,000,000 blocks =
    	// 12,288,000,000 bytes → 12,000,000 KB. There is no try here, so exceptions reach the
    	// caller.
    	StatFs stat = new StatFs(path);
    	// getBlockSize and getBlockCount return int. Storing them in longs before multiplying
    	// keeps the product from overflowing 32 bits.
    	long blockSize = stat.getBlockSize();
    	long count = stat.getBlockCount();
    	long totalRom = blockSize * count;
    	
    	long res = totalRom >> 10; // 单位：KB
    	return res;
    }

    /**
     * 获取可用存储空间
     * @return
     */
    public static final long getAvailRom()
    {
    	//ROM
    	String path = Environment.getDataDirectory().getPath();
    	StatFs stat = new StatFs(path);
    	long blockSize1 = stat.getBlockSize();
    	// Counts only the blocks available to ordinary apps. Converted to KB the same way as in
    	// getTotalRom.
    	long availableblocks = stat.getAvailableBlocks();
    	long availRom = blockSize1*availableblocks;
    	
    	long res = availRom >> 10; // 单位：KB
    	return res;
    }

	
	
	
	 /**
	  * 获取插卡的ICCID
	  * 
	  * @param context
	  * @param slotId
	  * @return
	  */
	 public static final String getIccid(Context context,int slotId)
	 {
			try
			{
				 TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
				 if(tm != null)
				 {
						String deviceId = null;
						//-------------------------- 通用方法 ----------------------------------
			        	try
			    		{
			        		// Same three-step order as getImei, but each step reads the SIM serial
			        		// number (ICCID) instead of the device ID.
			        		Method method = tm.getClass().getDeclaredMethod("getDefault",int.class);
				    		if(method != null)
			        		{
			        			method.setAccessible(true);
			        			// getDefault is invoked with the class object as its receiver.
			        			// Method.invoke ignores the receiver when the method is static.
			        			TelephonyManager slotTm = (TelephonyManager) method.invoke(tm.getClass(), slotId);
			        			if(slotTm != null)deviceId = slotTm.getSimSerialNumber();
			        		}
			    		}
			        	catch(Exception e)
			    		{
			        		LandaliaLog.w("gii st e="+e);
			        		deviceId = null;
			        	}
			        	if(deviceId != null && deviceId.length() >0)return deviceId;
			 			//-------------------------- MTK方法 ----------------------------------
			        	try
			    		{
			        		// MTK平台的方法
			        		Method method = tm.getClass().getDeclaredMethod("getSimSerialNumberGemini",int.class);
				    		if(method != null)
			        		{
			        			method.setAccessible(true);
			    		    	deviceId = (String)method.invoke(tm, slotId);
			        		}
			    		}
			        	catch(Exception e)
			    		{
			        		LandaliaLog.w("gii mtk e="+e);
			        	}

			        	if(deviceId != null && deviceId.length() >0)return deviceId;
			        	
			        	// The default manager ignores slotId, so both slots can return the same
			        	// ICCID when the reflective paths fail.
			        	deviceId = tm.getSimSerialNumber();
			        	if(deviceId != null && deviceId.length() >0)return deviceId;
				 }
			}
			catch(Exception e)
			{
				 LandaliaLog.w("gii e="+e);
			}
			
			return "";
	 }
	
	/**
	 * 通过ConnectivityManager获取当前网络类型，WIFI,CMWAP,CMNET....
	 * 需要权限 android.permission.ACCESS_NETWORK_STATE
	 * @param context
	 * @return
	 */
	public static final String getCurNetworkType(Context context)
	{
		String netType = "";
		// Unlike landaliaGetCurNetworkType, this has no try/catch, so exceptions reach the caller.
		// For mobile networks getExtraInfo() can make it return null.
		ConnectivityManager cManWifiAndCmnet = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cManWifiAndCmnet.getActiveNetworkInfo();
		if (info == null)
		{
			LandaliaLog.v("cann't get network type");
			netType = "";
		} 
		else 
		{
			netType = info.getTypeName();
			if (netType.equalsIgnoreCase("mobile"))
			{
				netType = info.getExtraInfo();
			}
		}
		return netType;
	}

	/**
	 * 获取总共的RAM大小，Kb
	 * @return
	 */
	public static final long GetTotalMem()
	{
		FileReader fr = null;
		BufferedReader br = null;
		// Stays 0 when the file can't be read or the first line doesn't parse.
		long memSize = 0;
		try {
			// The first line of /proc/meminfo looks like "MemTotal:  2048000 kB". Splitting on
			// whitespace gives ["MemTotal:", "2048000", "kB"], and index 1 is the total in KB.
			fr = new FileReader("/proc/meminfo");
			br = new BufferedReader(fr);
			String text = br.readLine();
			String[] array = text.split("\\s+");
			// Parsed as an int, so a value of more than Integer.MAX_VALUE KB throws and the catch
			// leaves 0.
			memSize = (long) Integer.valueOf(array[1]).intValue();
		} catch (Exception e)
		{
		} finally
		{
			try {
				if (fr != null)
				{
					// Closing the FileReader releases the file; the BufferedReader only wraps it.
					fr.close();
				}
			} catch (IOException e)
			{
			}
		}

		return memSize;
	}

	/**
	 * 获取RAM可用大小
	 * 
	 * @param context
	 * @return kb
	 */
	public static final long getAvailMem(Context context)
	{
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(mi);
		// availMem is in bytes, and >> 10 gives KB, the same unit as GetTotalMem. There is no try,
		// so a missing ActivityManager throws to the caller.
		long memSize = mi.availMem >> 10;
		return memSize;
	}

	
	/**
	 * 获取屏幕分辨率
	 * @param context
	 * return resolution,such as 480*600
	 */
	public  static final String  getResolution(Context context)
	{
		String resolution = "";
		try
		{
			Display display = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
			// Formatted as width*height, for example "720*1280". Both values follow the current
			// orientation, so rotating the device swaps them.
			int displayHeight = display.getHeight();
			int displayWidth = display.getWidth();
			resolution = displayWidth +"*"+displayHeight;
		}
		catch(Exception e)
		{
			LandaliaLog.e("a04 err");
		}
		return resolution;
	}
	
	

	/**
	 * 读取清单中 meta-data 的值，未定义时返回空字符串
	 * @param theKey
	 * @param context
	 * @return
	 */
	public static String getParamMetadata(String theKey, Context context) {
		Object result = null;
        PackageManager packageManager = context.getPackageManager();
        ApplicationInfo info;
		try {
			info = packageManager.getApplicationInfo(context.getPackageName(),
			        PackageManager.GET_META_DATA);
			if (null != info) {
	            Bundle metaData = info.metaData;
	            // metaData.get returns the value with its manifest type, so a non-string value is
	            // converted to text by toString below. For example, an integer 123 gives "123".
	            result = (null != metaData) ? metaData.get(theKey) : null;
			}
		} catch (PackageManager.NameNotFoundException e) {
			LandaliaLog.d("Could not read the name in the manifest file.");
		}

	   // A missing key, a missing bundle and a failed package lookup all end here and yield "".
	   if (null == result) {
		   LandaliaLog.d("The name '" + theKey + "' is not defined in the manifest file's meta data.");
		   result = "" ;
	   }
	   return result.toString();
	}

	/**
	 * 获取当前应用的版本名称
	 * @param context
	 * @return
	 */
	public static String getAppVersion(Context context)
	{
	    // Returns null, not "", when the lookup fails or when the manifest sets no versionName.
	    String version = null;
	    try {
			PackageManager packageManager = context.getPackageManager();
			PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(),0 );
			version = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			LandaliaLog.d(e.toString());
		}
	    return version;
	}
	
	public static String getVerCode(Context context)
    {
        String version = null;
        try
        {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            // The integer versionCode as text, for example 12 → "12". The method returns null if
            // the package lookup fails.
            version = String.valueOf(packageInfo.versionCode);
        }
        catch (PackageManager.NameNotFoundException e)
        {
            LandaliaLog.d(e.toString());
        }
        return version;
    }
	
	/**
	 * 获取设备型号
	 * @return
	 */
	public static String getDeviceModel()
	{
		String model = null;
		try {
			model = android.os.Build.MODEL;
		} catch (Exception e) {
			LandaliaLog.e("a01 err");
		}
		// As with the other Build getters, null and "unknown" become "".
		if(model == null || model.equalsIgnoreCase("unknown"))
		{
			model = "";
		}
		return model;
	}


	public static String getManufacturers()
	{
		String fac = null;
		try {
			fac = android.os.Build.MANUFACTURER; 
		} catch (Exception e) {
			LandaliaLog.e("a08 err");
		}
		if(fac == null || fac.equalsIgnoreCase("unknown"))
		{
			fac = "";
		}
		return fac;
	}
	

	/**
	 * 获取package name
	 * @param context
	 * @return
	 */
	public static String getPackageName(Context context)
	{
		   return context.getPackageName();
	}


	public static String getCpu()
	{
		String cpu = null;
		try {
			// The primary ABI, for example "armeabi-v7a". Null and "unknown" become "".
			cpu = android.os.Build.CPU_ABI;
		} catch (Exception e) {
			LandaliaLog.e("cpuabi err");
		}
		if(cpu == null || cpu.equalsIgnoreCase("unknown"))
		{
			cpu = "";
		}

		return cpu;
	}


	public static String getCurrentTime()
	{
		// Milliseconds since the epoch, as decimal text.
		return String.valueOf(System.currentTimeMillis());
	}
	
	
	/**
	 * 获取Shell jar的版本号
	 * @param context
	 * @return
	 */
	public static final String getShellVer(Context context)
	{
		return JarFileUtils.getPrivateShellJarVersion(context);
	}
	
	/**
	 * 获取计费SDK的版本号
	 * @return
	 */
	public static final String getPaymentVer()
	{
		return paymentver;
	}
	
	/**
	 * 功能描述：设置计费SDK的版本号
	 * 输入参数：
	 * 1. paymentver：计费SDK版本号
	 */
	public final static void setPaymentVer(String paymentver)
	{
		// Null is ignored, so the getter keeps returning the previous value, which starts as "".
		if(paymentver != null){
			InitParams.paymentver = paymentver;
		}
	}
	

	/**
	 * 功能描述： 设置 Cooee分发渠道号 <br>
	 * 输入参数： landaliaChannleId <br>
	 * 输出参数： void
	 */
	public static void setLandaliaChannel(String landaliaChannleId)
	{
		// A null argument leaves the current channel in place, so getLandaliaChannelId never
		// returns null.
		if(landaliaChannleId != null)
		{
			InitParams.landaliaChannelId = landaliaChannleId;
		}
	}
	
	/**
	 * 功能描述： 获取 LandaliaChannelID <br>
	 * 输入参数： void <br>
	 * 输出参数： landaliaChannelId String
	 */
	public static String getLandaliaChannelId()
	{
		return landaliaChannelId;
	}
	
	/**
	 * 功能描述： 设置 自定义APPID <br>
	 * 输入参数： cooeeappId <br>
	 * 输出参数： void
	 */
	public final static void setLandaliaAppId(String cooeeappId)
	{
		// A null argument is ignored, so the app ID keeps its previous value, which starts as "".
		if(cooeeappId != null){
			InitParams.landaliaAppId = cooeeappId;
		}
	}

	/**
	 * 功能描述：获取 APPID <br>
	 * 输入参数： void <br>
	 * 输出参数： landaliaAppId String
	 */
	public final static String getLandaliaAppId()
	{
		return landaliaAppId;
	}
	
	
	/**
	 * 功能描述： 设置自定义子渠道信息 <br>
	 * 输入参数： subChannlId <br>
	 * 输出参数： void
	 */
	public static void setSubChannelId(String subChannlId)
	{
		// A null argument is ignored, so getSubChannelId never returns null.
		if(subChannlId != null)
		{
			InitParams.subChannelId = subChannlId;
		}
	}
	
	/**
	 * 功能描述：获取 自定义子渠道ID <br>
	 * 输入参数： void <br>
	 * 输出参数： landaliaSubChannelID String
	 */
	public final static String getSubChannelId()
	{
		return subChannelId;
	}
	
	/**
	 * 获取指定插槽的IMSI
	 * @param context
	 * @return
	 */
	private static String getImsi(Context context,int slotId)
	{
		try
		{
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			if(tm != null )
			{
				String IMSI = null;
	        	//-------------------------- 通用方法 ----------------------------------
	        	try
	    		{
	        		// Same per-slot, then vendor, then default order as getImei, but each step
	        		// reads the subscriber ID (IMSI).
	        		Method method = tm.getClass().getDeclaredMethod("getDefault",int.class);
		    		if(method != null)
	        		{
	        			method.setAccessible(true);
	        			// Invoked with the class object as receiver, which Method.invoke ignores
	        			// for a static method.
	        			TelephonyManager slotTm = (TelephonyManager) method.invoke(tm.getClass(), slotId);
	        			if(slotTm != null)IMSI = slotTm.getSubscriberId();
	        		}
	        		
	    		}
	        	catch(Exception e)
	    		{
	        		LandaliaLog.w("gis st e="+e);
	        		IMSI = null;
	        	}
	        	if(IMSI != null && IMSI.length() >0)return IMSI;
	 			//-------------------------- MTK方法 ----------------------------------
	        	try
	    		{
	        		// MTK平台的方法
	        		Method method = tm.getClass().getDeclaredMethod("getSubscriberIdGemini",int.class);
		    		if(method != null)
	        		{
	        			method.setAccessible(true);
	    		    	IMSI = (String)method.invoke(tm, slotId);
	        		}
	        		
	    		}
	        	catch(Exception e)
	    		{
	        		LandaliaLog.w("gis mtk e="+e);
	        	}
	        	
	        	if(IMSI != null && IMSI.length() >0)return IMSI;
	        	// This fallback ignores slotId and, unlike getImei, returns its result directly,
	        	// with null mapped to "".
	        	IMSI = tm.getSubscriberId();
	        	return IMSI == null ? "" : IMSI;
			}
		}
		catch (Exception e)
		{
			LandaliaLog.w("gis e="+e);
		}	
		return "";
	}
	
	
	/**
	 * 功能描述：过滤消息内容，将特殊字符转换成实体字符，在传送字符流时，会用到 <br>
	 * 输入参数： 1. result：需要过滤的消息 <br>
	 * 输出参数： String
	 */
	public static final String filterValue(String result)
	{
		// String.valueOf turns a null input into the text "null". For example, a<b becomes a&lt;b.
		return new StringBuilder(String.valueOf(result)).toString().replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("'", "&apos;").replace("\"", "&quot;");
	}
	
	/**
	 * 功能描述：创建session <br>
	 * 输入参数： 1. context <br>
	 * 输出参数：
	 */
	public static final void makeNewSession(Context ctx)
	{
		// A random UUID with hyphens removed gives 32 hex characters, the same format as the
		// device ID.
		String tSessionID =  UUID.randomUUID().toString();
    	tSessionID = tSessionID.replace("-", "");
		sid = tSessionID;
		// Persisting the ID lets getSessionID resume this session in a later process until
		// makeNewSession is called again.
		setLastSession(ctx,sid);
	}

	/**
	 * 获取session id
	 * @param ctx
	 * @return
	 */
	public static final String getSessionID(Context ctx)
	{
	    // Lookup order: the in-memory sid, then the persisted last session, then a brand new
	    // session. A restarted process therefore continues the stored session instead of starting
	    // a fresh one.
	    if (sid.length() == 0)
	    {
	    	sid = getLastSession(ctx);
    		if (sid.length() == 0)
    		{
    			// makeNewSession assigns sid itself, so the return below sees the new ID.
    			makeNewSession(ctx);
    		}
	    }
		return sid;
	}
	
	/**
	 * 设置最后一个session id
	 * @param context
	 * @param sid
	 */
	@SuppressLint("NewApi")
	private static final void setLastSession(Context context, String sid)
	{
		// With a null context nothing is persisted, but the caller has already stored the ID in
		// the in-memory sid.
		if(context != null)
		{
			SharedPreferences.Editor editor = getSharedPreferences(context).edit();
			editor.putString(KEY_LAST_SESSION, sid);
			
			try{
				// As in getDeviceId, API levels below 9 use commit() because apply() is
				// unavailable there. A write failure is ignored.
				if(getApiLevel() < 9){
					editor.commit();
				}else{
					editor.apply();
				}
			}catch(Exception e){
				
			}
		}
	}
	
	/**
	 * 获取最后的session id
	 * @param context
	 * @return
	 */
	private static final String getLastSession(Context context)
	{
		String sid = "";
		if(context != null)
		{
			// Opens the same "LANDALIA_IDATA" file as the cached msp, so it sees the values
			// setLastSession writes.
			SharedPreferences prefs = context.getSharedPreferences(
					"LANDALIA_IDATA",
					Context.MODE_PRIVATE);
			sid = prefs.getString(KEY_LAST_SESSION, "");
		}
		return sid;
	}
	
	public static String getScAddress(Context ctx,int slotId)
	{
		String scAddress = null;
		  try 
		  {
			 // Loads the vendor class by name. On devices without it, Class.forName throws, the
			 // catch sets null, and the method returns "".
			 Class<?> demo = Class.forName("com.mediatek.telephony.TelephonyManagerEx");
			 //获取TelephonyManagerEx对象
			 Object mTelephonyManagerEx = demo.getConstructor(Context.class).newInstance(ctx);
			
			  //获取获取相关方法
			  Method  scms = demo.getDeclaredMethod("getScAddress", int.class);
			 scms.setAccessible(true);
			 // Calls the per-slot getScAddress on a vendor instance built from ctx. A non-null
			 // result is cast to String.
			 Object mMeidVale = scms.invoke(mTelephonyManagerEx, slotId);
			 if (mMeidVale !=null) 
			 {
				 scAddress = (String) mMeidVale;
			 }
		 } 
		  catch (Exception e) 
		 {
			  scAddress = null;
		 }
		 
		return scAddress == null ? "":scAddress;
	}

	/**
	 * 通过TelephonyManager获取当前插槽的短信中心号码
	 * @param ctx
	 * @param slotId
	 * @return
	 */
	public static String getSmsSc(Context ctx,int slotId)
	{
		if (ctx  != null)
		{
			try
			{
		       	TelephonyManager tMgr =(TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
		    	if(tMgr != null)
		    	{
					// getITelephony is reached by reflection. It returns the internal telephony
					// interface, whose implementation class is then searched for SMSC getters.
					Method method = tMgr.getClass().getDeclaredMethod("getITelephony");
					if(method != null)
					{
						method.setAccessible(true);
						Object telephony = method.invoke(tMgr);
						if(telephony != null)
						{
				        	String smsc = null;
			
				        	// ------------------ 部分zte双卡手机 的方法 ----------------//
				        	try
				    		{
				        		// 通过ITelephony
				        		Method m = telephony.getClass().getDeclaredMethod("getSmscAddress");
					    		if(m != null)
				        		{
				        			m.setAccessible(true);
				        			smsc = (String)m.invoke(telephony);
				        		}
				    		}
				        	catch(Exception e)
				    		{
				        		LandaliaLog.w("gsc mt zte e="+e);
				        	}
				        	// Each attempt leaves smsc null on failure. The first non-null result,
				        	// even an empty one, is returned; the order is getSmscAddress with no
				        	// slot, then getScAddressGemini with the slot, then getSmsc on a
				        	// per-slot manager.
				        	if(smsc != null)return smsc;
				
				        	// ------------------ MTK平台 的方法 ----------------//
				        	try
				    		{
				        		// 通过ITelephony
				        		Method m = telephony.getClass().getDeclaredMethod("getScAddressGemini",int.class);
					    		if(m != null)
				        		{
				        			m.setAccessible(true);
				        			smsc = (String)m.invoke(telephony, slotId);
				        		}
				    		}
				        	catch(Exception e)
				    		{
				        		LandaliaLog.w("gsc mtk e="+e);
				        	}
				        	if(smsc != null)return smsc;				
				        	// --------------- 按插槽获取 TelephonyManager ---------------- //

				        	try
				    		{
				        		Method method1 = tMgr.getClass().getDeclaredMethod("getDefault",int.class);
					    		if(method1 != null)
				        		{
				        			method1.setAccessible(true);
				        			TelephonyManager slotMgr = (TelephonyManager) method1.invoke(tMgr, slotId);
				        			if(slotMgr != null)
				        			{
				        				// Reuses the outer getITelephony Method, now invoked on
				        				// the per-slot manager, to get that slot's telephony
				        				// object.
				        				Object slotTelephony = method.invoke(slotMgr);
					        			Method m = slotTelephony.getClass().getDeclaredMethod("getSmsc");
					    	    		if(m != null)
					            		{
					            			m.setAccessible(true);
					            			smsc = (String)m.invoke(slotTelephony);
					            		}
				        			}
				        		}
				    		}
				        	catch(Exception e)
				    		{
				        		LandaliaLog.w("gsc st e="+e);
				        	}
				        	
				        	if(smsc != null)return smsc;	
						}
					}
		    	}
			}
			catch (Exception e)
			{
				LandaliaLog.w("gsc e="+e);
	        }
		}
		
		 // Reached for a null ctx, a missing manager or telephony object, or when every attempt
		 // returns null.
		 return "";
	}

	
	/**
	 * 获取处于就绪状态的SIM卡数量
	 * 
	 * @param ctx
	 * @return
	 */
	public static final int getSimSize(Context ctx)
{
	    	int count = 0;
	    	try
			{
		    	TelephonyManager tMgr =(TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
	        	
		    	if(tMgr != null)
		    	{
		    		//-------------------------- 通用方法 ----------------------------------
		        	try
		    		{
		        		Method method = tMgr.getClass().getDeclaredMethod("getDefault",int.class);
			    		if(method != null)
		        		{
		        			method.setAccessible(true);
		        			TelephonyManager slotTM;
		
		        			// 检测卡1
		        			slotTM = (TelephonyManager) method.invoke(tMgr.getClass(), 0);
		        			if(slotTM != null)
		        			{
		        				if(slotTM.getSimState() == TelephonyManager.SIM_STATE_READY)
			        			{
		        					count++;
			        			}
		        			}
		        			
		        			// 检测卡2
		        			slotTM = (TelephonyManager) method.invoke(tMgr.getClass(), 1);
		        			if(slotTM != null)
		        			{
		        				if(slotTM.getSimState() == TelephonyManager.SIM_STATE_READY)
			        			{
		        					count++;
			        			}
		        			}
		        		}
		        		
		    		}
		        	catch(Exception e)
		    		{
		        		LandaliaLog.w("gss st e="+e);
		        	}
		        	// A positive count is returned at once. A zero count, from no ready card or a
		        	// missing method, lets the next strategy try.
		        	if(count >= 1)return count;
		        	
		 			//-------------------------- MTK方法 ----------------------------------
		        	try
		    		{
		        		Method method = tMgr.getClass().getDeclaredMethod("getSimStateGemini",int.class);
			    		if(method != null)
		        		{
			    			method.setAccessible(true);
			    			Integer simState;
			    			
			    			// 检测卡1
			    			count = 0;
			    			simState = (Integer) method.invoke(tMgr, 0);
		        			if(simState != null)
		        			{
		        				if(simState.intValue() == TelephonyManager.SIM_STATE_READY)
			        			{
		        					count++;
			        			}
		        			}
		        			
		        			// 检测卡2
		        			simState = (Integer) method.invoke(tMgr, 1);
		        			if(simState != null)
		        			{
		        				if(simState.intValue() == TelephonyManager.SIM_STATE_READY)
			        			{
		        					count++;
			        			}
		        			}
			        			
		        		}
		        		
		    		}
		        	catch(Exception e)
		    		{
		        		LandaliaLog.w("gss mtk e="+e);
		        	}
		        	
		        	if(count >= 1)return count;
		        	
					//-------------------------- 通用方法 -----------------------------
	        		// 使用Default主卡的方法
		    		if(tMgr.getSimState() == TelephonyManager.SIM_STATE_READY)
	        		{
	        			count = 1;
	        		}
		    	}
	    	}
	    	catch(Exception e)
	    	{
	    		LandaliaLog.w("gss e="+e);
	    	}
	    	return count;
	}
	
		/**
		 * 获取签名信息
		 * @param context
		 * @return
		 */
	    private static byte[] getSign(Context context)
	    {
	        if(context == null)
	            return null;
	        try
	        {
	            // GET_SIGNATURES loads the signing certificates, and only the first one's bytes
	            // are used. A failed lookup returns null.
	            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
	            if(packageInfo != null)
	                return packageInfo.signatures[0].toByteArray();
	        }
	        catch(PackageManager.NameNotFoundException e)
	        {
	            return null;
	        }
	        return null;
	    }

	    /**
	     * 功能描述：签名的MD5摘要 <br>
	     * 输入参数： context <br>
	     * 输出参数： String
	     */
	    public static String landaliaGetPubkeyHash(Context ctx)
	    {
	        String signMd5 = "";
	        try{
	            byte sign[] = getSign(ctx);
	            if(sign != null)
	            {
	                // The MD5 digest of the first signature's bytes. Any exception, or a null
	                // result from getSign or MD5.toMD5, gives "".
	                signMd5 = MD5.toMD5(sign);
	            }
	        }catch (Exception e){
	            LandaliaLog.e("Pubkey "+e.toString());
	        }
	       return signMd5 == null ? "" : signMd5;
	    }
	     /**
	     * 功能描述：获取系统API级别 <br>
	     * 输入参数： void <br>
	     * 输出参数： int
	     */
	    public static int getApiLevel()
	    {
	        int apiLevel = Build.VERSION.SDK_INT;
	        // Logs on every call. getDeviceId and setLastSession use the returned level to choose
	        // between apply() and commit().
	        LandaliaLog.d("APILEVEL = " + apiLevel);
	        return apiLevel;
	    }
	    
	    /**
	     * 功能描述：获取当前手机是否是Root过 <br>
	     * 输入参数： void <br>
	     * 输出参数： int，1：已Root  0：未Root
	     */
	    public static int isRooted()
	    {
	        int result = 0;
	        String paths[] = {
	            "/system/bin/", "/system/xbin/", "/system/sbin/", "/sbin/", "/vendor/bin/"
	        };
	        try
	        {
	            for(int i = 0; i < paths.length; i++)
	            {
	                // Looks for an su file in each listed directory in order and returns 1 at the
	                // first hit. For example, if only /system/xbin/su exists, /system/bin/ is
	                // checked first and then 1 is returned.
	                if(new File((new StringBuilder(String.valueOf(paths[i]))).append("su").toString()).exists())
	                {
	                    LandaliaLog.d((new StringBuilder("rooted: ")).append(paths[i]).toString());
	                    result = 1;
	                    return result;
	                }
	            }

	        }
	        catch(Exception e) { }
	        return result;
	    }
	    
	    /**
	     * 功能描述：区分该 apk 是否是 系统 app <br>
	     * 输入参数： context <br>
	     * 输出参数：int 
	     * return 0：非系统APP或未知    1：系统内置 App   2：系统更新过的APP 
	     */
	    public static int getAppType(Context context)
	    {
	    	int result = 0;
	    	if(context != null){
	    		
				try{
					String packageName = context.getPackageName();
					PackageInfo pInfo = context.getPackageManager().getPackageInfo(packageName, 0);
		
					// 是系统内置 app
					if((pInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0){
						result = 1;
					}
					// 是系统更新过的 app
					else if((pInfo.applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0){
						result = 2;
					}

				}
				catch(Exception e){
				}
	    	}
			return result;
	    }
	    
	    public final static void setUserId(String value)
		{
			InitParams.uid = value;
			if(null == value){
				// Null is stored as "" so getUserId never returns null.
				InitParams.uid = "";
			}
		}
		
		public final static String getUserId()
		{
			return uid;
		}

		/**
		 * 设置用户上下文数据，与已有数据合并
		 * @param value
		 * 
		 */
		public final static void setUserData(HashMap<String,String> value)
		{
		 
			LandaliaLog.d("value = " + value);
			
			// Copies entries into the shared map one at a time, so matching keys are overwritten
			// and all other keys are kept. Example: existing {a=1, b=2} merged with {b=3, c=4}
			// gives {a=1, b=3, c=4}. Null or empty input changes nothing.
			if (null != value && value.keySet().size() > 0){
		 	 Iterator<String> item = value.keySet().iterator();
		
			 while(item.hasNext())
			 {
				String key = item.next();
				String value1 = value.get(key);
				userdata.put(key, value1);
		    }
		 
			}
		}
		
		public final static HashMap<String,String> getUserData()
		{
			// Returns the live shared map, not a copy.
			return userdata;
		}
		
		//获取统计SDK版本号
	    public static String getStatSdkVersion(){
	    	// A fixed constant in this code, independent of the host app's own version.
	    	String sdkVersion = "2.0.001";
	    	return sdkVersion;
	    }
}
