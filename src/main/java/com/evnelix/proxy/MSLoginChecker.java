/*
 * Checks a channel login against a server and records the user id the server returns. checkLogin
 * turns an MSUserInfo into a JSON request and posts it on a new thread. The result is reported
 * only through the listener, on that thread. On HTTP-level status 200 it reads res.udata.id and
 * passes it to setLoginUserID, which stores it in static fields and reports the login to StatMob
 * statistics. Because the ids are static, every caller in the process sees the id from the latest
 * successful check.
 */
package com.evnelix.proxy;

import android.content.Context;
import android.text.TextUtils;

import com.landalia.statisticmob.IStatistic;
import com.landalia.statisticmob.StatMob;
import com.landalia.statisticmob.global.InitParams;
import com.evnelix.http.OkHttpUtil;
import com.evnelix.proxy.utils.MD5;
import com.evnelix.proxy.utils.MSLog;

import org.json.JSONObject;

/**
 * A single enum constant serves as the shared instance, and getInstall returns it.
 */
public enum MSLoginChecker {
    INSTALL;
    private static final String JSON_APP_VERSIONCODE = "appversioncode";
    private static final String JSON_SUBCHANNEL = "mssubchannel";
    private final static String JSON_REQUEST_NAME = "ms_request";
    /**
     * Both ids start as empty strings. uid changes only through setUserId, so readers get "" until
     * the first login id is recorded.
     */
    private static String uid = "";
    private static String loginUid = "";
    private final static String JSON_CHECK_LOGIN = "check_login";
    private final static String JSON_USER_DATA = "udata";
    private final static String JSON_CHANNEL_INFO = "cinfo";
    private final static String JSON_EXTEND_JSON = "extendJson";
    private final static String JSON_LOGIN_TYPE = "login_type";
    private final static String JSON_CPUID = "cpuid";
    private final static String JSON_ACCESS_TOKEN = "access_token";
    private final static String JSON_CHANNEL_LOGIN_TYPE = "login_type";
    private final static String JSON_CHANNEL_NAME = "cname";
    private final static String JSON_APPID = "appid";
    private final static String JSON_CHANNEL_ID = "cid";
    private final static String JSON_SUB_CHANNEL = "subchannel";
    private static final String JSON_SIGN = "sign";
    private final static String JSON_UID = "id";
    private static final String Tag = "MSLoginChecker";
    private IMSLoginCheckListener checkListener;

    public static MSLoginChecker getInstall() {
        return INSTALL;
    }

    /**
     * A null id is ignored, so the previously stored uid survives.
     */
    private static final void setUserId(String id) {
        synchronized (MSLoginChecker.class) {
            if (id != null) {
                MSLoginChecker.uid = id;
            }
        }
    }

    public final static String getCurrentUserId() {
        return uid;
    }

    public final static String getLoginUid() {
        return loginUid;
    }

    /**
     * A null or empty id returns at once, leaving uid, loginUid and the statistics untouched.
     * Otherwise both static ids get the same value, and StatMob receives it as the user id and as
     * a login event.
     */
    public static void setLoginUserID(final Context context, final String _loginUid) {
        if (_loginUid == null || _loginUid.length() <= 0) return;
        MSLoginChecker.setUserId(_loginUid);
        MSLoginChecker.loginUid = _loginUid;
        //statistic
        IStatistic s = StatMob.getInstance(context);
        s.setUserId("" + MSLoginChecker.loginUid);
        s.onLogin(null, 0, _loginUid, null);
    }

