/*
 * Reports a finished login to the game proxy and then to remote login servers, choosing the
 * request by login type. Account logins (type 0) post the callback JSON from getJosnForCallback.
 * The post is skipped when checkData finds the id saved within 24 hours, and saveData records the
 * id on a "200" status. Guest and all other types post the check JSON from getJosn. When the
 * "kra_adch" meta-data is set, they also post device identifiers with the sub-channel and user id.
 * All network work runs on new background threads, and the replies are only logged or cached.
 */
package com.evnelix.logincallback;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.landalia.statisticmob.global.LandaliaLog;
import com.landalia.statisticmob.global.InitParams;
import com.evnelix.http.OkHttpUtil;
import com.evnelix.proxy.MSGameProxy;
import com.evnelix.proxy.MSLoginChecker;
import com.evnelix.proxy.utils.MD5;
import com.evnelix.proxy.utils.MSLog;
import com.evnelix.proxy.utils.MSManifestUtil;
import com.evnelix.proxy.utils.MSReflectUtils;
import com.evnelix.util.common.MSSdkUtil;

import java.lang.reflect.Method;

import org.json.JSONException;
import org.json.JSONObject;

public final class MSLoginCallback {
    private static final String Tag = "MSLoginCallback";
    /**
     * This value is sent as callback_ver in both request bodies.
     */
    private static final String LOGIN_VERSION = "1.0.000";
    private static String POST_URL = "http://f2.login.example:8000/CpLogin/check_login.php"; //验证登录
    private static String POST_URL_1 = "http://f2.login.example:8000/CpLogin/login_callback.php"; //登录成功后回调
    /**
     * The kra_adch meta-data value is appended to this prefix to form the device-identifier upload
     * address.
     */
    private static String POST_URL_IMEI ="http://f2.login.example:8003/conversion/conversion.php?version="; 			//手机imei

    /**
     * These are the type values LoginCallback accepts; any other value takes the same path as
     * LOGIN_GUEST.
     */
    public static final int LOGIN_ACCOUNT = 0x0;
    public static final int LOGIN_GUEST = 0x1;

    private static final String JSON_REQUEST_NAME = "ms_request";
    private static final String JSON_CHECK_LOGIN = "check_login";
    private static final String JSON_APPID = "appid";
    private static final String JSON_LOGIN_TYPE = "login_type";
    private static final String JSON_CHANNEL_INFO = "cinfo";
    private static final String JSON_USERDATA = "udata";
    private static final String JSON_SIGN = "sign";
    private static final String JSON_CALLBACK_VER = "callback_ver";
    private static final String JSON_UID = "id";
    private static final String JSON_ACCESS_TOKEN = "access_token";
    private static final String JSON_CHANNEL_NAME = "cname";
    private static final String JSON_CHANNEL_ID = "cid";
    private static final String JSON_EXTEND_JSON = "extendJson";
    private static final String JSON_CPUID = "cpuid";
    private static final String JSON_SUB_CHANNEL= "subchannel";
    private static final String JSON_SUBCHANNEL= "mssubchannel";
    private static final String JSON_APP_VERSIONCODE= "appversioncode";
    
    private MSLoginCallback() {

    }

    /**
     * Builds the account callback body. udata carries the given id as cpuid and MSLoginChecker's
     * login uid as id, and cinfo carries the channel data. sign is the MD5 of appid, channel id
     * and app key joined in that order. A JSON failure is logged, and the partly filled object is
     * still returned.
     */
    private static JSONObject getJosnForCallback(Context ctx, String uid) {
        // A missing key becomes an empty string. Each lookup reads the application meta-data
        // again.
        String appid = getMetaDataVaule(ctx, "ms_appid") != null ? getMetaDataVaule(ctx, "ms_appid").toString() : "";
        String appkey = getMetaDataVaule(ctx, "ms_appkey") != null ? (String) getMetaDataVaule(ctx, "ms_appkey") : "";
        String channel_id = getMetaDataVaule(ctx, "ms_channelid") != null ? getMetaDataVaule(ctx, "ms_channelid").toString() : "";
        String subchannel = MSSdkUtil.getSubChannel(ctx);

        JSONObject request = new JSONObject();
        try {
            request.put(JSON_REQUEST_NAME, JSON_CHECK_LOGIN);
            // userdata
            JSONObject udata = new JSONObject();
            udata.put(JSON_CPUID, uid);
            udata.put(JSON_UID, MSLoginChecker.getLoginUid());
            udata.put(JSON_ACCESS_TOKEN, "");
            request.put(JSON_USERDATA, udata);

            //cinfo
            JSONObject cinfo = new JSONObject();
            cinfo.put(JSON_CHANNEL_NAME, "kra");
            cinfo.put(JSON_CHANNEL_ID, channel_id);
            cinfo.put(JSON_APPID, appid);
            cinfo.put(JSON_SUB_CHANNEL, subchannel);
            // For example, appid "10", channel id "3" and key "k" are hashed as "103k"; getJosn
            // builds its sign the same way.
            String sign = MD5.toMD5(appid + channel_id + appkey);
            request.put(JSON_SIGN, sign);
            request.put(JSON_CHANNEL_INFO, cinfo);
            // login_type 0 marks the account callback; getJosn sends 1.
            request.put(JSON_LOGIN_TYPE, 0);
            request.put(JSON_CALLBACK_VER, LOGIN_VERSION);
            JSONObject jo = new JSONObject();
            request.put(JSON_EXTEND_JSON, jo);
        } catch (Exception e) {
            MSLog.e(Tag, e.getStackTrace().toString());
        }
        return request;
    }

