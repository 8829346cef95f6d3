/*
 * Public singleton facade through which a game talks to the SDK: it forwards Android lifecycle
 * callbacks, starts login, bind, pay and exit flows, and reads configuration. Most methods either
 * delegate to LoginManager or ThirdSDKManager, or publish a named event on EventBus with a payload
 * object that carries the caller's callback. Shared state lives in SDKWrapper, which holds the
 * current activity, the logged-in uid, config strings and the server address. Login-style calls
 * register their callback with SDKCallBacks before the flow starts. onApplicationCreate is
 * expected before init, and init itself runs onActivityCreate before SDKWrapper is initialised.
 */
package com.alritra.gamesdk.api;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.alritra.gamecenter.android.thirdSDK.manager.ThirdSDKManager;
import com.alritra.gamecenter.android.thirdSDK.manager.ThirdSDKWrapper;
import com.alritra.gamesdk.android.GetSnsInfoImp;
import com.alritra.gamesdk.android.SDKSnsLogin;
import com.alritra.gamesdk.data.DataManager;
import com.alritra.gamesdk.event.EventBus;
import com.alritra.gamesdk.event.data.GameEventData;
import com.alritra.gamesdk.event.data.LoginEventData;
import com.alritra.gamesdk.event.data.PayEventData;
import com.alritra.gamesdk.log.LogManager;
import com.alritra.gamesdk.login.LocalDataManager;
import com.alritra.gamesdk.login.LoginManager;
import com.alritra.gamesdk.login.model.SnsInfo;
import com.alritra.gamesdk.notify.TyNotifyReceiver;
import com.alritra.gamesdk.notify.model.PushMessage;
import com.alritra.gamesdk.pay.PayManager;
import com.alritra.gamesdk.util.AntiEmulatorUtil;
import com.alritra.gamesdk.util.PermissionsHelper;
import com.alritra.gamesdk.util.SDKBufDir;
import com.alritra.gamesdk.util.SDKLog;
import com.alritra.gamesdk.util.SDKToast;
import com.alritra.gamesdk.util.SMSSender;
import com.alritra.gamesdk.util.AlriTraUtil;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class SDKAPI {

    /**
     * Returns the one instance held by the nested holder class; the JVM runs class initialisation
     * once, so every caller gets the same object.
     */
    public static SDKAPI getIns() {
        return CREATOR.ins;
    }

    /**
     * Holder class; it is loaded, and the instance built, only on the first getIns call.
     */
    private static final class CREATOR {
        private static final SDKAPI ins = new SDKAPI();
    }


    /**
     * 通过 token 登录
     */
    public void loginByToken(String token, SDKCallBack.Login loginCallback) {
        // Unlike the other login entry points, this one does not register the callback with
        // SDKCallBacks; the callback reaches only LoginManager.
        LoginManager.getInstance().loginByToken(token, loginCallback);
    }

    /**
     * 通过 SnsInfo 登录
     */
    public void loginBySnsInfo(SnsInfo snsInfo, SDKCallBack.Login loginCallback) {
        // The callback is registered as a shared listener and also handed directly to
        // LoginManager, so it can be reached both ways.
        SDKCallBacks.getIns().addLoginListener(loginCallback);
        LoginManager.getInstance().loginBySnsInfo(snsInfo, loginCallback);
    }

    /**
     * 退出登录
     */
    public void logout() {
        // The no-argument logout always asks LoginManager to unbind as well.
        logout(true);
    }

    public void logout(boolean unbind) {
        SDKLog.i("logout");
        LoginManager.getInstance().logout(unbind);
    }

    /**
     * 绑定手机
     */
    public void bindAccountByMobile(SDKCallBack.Login loginCallback) {
        SDKCallBacks.getIns().addLoginListener(loginCallback);
        // When a uid is already known, the bind screen opens for that account; with an empty or
        // null uid the no-argument variant is used.
        if (!TextUtils.isEmpty(SDKWrapper.getInstance().getUid())) {
            LoginManager.getInstance().showBindActivity(true, SDKWrapper.getInstance().getUid());
        } else {
            LoginManager.getInstance().showBindActivity();
        }
    }

    /**
     * 通过 SnsInfo 绑定账号
     */
    public void bindBySnsId(SnsInfo snsInfo, String uid, SDKCallBack.Base1 bindBySnsIdCallBack) {
        LoginManager.getInstance().bindBySnsId(snsInfo, uid, bindBySnsIdCallBack);
    }

    /**
     * 检查 SnsInfo
     */
    public void checkSnsInfo(SnsInfo snsInfo, SDKCallBack.Base1 checkSnsInfoCallback) {
        LoginManager.getInstance().checkSnsInfo(snsInfo, checkSnsInfoCallback);
    }

    /**
     * 检查设备
     */
    public void checkDevice(SDKCallBack.Base1 checkDeviceCallback) {
        LoginManager.getInstance().checkDevice(checkDeviceCallback);
    }

    /**
     * 换绑手机号
     */
    public void exchangeMobile(String uid, String password, String newMobile,String newSmsToken,String smsCode,SDKCallBack.Base1 cb) {
        LoginManager.getInstance().exchangeMobile(uid, password, newMobile,newSmsToken,smsCode, cb);
    }

    /**
     * 获取验证码
     */
    public void getV6VerfyCode(String uid, String email, SDKCallBack.Base1 getV6VerfyCodeCallback) {
        LoginManager.getInstance().getV6VerfyCode(uid, email, getV6VerfyCodeCallback);
    }


    /**
     * 将 attachBaseContext 转发给三方 SDK
     */
    public void onAttachBaseContext(Context context, Application application) {
        SDKLog.i("onAttachBaseContext");
        ThirdSDKManager.getIns().onAttachBaseContext(context, application);
    }

    /**
     * 启用浅色主题模式
     */
    public void lightModeEnable() {
        SDKLog.i("Enable Light Mode");
        SDKWrapper.getInstance().setLightMode(true);
    }

    /**
     * 检查并动态申请权限
     */
    public boolean checkPermissions(Context context, String[] permissions, String rational) {
        return PermissionsHelper.checkAndRequestPermissions(
                context, permissions, rational, 98
        );
    }


    /**
     * Reads appId and clientId from config and returns early, with only a log line, when either is
     * empty; appId must be a decimal integer, because parseInt throws NumberFormatException
     * otherwise.
     */
    public void init(Activity act) {
        SDKLog.i("init");
        SDKWrapper.getInstance().setCurAct(act);
        String appId = SDKWrapper.getInstance().getStringData("alritra_appId");
        String clientId = SDKWrapper.getInstance().getStringData("alritra_clientId");
        SDKLog.i("init-appId : " + appId);
        SDKLog.i(clientId);
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(clientId)) {
            SDKLog.e("sdk init illegal");
            return;
        }
        // The server comes from the "ty_server_url" config entry; when that is empty, the value
        // from getCachedServer is used.
        String server = getStringServer();
        if (TextUtils.isEmpty(server)) {
            server = getCachedServer();
        }
        init(act, Integer.parseInt(appId), clientId, server);
        SDKLog.i("init success");
    }

    public void init(Activity act, int appId) {
        SDKLog.i("init appId=" + appId);
        // Rewrites the configured clientId for the given appId, e.g. appId 12 turns "…0-hall6.…"
        // into "…0-hall12.…"; a clientId without "0-hall6." passes through unchanged.
        String clientId = SDKWrapper.getInstance().getStringData("alritra_clientId").replace("0-hall6.", "0-hall" + appId + ".");
        SDKLog.e(clientId);
        String server = getStringServer();
        if (TextUtils.isEmpty(server)) {
            server = getCachedServer();
        }
        init(act, appId, clientId, server);
        SDKLog.i("init appId=" + appId + " success");
    }

    /**
     * Core init that the other overloads reach; it may never return, because onActivityCreate
     * kills the process when the activity was started with the ExitGame extra.
     */
    public void init(Activity act, int appId, String clientId, String server) {
        SDKLog.i("=====create_user=====" + ThirdSDKManager.getString("create_user"));
        // When "create_user" is set, DataManager is initialised here only for target SDK 23 (M) or
        // higher; onApplicationCreate covers the other cases, so the two methods together pick one
        // place per configuration.
        if (!TextUtils.isEmpty(ThirdSDKManager.getString("create_user"))) {
            if (act.getApplicationInfo().targetSdkVersion >= android.os.Build.VERSION_CODES.M) {
                DataManager.getInstance().init(act.getApplicationContext());
            }
        }
        SDKLog.i("init appId=" + appId + " clientId=" + clientId + "server=" + server);
        // The time spent in onActivityCreate plus SDKWrapper.init is measured in milliseconds and
        // reported as log type "1".
        long time = System.currentTimeMillis();
        // Runs first so the current activity and the per-activity helpers are set up before
        // SDKWrapper.init.
        onActivityCreate(act);
        SDKWrapper.getInstance().init(act, appId, clientId, server);
        LogManager.getInstance().reportLog("1", String.valueOf(System.currentTimeMillis() - time));
        SDKLog.i("init appId=" + appId + " clientId=" + clientId + "server=" + server + " success");

    }

    public void login(SDKCallBack.Login loginCallback) {
        SDKLog.i("login begin");
        // Registering before LoginManager starts means the listener is already in place when a
        // result arrives.
        SDKCallBacks.getIns().addLoginListener(loginCallback);
        LoginManager.getInstance().login(SDKWrapper.getInstance().getContext());
        SDKLog.i("login end");
    }

    public void showLocalAccount(SDKCallBack.Login loginCallback) {
        SDKLog.i("show local account.");
        SDKCallBacks.getIns().addLoginListener(loginCallback);
        LoginManager.getInstance().showLocalAccount(SDKWrapper.getInstance().getContext());
    }

    public void login(boolean localEnabled, SDKCallBack.Login loginCallback) {
        SDKLog.i("login begin");
        SDKCallBacks.getIns().addLoginListener(loginCallback);
        // localEnabled is passed through to LoginManager unchanged; the one-argument login leaves
        // the choice to LoginManager.
        LoginManager.getInstance().login(SDKWrapper.getInstance().getContext(), localEnabled);
        SDKLog.i("login end");
    }

    public void loginByType(String type, SDKCallBack.Login loginCallback) {
        SDKLog.i("login begin" + type);
        SDKCallBacks.getIns().addLoginListener(loginCallback);
        // If the type cannot start a third-party login, thirdLogin reports the failure through
        // LoginManager.loginFailed.
        thirdLogin(SDKWrapper.getInstance().getContext(), type);
        SDKLog.i("login end");
    }

    public void getSnsInfo(String type, SDKCallBack<SnsInfo> getSnsInfoCallback) {
        SDKLog.i("login begin" + type);
        // The hook is installed before the third-party login starts; the third argument false
        // selects the variant that only fetches SNS info.
        SDKSnsLogin.getIns().setSnsCallbackHook(new GetSnsInfoImp(type, getSnsInfoCallback));
        if (!LoginManager.getInstance().thirdLogin(SDKWrapper.getInstance().getContext(), type, false)) {
            // When the type is rejected, the caller is told at once with code 1 and an empty
            // SnsInfo; the installed hook is not removed.
            getSnsInfoCallback.call(1, new SnsInfo(), "拉起三方授权失败，登录方式不合法");
        }
        SDKLog.i("login end");
    }

    private void pay(String goodid, String subject, String prodCount, PayEventData.ProductType productType, String appInfo, int gameId, SDKCallBack.Pay payCallback) {
        // Supplies an empty extras map, so PayReq.extra is never null on this path.
        pay(goodid, subject, prodCount, productType, appInfo, gameId, payCallback, new HashMap());
    }

    /**
     * Without network the request is never published: a toast is shown and the callback gets code
     * -2 with null data.
     */
    private void pay(String goodid, String subject, String prodCount, PayEventData.ProductType productType, String appInfo, int gameId, SDKCallBack.Pay payCallback, HashMap extras) {
        SDKLog.i("pay");
        if (SDKWrapper.getInstance().isNetAvailable()) {
            PayEventData.PayReq payReq = new PayEventData.PayReq();
            payReq.prodId = goodid;
            payReq.prodName = subject;
            payReq.pay = payCallback;
            payReq.productType = productType;
            payReq.appInfo = appInfo;
            // -1 means no game id and becomes an empty string; any other value is sent as text,
            // e.g. 7 becomes "7".
            payReq.gameId = gameId == -1 ? "" : String.valueOf(gameId);
            payReq.prodCount = prodCount;
            payReq.extra = extras;
            // PayManager or other subscribers pick up PAY_BEGIN; the callback travels inside
            // payReq, so the result is delivered from there.
            EventBus.publish("PAY_BEGIN", payReq);
        } else {
            SDKToast.Toast("网络异常");
            payCallback.callback(-2, null);
        }
    }

    /**
     * The public pay and consumeDiamond overloads differ only in product type, argument order and
     * optional extras; those taking a uid go to the uid-checking variant below.
     */
    public void pay(String goodid, String subject, String prodCount, int gameId, SDKCallBack.Pay payCallback, String appInfo) {
        pay(goodid, subject, prodCount, PayEventData.ProductType.CHARGE_DIRECT, appInfo, gameId, payCallback);
    }

    public void pay(String goodid, String subject, String prodCount, int gameId, SDKCallBack.Pay payCallback, String appInfo, HashMap extras) {
        pay(goodid, subject, prodCount, PayEventData.ProductType.CHARGE_DIRECT, appInfo, gameId, payCallback, extras);
    }

    public void pay(String goodid, String subject, String prodCount, SDKCallBack.Pay payCallback, String appInfo) {
        pay(goodid, subject, prodCount, PayEventData.ProductType.CHARGE_DIRECT, appInfo, -1, payCallback);
    }

    /**
     * Because the String uid comes before appInfo, this call resolves to the private pay that
     * checks the uid, not the one that takes appInfo fifth.
     */
    public void pay(String goodid, String subject, String prodCount, String uid, String appInfo, SDKCallBack.Pay payCallback) {
        pay(goodid, subject, prodCount, PayEventData.ProductType.CHARGE_DIRECT, uid, -1, appInfo, payCallback);
    }

    public void pay(String goodid, String subject, String prodCount, String uid, int gameId, String appInfo, SDKCallBack.Pay payCallback) {
        pay(goodid, subject, prodCount, PayEventData.ProductType.CHARGE_DIRECT, uid, gameId, appInfo, payCallback);
    }

    public void consumeDiamond(String goodid, String subject, String prodCount, SDKCallBack.Pay payCallback, String appInfo) {
        pay(goodid, subject, prodCount, PayEventData.ProductType.CONSUME_DIAMOND, appInfo, -1, payCallback);
    }

    public void consumeDiamond(String goodid, String subject, String prodCount, int gameId, SDKCallBack.Pay payCallback, String appInfo) {
        pay(goodid, subject, prodCount, PayEventData.ProductType.CONSUME_DIAMOND, appInfo, gameId, payCallback);
    }

    public void consumeDiamond(String goodid, String subject, String prodCount, int gameId, SDKCallBack.Pay payCallback, String appInfo, HashMap extras) {
        pay(goodid, subject, prodCount, PayEventData.ProductType.CONSUME_DIAMOND, appInfo, gameId, payCallback, extras);
    }

    public void consumeDiamond(String goodid, String subject, String prodCount, String uid, String appInfo, SDKCallBack.Pay payCallback) {
        pay(goodid, subject, prodCount, PayEventData.ProductType.CONSUME_DIAMOND, uid, -1, appInfo, payCallback);
    }

    public void consumeDiamond(String goodid, String subject, String prodCount, String uid, int gameId, String appInfo, SDKCallBack.Pay payCallback) {
        pay(goodid, subject, prodCount, PayEventData.ProductType.CONSUME_DIAMOND, uid, gameId, appInfo, payCallback);
    }

    /**
     * Adds a uid check on top of the basic pay; this variant never sets PayReq.extra.
     */
    private void pay(String goodid, String subject, String prodCount, PayEventData.ProductType productType, String uid, int gameId, String appInfo, SDKCallBack.Pay payCallback) {
        SDKLog.i("pay");
        if (SDKWrapper.getInstance().isNetAvailable()) {
            // The uid must be non-empty and equal to the logged-in uid; e.g. uid "100" while the
            // session holds "200" gets code 3 with a JSON error body and nothing is published.
            if (!TextUtils.isEmpty(uid) && TextUtils.equals(uid, SDKWrapper.getInstance().getUid())) {
                PayEventData.PayReq payReq = new PayEventData.PayReq();
                payReq.prodId = goodid;
                payReq.prodName = subject;
                payReq.pay = payCallback;
                payReq.productType = productType;
                payReq.appInfo = appInfo;
                payReq.gameId = gameId == -1 ? "" : String.valueOf(gameId);
                payReq.prodCount = prodCount;
                EventBus.publish("PAY_BEGIN", payReq);
            } else {
                payCallback.callback(3, "{\"result\":{\"code\": 1,\"info\":\"tyUid dose not match! need relogin!\"}}");
            }
        } else {
            SDKToast.Toast("网络异常");
            payCallback.callback(-2, null);
        }
    }

    /**
     * 切换账号
     */
    public void switchAccount(final SDKCallBack.Login loginCallback) {
        SDKLog.i("switchAccount");
        SDKCallBacks.getIns().addLoginListener(loginCallback);
        LoginManager.getInstance().switchAccount();
    }

    /**
     * The sns argument is only logged; the switch behaves exactly like the one-argument version.
     */
    public void switchAccount(String sns, final SDKCallBack.Login loginCallback) {
        SDKLog.i("switchAccount sdkName=" + sns);
        switchAccount(loginCallback);
    }

    /**
     * 通过三方 SDK 退出
     */
    public void exit(final SDKCallBack.Exit exitCallBack) {
        SDKLog.w("AlriTra exit without name");
        LoginEventData.Login loginData = new LoginEventData.Login();
        loginData.exit = exitCallBack;
        // The exit channel comes from SDKWrapper's configured exit SDK first; when that is null or
        // empty it falls back to the "alritra_third_exit" config entry.
        String channel = SDKWrapper.getInstance().getExitSDK();
        if (channel == null || "".equals(channel)) {
            channel = SDKWrapper.getInstance().getStringData("alritra_third_exit");
        }
        loginData.sdkName = channel;
        EventBus.publish("THIRD_SDK_EXIT", loginData);
    }

    /**
     * 通过三方 SDK 退出，未配置退出 SDK 时使用传入的 sdkName
     */
    public void exit(String sdkName, final SDKCallBack.Exit exitCallBack) {
        SDKLog.w("exit : " + sdkName);
        LoginEventData.Login loginData = new LoginEventData.Login();
        // The caller's sdkName is used only when no exit SDK is configured, so a configured exit
        // SDK always wins.
        String channel = SDKWrapper.getInstance().getExitSDK();
        if (channel == null || "".equals(channel)) {
            channel = sdkName;
        }
        loginData.exit = exitCallBack;
        loginData.sdkName = channel;
        EventBus.publish("THIRD_SDK_EXIT", loginData);
    }

    /**
     * sdkName is not read; an empty Login payload is published to signal the final exit.
     */
    public void finalExit(String sdkName) {
        SDKLog.i("finalExit");
        LoginEventData.Login loginData = new LoginEventData.Login();
        EventBus.publish("THIRD_SDK_EXIT_FINALLY", loginData);
    }

    public void onLauncherActivityCreate(Activity activity) {
        Log.w("xoxo", "onLauncherActivityCreate");
        EventBus.publish("LAUNCHER_ACTIVITY_CREATE", activity);
    }

    public void onLauncherNewIntent(Intent intent) {
        SDKLog.i("onLauncherNewIntent");
        EventBus.publish("LAUNCHER_ACTIVITY_NEW_INTENT", intent);
    }

    public void onLauncherResume(Activity activity) {
        SDKLog.i("onLauncherResume");
        EventBus.publish("LAUNCHER_RESUME", activity);
    }

    /**
     * Returns whatever ThirdSDKManager reports for plugin creation.
     */
    public boolean onPluginCreate(Application app) {
        SDKLog.i("onPluginCreate");
        return ThirdSDKManager.getIns().onPluginCreate(app);
    }

    /**
     * Order: subscribers see APPLICATION_CREATE first, then the crash handler is installed,
     * DataManager may be initialised, and third-party SDKs are initialised last.
     */
    public void onApplicationCreate(Application application) {
        SDKLog.i("onApplicationCreate");
        EventBus.publish("APPLICATION_CREATE", application);
        CrashHandler.get().init();
        SDKLog.i("=====create_user=====" + ThirdSDKManager.getString("create_user"));
        // Decision table: "create_user" empty means DataManager is initialised here; set with
        // target SDK below 23 (M) also initialises here; set with 23 or higher defers to
        // init(Activity, int, String, String).
        if (!TextUtils.isEmpty(ThirdSDKManager.getString("create_user"))) {
            if (application.getApplicationInfo().targetSdkVersion < android.os.Build.VERSION_CODES.M) {
                DataManager.getInstance().init(application);
            }
        } else {
            DataManager.getInstance().init(application);
        }
        ThirdSDKManager.getIns().init(application);
        SDKLog.i("onApplicationCreate success");
    }

    public void onActivityResume(Activity activity) {
        SDKLog.i("onActivityResume");
        EventBus.publish("ACTIVITY_RESUME", activity);
        // Besides the event, PayManager and AlriTraUtil get their resume hooks called directly.
        PayManager.getIns().onResume(activity);
        AlriTraUtil.onResume();
    }

    public void onActivityPause(Activity activity) {
        SDKLog.i("onActivityPause");
        EventBus.publish("ACTIVITY_PAUSE", activity);
    }

    public void onActivityStart(Activity activity) {
        SDKLog.i("onActivityStart");
        EventBus.publish("ACTIVITY_START", activity);
    }

    public void onActivityStop(Activity activity) {
        SDKLog.i("onActivityStop");
        EventBus.publish("ACTIVITY_STOP", activity);
    }


    public void onActivityRestart(Activity activity) {
        SDKLog.i("onActivityRestart");
        EventBus.publish("ACTIVITY_RESTART", activity);
        // Reopens the activity recorded as top before the restart, then checks the intent for push
        // data.
        recoverState(activity);
        // 推送消息
        Bundle extras = activity.getIntent().getExtras();
        // A push message is stored only when both "alert" and "payload" are present; "typushid"
        // may be missing and then stays null, and a missing "state" defaults to 3.
        if (null != extras && extras.containsKey("alert") && extras.containsKey("payload")) {
            PushMessage msg = new PushMessage();
            msg.alert = extras.getString("alert");
            msg.typushid = extras.getString("typushid");
            msg.payload = extras.getString("payload");
            msg.state = extras.getInt("state", 3);
            TyNotifyReceiver.persistPushMsg(activity, msg);
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        SDKLog.i("onConfigurationChanged");
        ThirdSDKManager.getIns().onConfigurationChanged(newConfig);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        SDKLog.i("onActivityResult");
        EventBus.publish("ACTIVITY_RESULT", new GameEventData.ActivityResult(requestCode, resultCode, data));
    }

    public void onActivityCreate(Activity activity) {
        SDKLog.i("onActivityCreate");
        // An activity launched with ExitGame=true ends the app: the user-action callback, if
        // registered, gets 0, the activity finishes and the process is killed, so nothing after
        // this branch runs.
        if (activity.getIntent().getBooleanExtra("ExitGame", false)) {
            SDKLog.i("exitGame", "handle GameActivity with ExitGame");
            if (SDKCallBacks.getIns().getUserAction() != null) {
                SDKCallBacks.getIns().getUserAction().callback(0);
            }
            activity.finish();
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
        } else {
            EventBus.publish("ACTIVITY_CREATE", activity);
            AntiEmulatorUtil.getInstance().init(activity);
            // After this call SDKWrapper treats the new activity as current; both init and plain
            // lifecycle forwarding go through here.
            SDKWrapper.getInstance().setCurAct(activity);
            ThirdSDKWrapper.get().init();
            SMSSender.getIns().init(activity);
            SDKLog.i("onActivityCreate success");
        }
    }

    /**
     * Publishes the event first so subscribers can still use the shared managers, then releases
     * DataManager, LocalDataManager, the SMS helper and third-party SDKs.
     */
    public void onActivityDestroy(Activity activity) {
        SDKLog.i("onActivityDestroy");
        EventBus.publish("ACTIVITY_DESTROY", activity);
        DataManager.getInstance().release();
        LocalDataManager.getIns().release();
        SMSSender.getIns().destroy(activity);
        ThirdSDKManager.getIns().onDestory();
    }


    public void onBackPressed(Activity activity) {
        SDKLog.i("onBackPressed");
        EventBus.publish("ACTIVITY_BACK_PRESSED", activity);
    }

    public void onNewIntent(Intent intent) {
        SDKLog.i("onNewIntent");
        EventBus.publish("ACTIVITY_NEW_INTENT", intent);
    }

    /**
     * 恢复之前记录的顶层 Activity
     */
    private void recoverState(Activity act) {
        // Does nothing unless a top activity class name was recorded; the intent targets that
        // class in this package and carries the recorded extras.
        if (!TextUtils.isEmpty(SDKWrapper.getInstance().getTopAct())) {
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(act.getPackageName(), SDKWrapper.getInstance().getTopAct()));
            intent.putExtras(SDKWrapper.getInstance().getTopData());
            // The launch goes through SDKWrapper's stored activity, not the restarted one passed
            // in.
            SDKWrapper.getInstance().getAct().startActivity(intent);
        }
    }


    /**
     * 显示浮窗
     */
    public void showFloatWin() {
        EventBus.publish("VIEW_FLOAT_WIN_SHOW", null);
    }

    /**
     * 隐藏浮窗
     */
    public void hideFloatWin() {
        EventBus.publish("VIEW_FLOAT_WIN_HIDE", null);
    }

    /**
     * True only when the running-process list has an entry with this pid whose name equals the
     * package name, which holds in the main process; named secondary processes use a different
     * process name.
     */
    private boolean shouldInit(Application app) {
        ActivityManager am = ((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        String mainProcessName = app.getPackageName();
        int myPid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 更新server地址
     */
    public void updateServer(String server) {
        // Empty or null input leaves the current server unchanged and only logs an error.
        if (!TextUtils.isEmpty(server)) {
            SDKWrapper.getInstance().updateServer(server);
            SDKLog.i("update server : " + server);
            return;
        }
        SDKLog.e("empty server");
    }

    public void setNetTimeout(long duration, TimeUnit timeUnit) {
        SDKWrapper.getInstance().setTimeout(duration, timeUnit);
    }

    public void jumpSetting(SDKCallBack.Successful successful) {
        AlriTraUtil.jumpSetting(successful);
    }

    private String getStringServer() {
        return SDKWrapper.getInstance().getStringData("ty_server_url");
    }


    /**
     * Falls back to the built-in login URL unless config.txt exists in the SDK buffer directory
     * and holds JSON with a non-empty "loginurl"; e.g. {"loginurl":""} or malformed JSON both keep
     * the default.
     */
    private String getCachedServer() {
        String server = "http://login.gameserver.example/";
        String cachedPath = SDKBufDir.GetBufDir("tuyooddz") + File.separator + "tuyoodanjidoudizhu_123456";
        String mCachePath = cachedPath + File.separator + "config.txt";
        if (!new File(mCachePath).exists()) {
            return server;
        }
        String conStr = SDKBufDir.readFile(mCachePath);
        if (TextUtils.isEmpty(conStr)) {
            return server;
        }
        try {
            JSONObject result = new JSONObject(conStr);
            if (!TextUtils.isEmpty(result.optString("loginurl"))) {
                server = result.optString("loginurl");
            }
        } catch (JSONException e) {
            // A parse failure is only printed; server still holds the default at this point.
            e.printStackTrace();
        }
        return server;
    }

    public void thirdLogin(Context activity, String pn) {
        // LoginManager.thirdLogin returns false when it cannot start the given login type; the
        // failure is then reported through the normal login-failure path.
        if (!LoginManager.getInstance().thirdLogin(activity, pn)) {
            LoginManager.getInstance().loginFailed("拉起三方授权失败，登录方式不合法");
        }
    }

    public void thirdExtend(String message, SDKCallBack.Extend extend) {
        SDKLog.i("third extend : " + message);
        // The message and callback ride in a Login payload; subscribers of THIRD_EXTEND_INTERFACE
        // decide what the message means and answer through extend.
        LoginEventData.Login loginData = new LoginEventData.Login();
        loginData.thirdExtendInfo = message;
        loginData.extend = extend;
        EventBus.publish("THIRD_EXTEND_INTERFACE", loginData);
    }

    /**
     * 跳转应用商店
     */
    public void jumpAppMarket() {
        AlriTraUtil.jumpAppMarket();
    }

    public void checkPushPre(SDKCallBack.Cpp callback) {
        SDKLog.i("check1");
        AlriTraUtil.checkPushPre(callback);
    }

    /**
     * 获取已注册的登录方式
     */
    public List<String> getRegistLoginTypes() {
        SDKLog.i("get Regist Login Types:");
        // The list comes straight from ThirdSDKManager; this method does not copy or filter it.
        return ThirdSDKManager.getIns().getAllLoginTypes();
    }

}
