/*
 * Keeps the SDK's process-wide configuration and session state and builds the Retrofit clients
 * used for network calls. init must run first: it stores the server, activity, app id and client
 * id, then starts the login, callback, payment, utility, third-party, image and push parts.
 * saveLoginInfo and clearLoginInfo set and reset the session fields that the getters read, and
 * getUid and getLoginInfo fall back on each other. getRetrofit builds a new client against the
 * stored server or a given base URL, and can append a computed code parameter to each query.
 * updateServer replaces the server and asks six API holders to refresh.
 */
package com.alritra.gamesdk.api;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.squareup.okhttp.HttpUrl;
import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.alritra.gamecenter.android.thirdSDK.manager.ThirdSDKManager;
import com.alritra.gamesdk.data.ApiHelper;
import com.alritra.gamesdk.event.EventBus;
import com.alritra.gamesdk.gameutil.GameUtilManager;
import com.alritra.gamesdk.log.LogManager;
import com.alritra.gamesdk.login.LoginManager;
import com.alritra.gamesdk.login.model.LoginResult;
import com.alritra.gamesdk.login.model.data.LoginConfig;
import com.alritra.gamesdk.login.model.data.LoginInfo;
import com.alritra.gamesdk.login.network.LoginNetMsgCenter;
import com.alritra.gamesdk.model.PhoneInfo;
import com.alritra.gamesdk.pay.PayManager;
import com.alritra.gamesdk.pay.network.PayNetMsgCenter;
import com.alritra.gamesdk.push.TYPushManager;
import com.alritra.gamesdk.util.AsyncImageLoader;
import com.alritra.gamesdk.util.Http;
import com.alritra.gamesdk.util.ResourceUtil;
import com.alritra.gamesdk.util.SDKBufDir;
import com.alritra.gamesdk.util.SDKLog;
import com.alritra.gamesdk.util.SDKToast;
import com.alritra.gamesdk.util.AlriTraUtil;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.URISyntaxException;
import java.net.UnknownHostException;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import retrofit.GsonConverterFactory;
import retrofit.Retrofit;
import retrofit.RxJavaCallAdapterFactory;

public class SDKWrapper {
    private static final String ERROR_MSG_NO_NETWORK = "网络异常，请检查您的网络设置。";
    private static final String ERROR_MSG_NO_SERVICE = "服务器开小差了，请稍后再试。";
    private static SDKWrapper instance = null;
    private Activity mAct = null;
    private String mAppId;// 程序ID
    private String mClientId;// 客户端型号
    private String mAuthCode = null;
    /**
     * Starts as "0", which is not empty, so before any login getLoginInfo returns the still-null
     * loginInfo instead of a new empty one; clearLoginInfo sets it to null.
     */
    private String mUid = "0";
    private String mServer;// 服务器
    private String mExitSDK = null;
    private String topAct;
    private Bundle topData;
    private LoginManager loginManager = null;
    private LoginInfo loginInfo = null;
    private LoginConfig loginConfig;
    /**
     * Looked up from the context on the first isNetAvailable call and reused after that.
     */
    private ConnectivityManager manager = null;
    private Dialog curDialog;
    private boolean mLightMode;
    /**
     * Applied as connect timeout only when the value is non-zero and the unit is non-null, and
     * only to clients that getRetrofit builds after setTimeout.
     */
    private long clientTimeout = 0;
    private TimeUnit clietUnit = null;
    /**
     * Built on the first getPhoneInfo call and reused after that.
     */
    private PhoneInfo phoneInfoInstance;

    private SDKWrapper() {
    }

    public static SDKWrapper getInstance() {
        if (instance == null) {
            instance = new SDKWrapper();
        }
        return instance;
    }

    // Loads the 'nicai' native library when this class is initialized.
    static {
        System.loadLibrary("nicai");
    }

    /**
     * Returns a new client on each call, so the interceptor that getRetrofit adds never piles up
     * on a shared client.
     */
    private OkHttpClient getOkHttpClient() {
        // Default certificate and hostname verification
        return new OkHttpClient();
    }

