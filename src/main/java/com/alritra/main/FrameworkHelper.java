/*
 * Connects the Cocos2d-x game's native C++ side to Android through static entry points that wrap
 * file, clipboard, alert, SMS, notification, vibration, package and SDK services. The native
 * methods declared here carry events and results back into C++. All of it depends on one shared
 * Context, which setContext stores. That call must come before init and before any other method,
 * and many methods cast the Context to Cocos2dxActivity or GameActivity, so it has to be that
 * activity. UI work is posted with runOnUiThread, and three getters block their caller until the
 * UI thread has produced a value.
 */
package com.alritra.main;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Vibrator;

import com.alritra.framework.util.Alert;
import com.alritra.framework.util.FileManager;
import com.alritra.framework.util.Log;
import com.alritra.framework.util.SendSMS;
import com.alritra.framework.util.SystemInfo;
import com.alritra.framework.util.TYNotificationManager;
import com.alritra.framework.util.Validator;
import com.alritra.libs.sdk.JsonWrapper;
import com.alritra.libs.sdk.SDKDelegate;
import com.alritra.libs.sdk.SDKManager;
import com.alritra.libs.sdk.SDKResponseCallback;
import com.alritra.libs.statistic.UMengStatistic;

import java.io.File;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * 游戏框架帮助类
 */
@SuppressLint("NewApi")
public class FrameworkHelper {
	
	private static String TAG = FrameworkHelper.class.getSimpleName();
	
	/**
	 * Shared by every method and null until setContext runs; only isForeGround,
	 * thirdAppInstallOrNot and openThirdApp test it for null before use.
	 */
	private static Context context_ = null;
	/**
	 * Wall-clock milliseconds stamped by setIsForeGround(true); 0 means unset, and isForeGround
	 * then returns false.
	 */
	private static long activiTime_ = 0;
	private static boolean isFrameworkLoaded_ = false;
	/**
	 * Independent of activiTime_: it changes only through setIsGameForeGround, and init sets it to
	 * true.
	 */
	private static boolean isGameForeGround_ = true;
	/**
	 * Launch Uri kept by setSchemeData and reported by getDataFromSchemeUrl; it stays until
	 * replaced.
	 */
	private static Uri uri_ = null;
	
	/**
	 * java主动调用c++
	 * @param dataStr  json字符串
	 */
	public static native void onSDKCallJSFunction(String dataStr);
	
	/**
	 * The native declarations from here on are bound through JNI to the loaded native library, so
	 * Java calls them to push results and events into the game.
	 */
	public static native void onChangeViewMode(int orientation);
	
	public static native void onFinishOpenCamera(boolean success, String path);
	
	public static native void onFinishPickResave(boolean success, String path);
	
	public static native void onMemoryWarning();

	public static native void onHandleRemoteNotification(String first, String second, String third, int code);
	
	public static native void onHandleLocalNotification(String identify);
	
	public static native void onInitSystemInfo(String first, String second);
	
	public static native void onNetworkStateChanged(boolean first, boolean second);
	
	public static native void onSendSMSResult(int result, long value);
	
	public static native void onFinishGetDataFromClipboard(String data);
	
	public static native void onFinishGetDataFromScheme(String data);
	
	public static native void onClickedAlertButton(int index);
	
	public static native void onSetSchemeInfoByKey(String key, String value);
	
	public static native void onPatchAndInstallAPK(String oldApkFile, String patchFile, String patchApkMD5);
	
	/**
	 * Unlike the void callbacks around it, this one asks native code for a value and returns it to
	 * Java.
	 */
	public static native boolean isBIOpen();

	
	public static void setContext(Context c)
	{
		context_  = c;
	}
	
	public static Context getApplicationContext()
	{
		// Throws NullPointerException if setContext has not run yet.
		return context_.getApplicationContext();
	}