    /**
     * Returns false without starting anything if any argument is null. A true result only means
     * the request thread was started, and the outcome arrives later through exactly one of
     * checkSuccess or checkFail.
     */
    public boolean checkLogin(final Context context, final MSUserInfo userinfo, final String url, final IMSLoginCheckListener listener) {
        if (context == null || userinfo == null || url == null || listener == null) {
            return false;
        }
        checkListener = listener;
        Thread thread = new Thread() {
            @Override
            public void run() {
                // status stays 0 if anything before the status read throws, such as the request,
                // JSON parsing or a missing integer "status". That routes the listener to
                // checkFail with "network error".
                int status = 0;
                String retMsg;
                try {
                    String json = getCheckLoginJosn(context, userinfo).toString();
                    //http request
                    MSLog.i(Tag, "MSLoginChecker json length=" + json.length());
                    MSLog.i(Tag, "MSLoginChecker url=" + url);
                    String ret = OkHttpUtil.toString(OkHttpUtil.obtainPostRequest(url, json));
                    MSLog.d(Tag, "MSLoginChecker ret=" + ret);
                    JSONObject response = new JSONObject(ret);
                    status = response.getInt("status");
                    if (status == 200) {
                        // A failure to read res.udata.id is only logged. The check still counts as
                        // successful and retMsg is still the whole res object as text.
                        try {
                            JSONObject o = response.getJSONObject("res");
                            o = o.getJSONObject("udata");
                            String _loginUid = o.getString("id");
                            MSLog.i("loginUid = " + _loginUid);
                            setLoginUserID(context, _loginUid);
                        }catch (Exception e){
                            MSLog.e(StatMob.getTrace(e));
                        }
                        retMsg = response.getJSONObject("res").toString();
                    } else {
                        // For any status other than 200, the server's "msg" text is passed on. If
                        // "msg" is missing, the exception turns it into "network error".
                        retMsg = response.getString("msg");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    retMsg = "network error";
                }
                MSLog.d(Tag, "check login status=" + status);
                if (status == 200) {
                    listener.checkSuccess(retMsg);
                } else {
                    listener.checkFail(retMsg);
                }
            }
        };
        thread.start();
        return true;
    }

    /**
     * The sign is the MD5 of appid, channel id and app key joined as strings. For example, "a1",
     * "c2" and "k3" give the MD5 of "a1c2k3", and a null part joins as the text "null".
     * "login_type" appears twice: "0" at the top level and "101" inside cinfo.
     */
    private JSONObject getCheckLoginJosn(Context context, MSUserInfo userinfo) throws Exception {
        JSONObject json = new JSONObject();
        json.put(JSON_REQUEST_NAME, JSON_CHECK_LOGIN);
        json.put(JSON_USER_DATA, createUData(userinfo));
        json.put(JSON_SIGN, MD5.toMD5(userinfo.getAppid() + userinfo.getChannelId() + userinfo.getAppkey()));
        json.put(JSON_CHANNEL_INFO, createCInfo(context, "101", userinfo));
        json.put(JSON_LOGIN_TYPE, "0");
        json.put(JSON_EXTEND_JSON, createExtendJson(userinfo.getExtendJson()));
        return json;
    }

    /**
     * mssubchannel uses the user info's value unless it is empty, which is also what
     * getMsSubChannel returns when it is unset. In that case it falls back to MSBaseProxy.subData.
     * Any exception is swallowed, so fields put before the failure are still sent.
     */
    private JSONObject createCInfo(Context context, String loginType, MSUserInfo userinfo) {
        JSONObject json = new JSONObject();
        try {
            json.put(JSON_CHANNEL_NAME, userinfo.getChannelName());
            json.put(JSON_CHANNEL_ID, userinfo.getChannelId());
            json.put(JSON_APPID, userinfo.getAppid());
            json.put(JSON_CHANNEL_LOGIN_TYPE, loginType);
            json.put(JSON_SUB_CHANNEL, MSBaseProxy.subChannel);
            json.put(JSON_SUBCHANNEL, TextUtils.isEmpty(userinfo.getMsSubChannel()) ? MSBaseProxy.subData : userinfo.getMsSubChannel());
            json.put(JSON_APP_VERSIONCODE, InitParams.getVerCode(context));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * The "id" sent here is the channel's user id. The id the server sends back is stored
     * separately through setLoginUserID.
     */
    private JSONObject createUData(MSUserInfo userinfo) {
        JSONObject json = null;
        try {
            json = new JSONObject();
            json.put(JSON_UID, userinfo.getChannelUid());
            json.put(JSON_CPUID, userinfo.getCpUserId());
            json.put(JSON_ACCESS_TOKEN, userinfo.getChannelToken());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * A null or malformed string is caught and yields null. org.json's put drops a key whose value
     * is null, so the request then has no extendJson entry.
     */
    private JSONObject createExtendJson(String extendJson) {
        JSONObject json = null;
        try {
            json = new JSONObject(extendJson);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

}