    /**
     * Fills PhoneInfo from AlriTraUtil and Build fields; the report sent at the end carries only
     * the elapsed milliseconds and the device name, under code "5".
     */
    private void phoneInfoInit() {
        long start = System.currentTimeMillis();
        this.phoneInfoInstance = new PhoneInfo();
        phoneInfoInstance.setDevice(AlriTraUtil.getDeviceId());
        phoneInfoInstance.setPhoneType(AlriTraUtil.getPhoneType());
        phoneInfoInstance.setCpuId(AlriTraUtil.getCpuId());
        phoneInfoInstance.setDeviceName(Build.MODEL);
        //phoneNum
        phoneInfoInstance.setPhoneNum(AlriTraUtil.getPhoneNum());
        //imei
        phoneInfoInstance.setIMEI(AlriTraUtil.getIMEI());
        //imsi
        phoneInfoInstance.setIMSI(AlriTraUtil.getIMSI());
        //iccid
        phoneInfoInstance.setICCID(AlriTraUtil.getICCID());
        //androidId
        phoneInfoInstance.setAndroidId(AlriTraUtil.getAndroidId());
        //mac
        phoneInfoInstance.setMac(AlriTraUtil.getEncryptMac());
        //IMEI1
        phoneInfoInstance.setIMEI1(AlriTraUtil.getIMEI1());
        //IMEI2
        phoneInfoInstance.setIMEI2(AlriTraUtil.getIMEI2());
        //buildName
        phoneInfoInstance.setBuildName(Build.ID);
        //hardwareName
        phoneInfoInstance.setHardwareName(Build.HARDWARE);
        //osVersion
        phoneInfoInstance.setOsVersion(Build.VERSION.RELEASE);
        //osName
        phoneInfoInstance.setOsName("android");
        //apiLevel
        phoneInfoInstance.setApiLevel(String.valueOf(Build.VERSION.SDK_INT));
        //上报
        LogManager.getInstance().reportLog("5", String.valueOf(System.currentTimeMillis() - start), AlriTraUtil.getDeviceName());
    }

    private void refreshRetrofitApiServices() {
        // Called by updateServer right after the server changes; each of the six holders refreshes
        // its own API object.
        ApiHelper.getInstance().refreshApi();
        LogManager.getInstance().refreshApi();
        LoginNetMsgCenter.getInstance().refreshApi();
        PayNetMsgCenter.getIns().refreshApi();
        TYPushManager.getInstance().refreshApi();
        GameUtilManager.getIns().refreshApi();
    }

    private void setServer(String serv) {
        mServer = serv;
        if (!mServer.endsWith("/")) {
            mServer += "/";
        }
    }

    public void clearLoginInfo() {
        loginInfo = null;
        mAuthCode = null;
        // After this, getUid returns null until setUid or saveLoginInfo runs, and getLoginInfo
        // returns a new empty LoginInfo.
        mUid = null;
    }

    public Activity getAct() {
        return mAct;
    }

    public String getAppId() {
        return mAppId;
    }

    public String getAuthCode() {
        return mAuthCode;
    }

    public String getChannelName() {
        return getStringData("alritra_channelName");
    }

    public String getClientId() {
        return mClientId;
    }

    public String getCloudId() {
        return getStringData("alritra_cloudId");
    }

    public Context getContext() {
        return ThirdSDKManager.getIns().getContext();
    }

    /**
     * @return the curDialog
     */
    public Dialog getCurDialog() {
        return curDialog;
    }

    public String getDBFilePathOld(Context c) {
        return SDKBufDir.GetOldAccountDBFile(c);
    }

    public String getDBFolderPath(Context c) {
        // A null context gives null; app id "9999" uses the overload without an app id, and any
        // other value, null included, is passed to the overload that takes one.
        String rel = null;
        if (c != null) {
            String appId = ResourceUtil.getString(c, "alritra_appId");
            if ("9999".equals(appId)) {
                rel = SDKBufDir.GetAccountDBFile(c);
            } else {
                rel = SDKBufDir.GetAccountDBFile(c, appId);
            }
        }
        return rel;
    }

    public String getExitSDK() {
        return mExitSDK;
    }

    public String getForceLoginSDKName() {
        return SDKWrapper.getInstance().getStringData("alritra_thirdLogin");
    }

    public String getGameId() {
        return getStringData("alritra_gameId");
    }

    public String getGameName() {
        return getStringData("alritra_gameName");
    }

    public LoginConfig getLoginConfig() {
        // Falls back to LoginManager's local config only while nothing is stored; setLoginConfig
        // overrides it.
        if (loginConfig == null) {
            loginConfig = LoginManager.getInstance().getLocalConfig();
        }
        return loginConfig;
    }

    public LoginInfo getLoginInfo() {
        // Only an empty or null uid gives a new LoginInfo, which is not stored. A uid from setUid,
        // or the default "0" before any login, returns loginInfo, which may then be null.
        if (TextUtils.isEmpty(getUid())) {
            return new LoginInfo();
        } else {
            return loginInfo;
        }
    }

    public String getMobile() {
        return loginInfo != null ? loginInfo.mobile : null;
    }

    public String getPackageName() {
        return getStringData("alritra_packageName");
    }

    /**
     * 获取phone info
     */
    public PhoneInfo getPhoneInfo() {
        //如果实例为空，先初始化
        if (this.phoneInfoInstance == null) {
            phoneInfoInit();
        }
        return this.phoneInfoInstance;
    }

    /**
     * 获取retrofit
     */
    public Retrofit getRetrofit() {
        return getRetrofit(true, null);
    }