    /**
     * Builds the guest check body. It matches getJosnForCallback except that udata carries only
     * the given id, cinfo adds the mssubchannel meta-data and the InitParams version code, and
     * login_type is 1.
     */
    private static JSONObject getJosn(Context ctx, String uid) {
        String appid = getMetaDataVaule(ctx, "ms_appid") != null ? getMetaDataVaule(ctx, "ms_appid").toString() : "";
        String appkey = getMetaDataVaule(ctx, "ms_appkey") != null ? (String) getMetaDataVaule(ctx, "ms_appkey") : "";
        String channel_id = getMetaDataVaule(ctx, "ms_channelid") != null ? getMetaDataVaule(ctx, "ms_channelid").toString() : "";
        String verCode = InitParams.getVerCode(ctx) != null ? InitParams.getVerCode(ctx).toString() : "";
        String mssubchannel = getMetaDataVaule(ctx, "mssubchannel") != null ? getMetaDataVaule(ctx, "mssubchannel").toString() : "";
        String subchannel = MSSdkUtil.getSubChannel(ctx);
        JSONObject request = new JSONObject();
        try {
            request.put(JSON_REQUEST_NAME, JSON_CHECK_LOGIN);
            // userdata
            JSONObject udata = new JSONObject();
            udata.put(JSON_UID, uid);
            udata.put(JSON_ACCESS_TOKEN, "");
            request.put(JSON_USERDATA, udata);

            //cinfo
            JSONObject cinfo = new JSONObject();
            cinfo.put(JSON_CHANNEL_NAME, "kra");
            cinfo.put(JSON_CHANNEL_ID, channel_id);
            cinfo.put(JSON_APPID, appid);
            cinfo.put(JSON_SUB_CHANNEL, subchannel);
            cinfo.put(JSON_SUBCHANNEL, mssubchannel);
            
            cinfo.put(JSON_APP_VERSIONCODE, verCode);

            String sign = MD5.toMD5(appid + channel_id +
                    appkey);
            request.put(JSON_SIGN, sign);
            request.put(JSON_CHANNEL_INFO, cinfo);
            request.put(JSON_LOGIN_TYPE, 1);
            request.put(JSON_CALLBACK_VER, LOGIN_VERSION);
            JSONObject jo = new JSONObject();
            request.put(JSON_EXTEND_JSON, jo);
        } catch (Exception e) {
            MSLog.e(Tag, e.getStackTrace().toString());
        }
        return request;
    }