	/**
	 * The flag only ever goes from false to true here; isFrameworkLoaded reports it.
	 */
	public static void enableFrameworkLoaded()
	{
		isFrameworkLoaded_ = true;
		if(AppContext.isLebian) {
			AppContext.getInstance().doLebianLog("100002");
		}
	}
	
	public static boolean isFrameworkLoaded()
	{
		return isFrameworkLoaded_;
	}
	
	public static void init()
	{
		// Every helper is handed context_ before it is used, so setContext must already have run;
		// gatherInfo is called only after SystemInfo has its context.
		UMengStatistic.init(context_);
		FileManager.getInstance().setContext(context_);
		SendSMS.getInstance().setContext(context_);
		Alert.getInstance().setContext(context_);
		SystemInfo.getInstance().setContext(context_);
		SystemInfo.getInstance().gatherInfo();
		
		TYNotificationManager.getInstance().setContext(context_);
		
		setIsGameForeGround(true);
		
		SDKManager.init();
		SDKDelegate.init(context_);
		SDKResponseCallback.init(context_);
	}
	
	public static void setIsForeGround(boolean b)
	{
		// True stamps the current time and false clears it to 0, which isForeGround treats as not
		// in the foreground.
		if (b)
			activiTime_ = System.currentTimeMillis();
		else
			activiTime_ = 0;
	}
	
	public static boolean isForeGround()
	{
		if (context_ == null)
			return false;
		
		if (activiTime_ == 0)
			return false;
		
		long dt = System.currentTimeMillis() - activiTime_;
		
		// True only once the stamp is more than 2000 ms old: stamped at t, a call at t+1500 gives
		// false, while one at t+2500 gives true.
		if (dt > 2000)
			return true;
		else
			return false;
	}
	
	/**
	 * Stores the value and echoes it back, so the result always equals the argument.
	 */
	public static boolean setIsGameForeGround(boolean isGameForeGround)
	{
		isGameForeGround_ = isGameForeGround;
		return isGameForeGround_;
	}
	
	public static boolean getIsGameForeGround()
	{
		return isGameForeGround_;
	}
	
	public static void setBootParams(String bootParams)
	{
		appBootParams_ = bootParams;
	}
	
	
	public static String getAppBootParams()
	{
		return appBootParams_;
	}
	
	public static String getResourcesSearchPath()
	{
		// Both packed archives must be present in assets; if either is missing, the empty string
		// is returned instead of the resources path.
		boolean isLibtuyoogameExist = FileManager.getInstance().isAssetsFileExist(context_, "libtuyoogame.so.7z");
		boolean isResourcesExist = FileManager.getInstance().isAssetsFileExist(context_, "resources.7z");
		
		if (isLibtuyoogameExist && isResourcesExist){
			return FileManager.getInstance().getGameResourcesPath(context_);
		}else{
			return "";
		}
	}
	
	public static String readFromResource(String fileName)
	{
		return FileManager.getInstance().readFileFromAssets(fileName);
	}
	
	public static String callNicaiEncode(String data)
	{
		
		return SDKManager.callNicaiEncode(data);
	}
	
	public static double getAvailableCapacity(boolean isSdcard)
	{
		return FileManager.getInstance().getAvailableCapacity(isSdcard);
	}
	
	public static String getWritablePath(boolean isSdcard)
	{
		return FileManager.getInstance().getWritablePath(isSdcard);
	}
	
	public static boolean createDir(String dirPath)
	{
		return FileManager.getInstance().createDir(dirPath);
	}
	
	public static boolean deleteFile(String filePath)
	{
		return FileManager.getInstance().deleteFile(filePath);
	}
	
	public static boolean createFile(String filePath)
	{
		return FileManager.getInstance().createFile(filePath);
	}
	
	public static String[] listSubFiles(String dirPath)
	{
		return FileManager.getInstance().listSubFiles(dirPath);
	}
	