    /**
     * 获取retrofit
     *
     * @param baseUrl
     */
    public Retrofit getRetrofit(String baseUrl) {
        return getRetrofit(true, baseUrl);
    }

    /**
     * 获取retrofit
     *
     * @param needEncrypt
     */
    public Retrofit getRetrofit(boolean needEncrypt) {
        return getRetrofit(needEncrypt, null);
    }

    /**
     * 获取retrofit
     *
     * @param needEncrypt
     * @param baseUrl
     */
    public Retrofit getRetrofit(boolean needEncrypt, String baseUrl) {
        // Without init and without baseUrl, base is null and endsWith throws NullPointerException;
        // a non-empty baseUrl overrides the stored server for this client only.
        String base = getServer();
        if (!TextUtils.isEmpty(baseUrl)) {
            base = baseUrl;
        }
        if (!base.endsWith("/")) {
            base = base + "/";
        }
        final OkHttpClient okHttpClient = getOkHttpClient();
        // A zero timeout or a null unit leaves OkHttp's default connect timeout in place.
        if (0L != clientTimeout && clietUnit != null) {
            okHttpClient.setConnectTimeout(clientTimeout, clietUnit);
        }
        okHttpClient.interceptors().add(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request original = chain.request();
                HttpUrl httpUrl = null;
                // needEncrypt is fixed when getRetrofit runs and applies to every request made
                // through this client.
                if (needEncrypt) {
                    HttpUrl url = original.httpUrl();
                    Set<String> paramNames = url.queryParameterNames();
                    if (paramNames != null && paramNames.size() > 0) {
                        Log.d("Retrofit", paramNames.toString());
                        Bundle values = new Bundle();
                        // queryParameter returns the first value for a name, so when a name
                        // repeats, only its first value goes into the code.
                        for (String param : paramNames) {
                            values.putString(param, url.queryParameter(param));
                        }
                        String code = Http.createUrlEncryptCode(values);
                        // For a query a=1&b=2, the sent URL keeps both and gains a third
                        // parameter, code, holding createUrlEncryptCode's result for a=1 and b=2.
                        httpUrl = original.httpUrl().newBuilder().addQueryParameter("code", code).build();
                    } else {
                        // With no query parameters, no code is added and the URL goes out
                        // unchanged; on this path only a POST's content type and body object are
                        // logged.
                        if (original.method().equalsIgnoreCase("post")) {
                            SDKLog.i("POST", "type:[" + original.body().contentType() + "]\tbody:" + original.body().toString());
                        }
                        httpUrl = original.httpUrl().newBuilder().build();
                    }
                } else {
                    httpUrl = original.httpUrl().newBuilder().build();
                }

                Request request = chain.request().newBuilder().url(httpUrl).build();

                SDKLog.i("REQUEST", String.format("Sending request %s on %s%n%s",
                        request.url(), chain.connection(), request.headers()));

                long t1 = System.nanoTime();
                Response response = chain.proceed(request);
                // The difference is in nanoseconds and is divided by 1e6 for the log, so
                // 12,500,000 ns prints as 12.5ms.
                long t2 = System.nanoTime();

                SDKLog.i("RESPONSE", String.format("Received response for %s in %.1fms%n%s",
                        response.request().url(), (t2 - t1) / 1e6d, response.headers()));

                return response;
            }

        });

        // Gson converts the bodies, and the RxJava adapter lets service methods return
        // observables.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(base)
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();


        return retrofit;
    }

    public String getServer() {
        return mServer;
    }

    public String getSnsId() {
        return loginInfo != null ? loginInfo.snsId : "";
    }

    public String getStringData(String key) {
        return ThirdSDKManager.getString(key);
    }

    public String getSubGameName() {
        return getStringData("alritra_subGameName");
    }

    public String getTopAct() {
        return topAct;
    }

    public Bundle getTopData() {
        return topData;
    }

    public String getUid() {
        if (TextUtils.isEmpty(mUid) && loginInfo != null) {
            mUid = loginInfo.userId;
        }
        return mUid;
    }

    public String getUserName() {
        return loginInfo != null ? loginInfo.userName : null;
    }

    public String getVersionName() {
        return getStringData("alritra_versionName");
    }

    /**
     * Returns true only for the types isNetWorkError accepts, after logging and toasting the
     * no-network text when no connection is active, or the ERROR_MSG_NO_SERVICE text otherwise.
     * Other throwables are logged and give false; a null throwable reaches e.getClass() and
     * throws.
     */
    public boolean handledNetworkError(Throwable e) {
        boolean r = false;

        if (isNetWorkError(e)) {
            String msg = "";
            if (!isNetAvailable()) {
                msg = ERROR_MSG_NO_NETWORK;
            } else {
                msg = ERROR_MSG_NO_SERVICE;
            }
            SDKLog.e(msg);
            SDKToast.Toast(msg);
            r = true;
        } else {
            SDKLog.i("not network error" + e.getClass().getSimpleName() + "\t"
                    + e.toString());
        }

        return r;
    }

    /**
     * Must run before getRetrofit and before other getters that depend on the server or app id.
     * The int app id is stored as a string, so 10001 becomes "10001", and the elapsed time is
     * reported under code "7".
     */
    public void init(Activity act, int appId, String clientId, String server) {
        SDKLog.e("init SDK!");
        SDKLog.d("init server=====>" + server);
        SDKLog.d("init clientId=====>" + clientId);
        SDKLog.d("init appId=====>" + appId);
        long start = System.currentTimeMillis();
        setServer(server);
        mAct = act;
        mAppId = "" + appId;
        mClientId = clientId;
        loginManager = LoginManager.getInstance();
        loginManager.init();
        SDKCallBacks.getIns();
        PayManager.getIns();
        GameUtilManager.getIns();

        ThirdSDKManager.getIns().onActCreate(SDKWrapper.getInstance().getAct());
        AsyncImageLoader.getInstance().init(getContext(), "sdk_header_default");
        TYPushManager.getInstance().init();
        TYPushManager.getInstance().startPush(getContext());
        LogManager.getInstance().reportLog("7", String.valueOf(System.currentTimeMillis() - start));
    }

    public boolean isForCP() {
        // Needs a numeric app id: "10001" gives true, "9999" and "10063" give false, and a
        // non-numeric value throws NumberFormatException. saveLoginInfo can replace the id with
        // the one from the login result.
        return !TextUtils.isEmpty(mAppId) && Integer.parseInt(mAppId) > 9999 && Integer.parseInt(mAppId) != 10063;
    }

    public boolean isLightMode() {
        return mLightMode;
    }

    public boolean isNetAvailable() {
        if (manager == null) {
            manager = (ConnectivityManager) getContext()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
        }
        // Gives false when no network is active or the active one is not connected; getContext
        // must not be null on the first call.
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public boolean isNetWorkError(Throwable e) {
        // SocketTimeoutException and ConnectException count too, as subclasses of
        // InterruptedIOException and SocketException.
        return e instanceof InterruptedIOException
                || e instanceof SocketException
                || e instanceof URISyntaxException
                || e instanceof MalformedURLException
                || e instanceof UnknownHostException;
    }

    public boolean isShowLoginWays4Third() {
        String r = getInstance().getStringData("third_with_single");
        // A missing or empty value gives false; otherwise only "true", in any letter case, gives
        // true.
        return !TextUtils.isEmpty(r) ? Boolean
                .parseBoolean(r) : false;
    }

    public void saveLoginInfo(LoginResult rel) {
        // A null result or a null loginInfo throws here, before the try; these fields are set
        // before the preference and event work, so they stay set even if that work fails.
        loginInfo = rel.loginInfo;
        mAppId = loginInfo.appId;
        mAuthCode = loginInfo.authorCode;
        mUid = loginInfo.userId;
        mExitSDK = rel.exitSDK;
        try {
            // Mode 0 is private mode, and commit writes synchronously before the event is
            // published.
            SharedPreferences sp = getContext().getSharedPreferences("duokuConfig", 0);
            SharedPreferences.Editor dodukopen = sp.edit();
            dodukopen.putBoolean("disableDuokuAds", rel.disableDuokuAds);
            dodukopen.commit();

            // Exceptions from the preference write, or from subscribers of this event, are caught
            // and only printed.
            EventBus.publish("LOGIN_SUCCESS_DATA", loginInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setAuthCode(String code) {
        mAuthCode = code;
    }

    /**
     * @param act the act to set
     */
    public void setCurAct(Activity act) {
        this.mAct = act;
    }

    /**
     * @param curDialog the curDialog to set
     */
    public void setCurDialog(Dialog curDialog) {
        this.curDialog = curDialog;
    }

    public void setLightMode(boolean lightMode) {
        mLightMode = lightMode;
    }

    public void setLoginConfig(LoginConfig config) {
        this.loginConfig = config;
    }

    public void setTimeout(long timeout, TimeUnit unit) {
        // Affects only clients built by later getRetrofit calls; passing 0 or a null unit returns
        // to the default.
        this.clientTimeout = timeout;
        this.clietUnit = unit;
    }

    public void setTopAct(String className, Bundle data) {
        topAct = className;
        topData = data;
    }

    public void setUid(String uid) {
        mUid = uid;
    }

    /**
     * 刷新服务器地址
     */
    public void updateServer(String server) {
        // The server is stored before the refresh, so anything that calls getServer during
        // refreshApi gets the new address.
        setServer(server);
        refreshRetrofitApiServices();
    }
}