    /**
     * Takes the type from MSSdkUtil: only the string "1" selects LOGIN_GUEST, while empty, null or
     * any other value selects LOGIN_ACCOUNT.
     */
    public static final void LoginCallback(final Context context, final String userId) {
        String strType = MSSdkUtil.getLoginType(context);
        int type;
        if (!TextUtils.isEmpty(strType) && "1".equals(strType)) {
            type = LOGIN_GUEST;
        } else {
            type = LOGIN_ACCOUNT;
        }
        LoginCallback(context, userId, type);
    }
    public static final void LoginCallback(final Context context, final String userId, int type) {
        LoginCallbackreal(context, userId, type);
    }
    public static final void LoginCallbackreal(final Context context, final String userId, int type) {
        MSLog.d(Tag, "LoginCallback  type " + type + " userId " + userId);

        // The proxy is told about the login synchronously, before any network thread starts.
        syncLoginCallBack(context, type, userId);
        // Concatenation turns a missing meta-data value into the text "null", which the check
        // below treats like an empty value.
        String adch = "" + MSManifestUtil.getMetaDataVaule(context,"kra_adch");
        
        boolean isupp = false;
        final String imeiUrl = POST_URL_IMEI + adch;
		if (!TextUtils.isEmpty(adch) && !adch.equals("null")) {
			isupp = true;	
		}
		// Device identifiers for slots 0 and 1 are read on the caller's thread for every type, but
		// only the guest and default paths send them.
		String imei1 = getImei(context,0);
		String imei2 = getImei(context,1);
		final JSONObject imeijson = new JSONObject();
		try {
			imeijson.put("imei1", imei1);
			imeijson.put("imei2", imei2);
			imeijson.put("subchannel", MSSdkUtil.getSubChannel(context));
			imeijson.put("id", userId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		MSLog.d(Tag, imeijson.toString());
        if (type == LOGIN_ACCOUNT) {
            new Thread() {
                @Override
                public void run() {
                    try {
                        // A cached id less than a day old ends the thread before any request is
                        // sent.
                        if (checkData(context, userId)) {
                            MSLog.w(Tag,"checkData  return");
                            return;
                        }
                        JSONObject json = getJosnForCallback(context, userId);
                        MSLog.d(Tag, "callback:" + json.toString());
                        MSLog.d(Tag, "Callback url: " + POST_URL_1);
                        String result = OkHttpUtil.toString(OkHttpUtil.obtainPostRequest(POST_URL_1, json.toString()));
                        MSLog.i("callback result = " + result);
                        // A non-2xx reply leaves result empty, and parsing it throws into the
                        // catch below, so nothing is saved.
                        String status = new JSONObject(result).getString("status");
                        //status == 200 ，保存cpuid到本地
                        if (status != null && status.equals("200")) {
                            // Only a "200" status records the id, which lets checkData skip this
                            // callback for 24 hours.
                            saveData(context, userId);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }.start();
        } else if(type == LOGIN_GUEST){
            new Thread() {
                @Override
                public void run() {
                    try {
                        String json = getJosn(context, userId).toString();
                        MSLog.d(Tag, "check:" + json);
                        MSLog.d(Tag, "Check url: " + POST_URL);
                        // The check reply is only logged; nothing here reads or stores it.
                        String checkresult = OkHttpUtil.toString(OkHttpUtil.obtainPostRequest(POST_URL, json));
                        MSLog.i("checklogin result = " + checkresult);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }.start();
			// The device-identifier upload runs on its own thread, alongside the check request, so
			// the order of the two posts is not fixed.
			if(isupp){
				new Thread(){
					 @Override
			            public void run() {
		   					
					try {
						String result = OkHttpUtil.toString(OkHttpUtil.obtainPostRequest(imeiUrl, imeijson.toString()));	
						MSLog.d("result = " + result);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}.start();
			}
        }else{//全渠道默认走切游客登录流程
        	
        	   // Unknown type values take the guest path: the same check post and the same
        	   // optional device-identifier upload.
        	   new Thread() {
                   @Override
                   public void run() {
                       try {
                           String json = getJosn(context, userId).toString();
                           MSLog.d(Tag,json);
                           String checkresult = OkHttpUtil.toString(OkHttpUtil.obtainPostRequest(POST_URL, json));
                           MSLog.d("checklogin result = " + checkresult);
                       } catch (Exception e) {
                           e.printStackTrace();
                       }
                   }
               }.start();
			if(isupp){
				new Thread(){
					 @Override
			            public void run() {
		   					
					try {
						String result = OkHttpUtil.toString(OkHttpUtil.obtainPostRequest(imeiUrl, imeijson.toString()));	
						MSLog.d("result = " + result);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}.start();
			}
        }
    }

    /**
     * Passes the type and user id to MSGameProxy in a Bundle under the keys "callBackType" and
     * "userId".
     */
    private static void syncLoginCallBack(Context ctx, int loginCallBackType,
                                          String uid) {
        Bundle data = new Bundle();
        data.putInt("callBackType", loginCallBackType);
        data.putString("userId", uid);
        MSGameProxy.getInstance().syncLoginCallBack(ctx, data);
    }

    /**
     * Looks up MSVIVOSdk by reflection and calls its syncLoginCallBack with the display name. A
     * missing class skips the call, and a reflection failure is logged.
     */
    private static void syncVivoCallBack(String displayName) {
        Class<?> cls;

        try {
            cls = MSReflectUtils.getClass("com.evnelix.proxy.vivo.MSVIVOSdk");
            if (cls != null) {
                Method setMehtod = MSReflectUtils.getMethod(cls, "syncLoginCallBack", new Class[]{
                        String.class});
                Object instance = MSReflectUtils.getObject("com.evnelix.proxy.vivo.MSVIVOSdk");
                setMehtod.invoke(instance, displayName);
            }
        } catch (Exception e) {
            MSLog.w("syncLoginCallBack e = " + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Returns null when the key is absent or the meta-data cannot be read; each call fetches the
     * meta-data from the PackageManager again.
     */
    private static Object getMetaDataVaule(Context ctx, String key) {
        Object value = null;
        Bundle metaData = null;
        metaData = getApplicationMetaData(ctx);
        if (null != metaData) {
            value = metaData.get(key);
        }

        return value;
    }

    /**
     * Looks up the app's own package; a NameNotFoundException is logged and yields null instead of
     * propagating.
     */
    private static Bundle getApplicationMetaData(Context ctx) {
        Bundle metaData;
        try {
            String pkName = ctx.getPackageName();
            ApplicationInfo appInfo = ctx
                    .getPackageManager()
                    .getApplicationInfo(pkName,
                            PackageManager.GET_META_DATA);
            metaData = appInfo.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            MSLog.w(Tag, "getMetaData err=" + e.toString());
            metaData = null;
        }
        return metaData;
    }

	/**
	 * Tries three sources for the slot's device id and returns the first non-empty one. First a
	 * TelephonyManager obtained through a reflective getDefault(slot), then a reflective
	 * getDeviceIdGemini(slot), then plain getDeviceId. Each reflective attempt fails on its own
	 * and falls through. When every source fails or gives nothing, the result is an empty string.
	 */
	public static String getImei(Context ctx, int slot) {
	        try {
	            TelephonyManager phone = (TelephonyManager) ctx
	                    .getSystemService(Context.TELEPHONY_SERVICE);
	            if (phone != null) {
	                String val = null;
	                try {
	                    // 新方法
	                    Method getDefault = phone.getClass().getDeclaredMethod(
	                            "getDefault", new Class[] { int.class });
	                    if (getDefault != null) {
	                        getDefault.setAccessible(true);
	                        Object phoneInst = getDefault.invoke(phone,
	                                new Object[] { slot });
	                        if (phoneInst != null) {
	                            TelephonyManager phoneProxy = (TelephonyManager) phoneInst;
	                            val = phoneProxy.getDeviceId();
	                        }
	                    }
	                } catch (Exception e) {
	                    LandaliaLog.w("gie st e=" + e);
	                }
	                if (val != null && val.length() > 0) {
	                    return val;
	                }
	                try {
	                    // mtk 方法
	                    Method getDeviceIdGemini = phone.getClass()
	                            .getDeclaredMethod("getDeviceIdGemini",
	                                    new Class[] { int.class });
	                    if (getDeviceIdGemini != null) {
	                        getDeviceIdGemini.setAccessible(true);
	                        val = (String) getDeviceIdGemini.invoke(phone,
	                                new Object[] { slot });
	                    }
	                } catch (Exception e) {
	                    LandaliaLog.w("gie mtk e=" + e);
	                }
	                if (val != null && val.length() > 0) {
	                    return val;
	                }
	                // This fallback takes no slot, so slots 0 and 1 can both return the same id.
	                val = phone.getDeviceId();
	                if (val != null && val.length() > 0) {
	                    return val;
	                }
	            }
	        } catch (Exception e) {
	            LandaliaLog.w("gie e=" + e);
	        }

	        return "";
	    }
	 
    /**
     * Returns versionCode as text, or an empty string when the package is not found.
     */
    String getAppVersionCode(Context context) {
        String verCode = "";
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            verCode = "" + pi.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return verCode;
    }

    /**
     * versionName is joined to "", so a null name comes back as the text "null".
     */
    String getAppVersionName(Context context) {
        String verName = "";
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            verName = "" + pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return verName;
    }

    /**
     * 使用CPUID验证本地数据有效性
     *
     * @param ctx
     * @param id
     * @return false：本地数据无效，需要继续向服务器验证，或者调用callback
     * @return true：本地数据有效，可以直接返回
     */
    private static boolean checkData(Context ctx, String id) {
        // State lives in the "cpuid" preferences: "save" holds the saved ids joined end to end,
        // and "time" holds the moment of the last save.
        SharedPreferences share = ctx.getSharedPreferences("cpuid", Context.MODE_PRIVATE);
        Long time = share.getLong("time", 0);
        String store = share.getString("save", "");
        // Matching is a substring test on the joined ids, so any saved text that contains id
        // counts as a hit.
        if (store.contains(id)) {
            // One shared time covers all ids: a save 23 hours ago lets every stored id pass, and a
            // save 25 hours ago lets none pass.
            if (System.currentTimeMillis() - time <= 24 * 60 * 60 * 1000) {
                return true;
            }
        }
        return false;
    }

    /**
     * CPUID回调成功后缓存到本地
     *
     * @param ctx
     * @param id
     */
    private static void saveData(Context ctx, String id) {
        int maxLength = 2048;
        SharedPreferences share = ctx.getSharedPreferences("cpuid", Context.MODE_PRIVATE);
        String s = share.getString("save", "");
        //限定长度2048，超限后清空
        if (s.length() >= maxLength)
            s = "";
        s += id;
        SharedPreferences.Editor editor = share.edit();
        editor.putString("save", s);
        // Each save resets the shared time, which extends the 24-hour window for every id already
        // stored.
        editor.putLong("time", System.currentTimeMillis());
        // commit writes synchronously, and saveData is called from a background thread.
        editor.commit();
    }
}