	public static void installAPK(final String apkPath)
	{
		PackageManager pm = context_.getPackageManager();
        // getPackageArchiveInfo gives null for a file that cannot be parsed as an APK, and then
        // the method does nothing.
        PackageInfo info = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_ACTIVITIES);
        
        if (info != null)
        {
        	String pkgName = info.packageName;
        	int versionCode = info.versionCode;
        	Log.d(TAG, "apk install package name: " + pkgName);
            Log.d(TAG, "apk install version code: " + versionCode);
        	
        	String currentPkgName = context_.getPackageName();
        	try {
				// Only an APK with this app's own package name gets the duplicate check; any other
				// package goes straight to the installer.
				if (pkgName.equals(currentPkgName)) //同包名
				 {
					ApplicationInfo appInfo = context_.getPackageManager().getApplicationInfo(currentPkgName, 0);
					String oldApkFilePath = appInfo.sourceDir;
					Log.d(TAG, "old apk path: " + oldApkFilePath);
					// Checksums of the installed APK at sourceDir and of the new file are
					// compared; a case-insensitive match means the same build, so the new file is
					// deleted and no installer opens.
					String oldApkMd5 = FileManager.getInstance().getFileMD5(new File(oldApkFilePath));
					String newApkMd5 = FileManager.getInstance().getFileMD5(new File(apkPath));
					
					if (Validator.isValidString(newApkMd5) && oldApkMd5.equalsIgnoreCase(newApkMd5)) //md5一致
					{
						Log.d(TAG, "old apk's md5 is equal with new apk's md5, del new apk file...");
						//del new apk file
						FileManager.getInstance().deleteFile(apkPath);
						return;
					}
				 }
				Log.d(TAG, "install new apk....");
				Intent i = new Intent(Intent.ACTION_VIEW);
	            // The package-archive MIME type with ACTION_VIEW hands the file to the system
	            // installer.
	            i.setDataAndType(Uri.fromFile(new File(apkPath)), "application/vnd.android.package-archive");
	            context_.startActivity(i);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			} 
        }
	}
	
	public static void getDataFromClipboard()
	{
		((Cocos2dxActivity)context_).runOnUiThread(new Runnable() {
            public void run() {
            	ClipboardManager clipboard = (ClipboardManager)context_.getSystemService(Context.CLIPBOARD_SERVICE);
            	// Only the first clip item is read, and an empty clipboard or a non-text item ends
            	// without calling onFinishGetDataFromClipboard, so native code gets no reply at
            	// all.
            	ClipData cd = clipboard.getPrimaryClip();
            	if (cd != null) {
            		// 非文本内容的剪贴板条目没有文字
            		CharSequence text = cd.getItemAt(0).getText();
            		if (text != null) {
            			String data = text.toString();
            			onFinishGetDataFromClipboard(data);
            		}
            	}
            }
        });
	}
	
	public static void setSchemeData(Uri uri)
	{
		uri_ = uri;
	}

	/**
	 * Neither parameter is read; a reply is always sent, with the empty string when no Uri has
	 * been stored.
	 */
	public static void getDataFromSchemeUrl(String params1, String params2) {

		if (uri_ != null) {
			onFinishGetDataFromScheme(uri_.toString());
		}else{
			onFinishGetDataFromScheme("");
		}
	}

	

	/**
	 * Returns at once; the dialog is built later on the UI thread with the captured strings.
	 */
	public static void showAlert(final String titles, final String content, final String button0, final String button1, final String button2)
	{
		((Cocos2dxActivity)context_).runOnUiThread(new Runnable() {
            public void run() {
            	Alert.getInstance().showAlert(titles, content, button0, button1, button2);
            }
        });
	}

	
	/**
	 * Only stored and read here; nothing in this class acts on it.
	 */
	protected static boolean appFlyerEnabled = false;
	public static void enableAppFlyer(boolean enabled)
	{
		appFlyerEnabled = enabled;
	}
	
	public static boolean isAppFlyerEnabled()
	{
		return appFlyerEnabled;
	}
	
	/**
	 * Result slot written on the UI thread and read by the caller after wait returns; concurrent
	 * callers share it.
	 */
	private static boolean _hasLocalAccount;
	public static boolean hasLocalAccount()
	{
		final Cocos2dxActivity act = (Cocos2dxActivity)context_;
		final Runnable obj = new Runnable() {
	    	public void run() {
	    		_hasLocalAccount = SDKManager.hasLocalAccount();
	    		synchronized (this)
	    		{
	    			this.notify();
	    		}
	    	}
	    };
	    
	    // The caller holds obj's lock from posting until wait releases it, so the UI thread's
	    // synchronized notify cannot run before the caller is waiting.
	    synchronized (obj)
	    {
	    	act.runOnUiThread(obj);
	    	try {
	    		obj.wait();
			} catch (Exception e) {
				e.printStackTrace();
			}
	    }
		
		return _hasLocalAccount;
	}
	
	/**
	 * Same result-slot pattern as _hasLocalAccount, filled by SDKManager.getLastLoginType on the
	 * UI thread.
	 */
	private static String _lastLoginType;
	public static String getLastLoginType()
	{
		final Cocos2dxActivity act = (Cocos2dxActivity)context_;
		final Runnable obj = new Runnable() {
	    	public void run() {
	    		_lastLoginType = SDKManager.getLastLoginType();
	    		synchronized (this)
	    		{
	    			this.notify();
	    		}
	    	}
	    };
	    
	    synchronized (obj)
	    {
	    	act.runOnUiThread(obj);
	    	try {
	    		obj.wait();
			} catch (Exception e) {
				e.printStackTrace();
			}
	    }
		
		return _lastLoginType;
	}
	
	/**
	 * Unlike its neighbours, this reads SDKManager on the calling thread; a list of a and b
	 * becomes the string ["a","b"].
	 */
	public static String getLoginTypes()
	{
		List<String> loginTypes = SDKManager.getLoginTypes();
		JSONArray array = new JSONArray();
		for(String str : loginTypes)
		{
			array.put(str);
		}
		
		return array.toString();
	}
	
	/**
	 * Filled on the UI thread for the captured type, using the same lock-and-wait handshake as
	 * hasLocalAccount.
	 */
	private static String _typeName;
	public static String getTypeName(final String type)
	{
		final Cocos2dxActivity act = (Cocos2dxActivity)context_;
		final Runnable obj = new Runnable() {
	    	public void run() {
	    		_typeName = SDKManager.getTypeName(type);
	    		synchronized (this)
	    		{
	    			this.notify();
	    		}
	    	}
	    };
	    
	    synchronized (obj)
	    {
	    	act.runOnUiThread(obj);
	    	try {
	    		obj.wait();
			} catch (Exception e) {
				e.printStackTrace();
			}
	    }
		
		return _typeName;
	}
	
	public static boolean canSendSMS()
	{
		return SendSMS.getInstance().canSendSMS();
	}
	
	/**
	 * Returns immediately; the send itself runs later on the UI thread.
	 */
	public static void sendSMS(final String msBody, final String recipients)
	{
		((Cocos2dxActivity)context_).runOnUiThread(new Runnable() {
            public void run() {
            	SendSMS.getInstance().sendSMS(msBody, recipients);
            }
        });
	}
	
	public static String gatherRealTimeSysInfo()
	{
		return SystemInfo.getInstance().getRealTimeDynamicInfo();
	}
	
	public static String gatherStaticSysInfo()
	{
		return SystemInfo.getInstance().getAllStaticInfo();
	}
	
	public static void pushLocalNotificationsAtRegularTime(String msg, String identify, double npcretime, double npcnexttime)
	{
		// The manager takes identify before msg, so the first two arguments are swapped on the way
		// through; the same holds for the two calls below.
		TYNotificationManager.getInstance().pushLocalNotificationsAtRegularTime(identify, msg, npcretime, npcnexttime);
	}
	
	public static void pushLocalNotification(String msg, String identify, double time)
	{
		TYNotificationManager.getInstance().pushLocalNotification(identify, msg, time);
	}
	
	public static void resetLocalNotification(String msg, String identify, double time)
	{
		TYNotificationManager.getInstance().resetLocalNotification(identify, msg, time);
	}

	public static void cancelLocalNotification(String identify)
	{
		TYNotificationManager.getInstance().cancelLocalNotification(identify);
	}
	
	public static void cancelAllLocalNotifications()
	{
		TYNotificationManager.getInstance().cancelAllLocalNotifications();
	}
	
	/**
	 * This method and the next three call GameActivity on the caller's thread, with no
	 * runOnUiThread hop as changeViewMode uses.
	 */
	public static void setUserCustomAvatar()
	{
		((GameActivity)context_).setUserCustomAvatar();
	}
	
	public static void openCamera(String uploadUrl)
	{
		((GameActivity)context_).openCamera(uploadUrl);
	}
	
	public static void pickAndResavePhoto(String uploadUrl)
	{
		((GameActivity)context_).pickAndResavePhoto(uploadUrl);
	}
	
	public static void postLifePic()
	{
		((GameActivity)context_).postLifePic();
	}
	
	/**
	 * The orientation is captured final so the posted Runnable can apply it on the UI thread.
	 */
	public static void changeViewMode(final int orientation)
	{
		final GameActivity act = (GameActivity)context_;
		act.runOnUiThread(new Runnable() {
            public void run() {
            	act.changeViewMode(orientation);
            }
        });
	}
	
	/**
	 * The JSON string is passed unchanged to SDKManager, but only once the UI thread runs the
	 * task.
	 */
	public static void callSDKFunction(final String jsonStr)
	{
		((Cocos2dxActivity)context_).runOnUiThread(new Runnable() {
            public void run() {
            	SDKManager.callSDKFunction(jsonStr);
            }
        });
	}
	
	public static void hideSplashView()
	{
		((GameActivity)context_).hideSplashView();
	}
	
	/**
	 * Space-separated millisecond values become the pattern, so "0 200 100 200" gives
	 * {0,200,100,200}; repeat is the index to loop from, with -1 meaning play once. Two adjacent
	 * spaces yield an empty token, and parseLong then throws.
	 */
	public static void vibrate(String times, int repeat)
	{
		String[] items = times.split(" ");
		long[] patterns = new long[items.length];
		for (int i = 0; i < items.length; i++) {
		    patterns[i] = Long.parseLong(items[i]);
		}
		((Vibrator) context_.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(patterns, repeat);
	}
	
	public static void cancelVibrate()
	{
		// Stops any pattern started by vibrate.
		Vibrator mVibrator = ((Vibrator) context_.getSystemService(Context.VIBRATOR_SERVICE));
		mVibrator.cancel();
	}
	
	public static boolean isWXAppInstalled()
	{
		return isInstalled("com.tencent.mm");
	}
	
	/**
	 * Exact, case-sensitive comparison across all installed packages; a null name always gives
	 * false.
	 */
	public static boolean isInstalled(String packageName) {  
        boolean found = false;  
        PackageManager pm = context_.getPackageManager();  
        List<PackageInfo> lst = pm.getInstalledPackages(0);  
        for (PackageInfo pi : lst) {  
            if (null != packageName && packageName.equals(pi.packageName)) {  
                found = true;  
                break;  
            }  
        }  
        return found;  
    }

	/**
	 * Returns nothing; the answer goes to the game as a JSON callback, and no callback is sent at
	 * all when the context or package name is missing.
	 */
	public static void thirdAppInstallOrNot(String pkgName, String scheme, int othParams)
	{
		if(context_ == null || !Validator.isValidString(pkgName))
		{
			return ;
		}
		//1.获得包管理器
		PackageManager pm = context_.getPackageManager();
		//2.获得安装的应用程序
		List<PackageInfo> packageinfos = pm.getInstalledPackages(0);
		boolean isInstalled = false;
		//3.遍历
		for (int i = 0; i < packageinfos.size(); i++) {
			//4.获得其中一个应用程序
			PackageInfo info = packageinfos.get(i);
			//5.获得包名
			String packageName = info.packageName;
			// Case-insensitive here, unlike isInstalled, so differently cased names still match.
			if (pkgName.equalsIgnoreCase(packageName)) {
				isInstalled = true;
				break;
			}
		}
		try {
			JsonWrapper json = new JsonWrapper();
			// The reply echoes the inputs and adds the installed flag, so the receiver can pair it
			// with its request.
			json.setCmd(SDKResponseCallback.SDKResponseType.third_app_install_ret);
			json.set("packageName", pkgName);
			json.set("scheme", scheme);
			json.set("appCode", Integer.valueOf(othParams));
			json.set("installed", Boolean.valueOf(isInstalled));
			
			SDKResponseCallback.onCallJSFunction(json.getJsonStr());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Any failed check on the patch path, file existence or MD5 logs and returns without reaching
	 * native code.
	 */
	public static void patchAndInstallAPK(String patchFilePath, String mergeApkMD5)
	{
		Log.d(TAG, "patch file: " + patchFilePath);
		Log.d(TAG, "merge apk md5: " + mergeApkMD5);
		if (!Validator.isValidString(patchFilePath))
		{
			Log.e(TAG, "patch file is empty!!!");
			return ;
		}
		File patchFile = new File(patchFilePath);
		if (!patchFile.exists()) {
			Log.e(TAG, "patch file not exist!!!");
			return ;
		}
		
		if (!Validator.isValidString(mergeApkMD5)) {
			Log.e(TAG, "md5 is empty!!!");
			return ;
		}
		
		String pkgName = context_.getPackageName();
		try {
			ApplicationInfo appInfo = context_.getPackageManager().getApplicationInfo(pkgName, 0);
			String oldApkFilePath = appInfo.sourceDir;
			Log.d(TAG, "oldApkPath: " + oldApkFilePath);
			// Native code gets the installed APK path as the merge base, together with the patch
			// and the MD5 the merged result must have.
			onPatchAndInstallAPK(oldApkFilePath, patchFilePath, mergeApkMD5);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 开启第三方应用
	 * @param pkgName
	 * @param scheme
	 * @param othParams
	 */
	public static void openThirdApp(String pkgName, String scheme, int othParams)
	{
		// scheme and othParams are not used here.
		if(context_ == null || !Validator.isValidString(pkgName))
		{
			return ;
		}
		
		try {
			PackageManager pm = context_.getPackageManager();// 获得PackageManager对象
			// A missing launch intent or a failed start ends in the catch block, which prints the
			// exception.
			Intent intent = pm.getLaunchIntentForPackage(pkgName);
			context_.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static String getMetaDataValue(String name)
	{
		// Needs context_ to be a GameActivity, like the photo and avatar helpers.
		return ((GameActivity)context_).getMetaData(name);
	}
	
	/** 用浏览器打开下载地址
	 * */
	public static void downLoadAppByBrowser(String url)
	{
		if (!Validator.isValidString(url))
		{
			return ;
		}
		try {
			Log.d("FrameworkHelper", "DownApp " + url);
			Intent buyBlueIntent = new Intent();
			buyBlueIntent.setAction(Intent.ACTION_VIEW);
			buyBlueIntent.setData(Uri.parse(url));
			// NEW_TASK lets the browser start even when context_ is not an Activity.
			buyBlueIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context_.startActivity(buyBlueIntent);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Null until setBootParams stores a value; getAppBootParams returns it as is.
	 */
	private static String appBootParams_;
}
