/*
 * Drives the SDK's account login and reports each outcome to the registered login listener. Login
 * starts by fetching a login config from the server, or building one from local string data if the
 * server gives none. That config then picks a forced third-party SDK, the last login type saved in
 * SharedPreferences, a stored-account auto-login read from Realm, or a third-party login published
 * on the EventBus. Token and SNS responses are parsed into the shared loginResult field and saved
 * through SDKWrapper and LocalDataManager before the listener is told. Most failures funnel
 * through loginFailed, which closes SDK activities and either reopens the login-way screen or
 * calls back, depending on light mode. init must run before login, since the network center field
 * is assigned only there.
 */
package com.alritra.gamesdk.login;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import com.alritra.gamecenter.android.thirdSDK.manager.ThirdSDKManager;
import com.alritra.gamesdk.activity.ActivityStack;
import com.alritra.gamesdk.android.SDKSnsLogin;
import com.alritra.gamesdk.api.SDKAPI;
import com.alritra.gamesdk.api.SDKCallBack;
import com.alritra.gamesdk.api.SDKCallBacks;
import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.data.ApiHelper;
import com.alritra.gamesdk.dialog.DialogFactory;
import com.alritra.gamesdk.dialog.SDKDialog;
import com.alritra.gamesdk.event.EventBus;
import com.alritra.gamesdk.event.data.LoginEventData;
import com.alritra.gamesdk.log.LogManager;
import com.alritra.gamesdk.login.activity.AlriTraBindMobAct;
import com.alritra.gamesdk.login.activity.AlriTraLoginAct;
import com.alritra.gamesdk.login.activity.AlriTraLogoutAct;
import com.alritra.gamesdk.login.activity.AlriTraPreLoginAct;
import com.alritra.gamesdk.login.activity.AlriTraPwdLoginAct;
import com.alritra.gamesdk.login.activity.AlriTraResetPwdAct;
import com.alritra.gamesdk.login.activity.AlriTraSwitchAccount;
import com.alritra.gamesdk.login.model.LocalLoginData;
import com.alritra.gamesdk.login.model.LoginConfigResult;
import com.alritra.gamesdk.login.model.LoginResult;
import com.alritra.gamesdk.login.model.SMSConfigResult;
import com.alritra.gamesdk.login.model.SnsInfo;
import com.alritra.gamesdk.login.model.TokenResult;
import com.alritra.gamesdk.login.model.data.LocalLoginDataWrapper;
import com.alritra.gamesdk.login.model.data.LoginConfig;
import com.alritra.gamesdk.login.model.data.SMSConfigInfo;
import com.alritra.gamesdk.login.model.data.ServerUserInfo;
import com.alritra.gamesdk.login.network.LoginNetMsgCenter;
import com.alritra.gamesdk.login.network.QuerySMSSend;
import com.alritra.gamesdk.login.v3.LoginManagerV3;
import com.alritra.gamesdk.util.CMacAddr2;
import com.alritra.gamesdk.util.SDKLog;
import com.alritra.gamesdk.util.SDKToast;
import com.alritra.gamesdk.util.SMSSender;
import com.alritra.gamesdk.util.AlriTraUtil;
import com.alritra.gamesdk.util.Util;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Lazily created singleton. All callers share its netMsgCenter and loginResult, so a parse done on
 * one path (token, SNS or V3) is what logout, switchAlritra and loginSuccessV3 later see.
 */
public class LoginManager {
    /**
     * Entries in the "alritra_login_sdk" string data may carry an underscore suffix. Only the part
     * before the first underscore is kept as the SDK name, so "wx_2" becomes "wx".
     */
    private static final String LOGIN_TYPE_SPLIT = "_";
    private static LoginManager loginManager = null;
    /**
     * Assigned only by init. configLoginWay reads this field, while the other network calls here
     * go through LoginNetMsgCenter.getInstance() directly.
     */
    private LoginNetMsgCenter netMsgCenter = null;
    /**
     * Last parsed login response, even a failed one. It is written by parseLoginResult,
     * parseLoginResultBySnsInfo and parseLoginResultForV3, and set back to null by logout.
     */
    private LoginResult loginResult = null;

    /**
     * Returns null, not an empty map, for a null or empty bundle, so callers must create their own
     * map in that case. Values are read with getString, so a key holding a non-String value maps
     * to null.
     */
    private HashMap<String, String> bundle2Map(Bundle extras) {
        HashMap<String, String> ret = null;
        if (extras != null && extras.size() > 0) {
            Set<String> keySet = extras.keySet();
            ret = new HashMap<>();
            for (String key : keySet) {
                String value = extras.getString(key);
                ret.put(key, value);
            }
        }
        return ret;
    }

    /**
     * Registers every configured SDK label with ThirdSDKManager before choosing a login path,
     * because thirdLogin and validateLoginType rely on those registrations. A non-empty forceLogin
     * always wins. Otherwise the saved login type decides: the five built-in "ty" types go to
     * tyAutoLogin, any other valid type goes to thirdLogin, and an invalid one ends in loginFailed
     * with code -1.
     */
    private void configLogin(Context context, LoginConfig localConfig) {
        if (localConfig.sdks != null && localConfig.sdks.size() > 0) {
            int size = localConfig.sdks.size();
            String name;
            String label;
            for (int i = 0; i < size; ++i) {
                LoginConfig.SdkInfo sdkInfo = localConfig.sdks.get(i);
                name = sdkInfo.name;
                label = sdkInfo.label;
                ThirdSDKManager.getIns().putLoginLabel(name, label);
            }
        }
        if (!TextUtils.isEmpty(localConfig.forceLogin)) {
            thirdLogin(context, localConfig.forceLogin);
        } else {
            String lastUsedLoginType = getLastLoginType();
            if (ThirdSDKManager.getIns().validateLoginType(lastUsedLoginType)) {
                // The match ignores case, so a saved "TYGUEST" is treated the same as "tyGuest".
                if (lastUsedLoginType.equalsIgnoreCase("tyAccount") || lastUsedLoginType
                        .equalsIgnoreCase("tyGuest") || lastUsedLoginType
                        .equalsIgnoreCase("tyOneKey") || lastUsedLoginType
                        .equalsIgnoreCase("tyId") || lastUsedLoginType
                        .equalsIgnoreCase("tyOld")) {
                    tyAutoLogin();
                } else {
                    thirdLogin(context, lastUsedLoginType);
                }
            } else
                loginFailed("本地记录中上次使用的登录方式（" + lastUsedLoginType + "）无效");
        }
    }

    /**
     * Builds the error envelope shared by every failure callback, for example code 6 with info "x"
     * gives {"error":{"code":6,"info":"x"}}.
     */
    private JSONObject getFormatLoginCallbackData(int code, String info) throws JSONException {
        JSONObject json = new JSONObject();
        JSONObject errorJson = new JSONObject();
        errorJson.put("code", code);
        errorJson.put("info", info);
        json.put("error", errorJson);
        return json;
    }

    public static LoginManager getInstance() {
        if (null == loginManager)
            loginManager = new LoginManager();
        return loginManager;
    }

    /**
     * Message text is looked up per code, so code 6 reads "alritra_login_error_msg_6". If that is
     * empty, the generic "_0" entry is used instead. Any exception is logged and the result is
     * then null.
     */
    private String getLoginCallbackFailedMessage(int code) {
        String result = null;
        try {
            String keyStr = "alritra_login_error_msg_" + code;
            String msg = SDKWrapper.getInstance().getStringData(keyStr);
            JSONObject json = getFormatLoginCallbackData(code, TextUtils.isEmpty(msg) ? SDKWrapper
                    .getInstance().getStringData("alritra_login_error_msg_0") : msg);
            result = json.toString();
        } catch (Exception e) {
            SDKLog.e(e.toString());
        }
        return result;
    }

    /**
     * A message that is already JSON with error.code and error.info is passed through unchanged.
     * Any other JSON, or text that is not JSON, is wrapped. For example, loginFailed("bad")
     * arrives with code -1 and becomes {"error":{"code":-1,"info":"bad"}}. Only if wrapping itself
     * throws does it fall back to the code-only lookup.
     */
    private String getLoginCallbackFailedMessage(int code, String info) {
        String result = info;
        try {
            try {
                JSONObject json = new JSONObject(info);
                if (json.optJSONObject("error") == null || !json.optJSONObject("error").has("code")
                        || !json.optJSONObject("error").has("info")) {
                    result = getFormatLoginCallbackData(code, result).toString();
                }
            } catch (JSONException e) {
                SDKLog.e("getLoginCallbackFailedMessage(" + code + ", " + info + ") failed, try wrap it");
                result = getFormatLoginCallbackData(code, result).toString();
            }
        } catch (JSONException e) {
            SDKLog.e("getFormatLoginCallbackData(" + code + ", " + info + ") exception, try with code only", e);
            result = getLoginCallbackFailedMessage(code);
        }
        return result;
    }

    /**
     * Sends the configured SMS text to the configured port, then reacts to the sender's result
     * code. Only result 1 starts a QuerySMSSend poll, carrying the same login/bind flags and
     * account id forward. isLogin selects the fallback: the login flow reopens mobile login
     * without a password, and the bind flow goes to onekeyBindFailed with forV3.
     */
    private void onSMSConfigBack(final Context context, final SMSConfigInfo configInfo, final boolean
            isLogin, final boolean forV3, final String id) {
        SMSSender.getIns().sendSMS(configInfo.port, configInfo.sms, new SMSSender.OnSMSEventListener() {
            @Override
            public void onResult(int result) {
                switch (result) {
                    case 0:
                        SDKLog.e("短信发送失败!");
                        break;
                    case 1:
                        SDKLog.i("短信发送成功!");
                        new QuerySMSSend(context, configInfo, isLogin, forV3, id).query();
                        break;
                    case 2:
                        SDKLog.e("短信发送超时!");
                        break;
                    case 3:
                        SDKLog.e("服务当前不可用!");
                        break;
                }
                // This runs after the switch, so any result other than 1 takes the fallback,
                // including codes the switch does not name.
                if (result != 1) {
                    if (isLogin) {
                        SDKToast.Toast("一键登录失败，请输入手机号");
                        showMobileLoginWithOutPwd(context);
                    } else {
                        onekeyBindFailed(id, forV3);
                    }
                }
            }
        });
    }

    /**
     * On code 0 the returned token is used for a normal token login. Any other code only shows the
     * server's info text as a toast; no failure callback is issued from here.
     */
    private void parseTokenResult(JSONObject json, Context context) {
        TokenResult result = new TokenResult().parse(json);
        int code = result.getCode();
        switch (code) {
            case 0:
                String token = result.token;
                loginByToken(context, token);
                break;
            default:
                String info = result.getInfo();
                SDKToast.Toast(info);
        }
    }

    /**
     * Shown when the server answers a token login with code 19. Button 0 opens the reset-password
     * screen. Button 1, or closing the dialog, fails the login with code 2.
     */
    private void recommendChangPassword(final Context context, LoginResult result) {
        DialogFactory.createTwoButtonsDialog(context, "提示", result.getInfo(), "确定", "取消",
                new SDKDialog.Two() {
                    @Override
                    public void onButtonClick(Dialog dialog, int which) {
                        switch (which) {
                            case 0:
                                AlriTraResetPwdAct.start(context);
                                break;
                            case 1:
                                loginFailed(2);
                                break;
                        }
                        dialog.dismiss();
                    }

                    @Override
                    public void onClose() {
                        loginFailed(2);
                    }
                });
    }

    /**
     * Hands the switch to whatever listens for THIRD_SWITCH_ACCOUNT, passing the app's login
     * listener so that subscriber can report the new login itself.
     */
    private void switchAccount(String s) {
        SDKLog.i("switchAccount(" + s + ")");
        LoginEventData.Login loginData = new LoginEventData.Login();
        loginData.login = SDKCallBacks.getIns().getLoginListener();
        loginData.sdkName = s;
        EventBus.publish("THIRD_SWITCH_ACCOUNT", loginData);
        SDKLog.i("switchAccount end:[" + s + "]");
    }

    /**
     * Reached when a token login returns code 17. A retry is made only for a locally stored
     * old-data account that has both an id and a password; every other case fails with code -1. An
     * empty token returns without any callback.
     */
    private void tokenInvalidate(final Context context, String token) {
        if (!TextUtils.isEmpty(token)) {
            LocalLoginDataWrapper localLoginData = LocalDataManager.getIns()
                    .getUserInfoWrapperByToken(token);
            if (localLoginData != null) {
                if (localLoginData.isOldData()) {
                    if (!TextUtils.isEmpty(localLoginData.getId()) && !TextUtils.isEmpty
                            (localLoginData.getPwd())) {
                        tryLoginAgainWithOldData(context, localLoginData);
                    } else {
                        loginFailed("没有能够尝试登录的老账号数据");
                    }
                } else {
                    loginFailed("不是老账号");
                }
            } else {
                loginFailed("本地数据没有找到与此token匹配的账号信息");
            }
        }
    }

    /**
     * Sends the stored phone, id and password to requestBindTyIDCode. The response is read as a
     * token result, so success continues through parseTokenResult into loginByToken. A network
     * error that SDKWrapper handles fails with code 6.
     */
    private void tryLoginAgainWithOldData(final Context context, LocalLoginDataWrapper
            localLoginData) {
        LoginNetMsgCenter.getInstance().requestBindTyIDCode(context, localLoginData.getPhone(),
                localLoginData.getId(), localLoginData.getPwd()).subscribe(new Subscriber<JSONObject>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                SDKLog.e(e.getLocalizedMessage(), e);
                if (SDKWrapper.getInstance().handledNetworkError(e))
                    loginFailed(6);
                else loginFailed("使用老账号ID和密码登录失败");
            }

            @Override
            public void onNext(JSONObject result) {
                parseTokenResult(result, context);
            }
        });
    }

    /**
     * Counts stored accounts on an io thread using a Realm instance opened and closed inside the
     * subscription. It emits null rather than an empty list when there are none. Delivery is on
     * the main thread, and only the list's presence and size are used there. A read error falls
     * back to the V3 account screen.
     */
    private void tyAutoLogin() {
        Observable.create(new Observable.OnSubscribe<ArrayList<LocalLoginData>>() {
            @Override
            public void call(Subscriber<? super ArrayList<LocalLoginData>> subscriber) {
                Realm realm = Realm.getDefaultInstance();
                RealmResults<LocalLoginData> realmResults = realm.allObjects(LocalLoginData
                        .class);
                realmResults.load();
                if (realmResults.size() > 0) {
                    ArrayList<LocalLoginData> list = new ArrayList<>(realmResults);
                    subscriber.onNext(list);
                } else {
                    subscriber.onNext(null);
                }
                realm.close();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe
                (new Subscriber<ArrayList<LocalLoginData>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        SDKLog.e(e.getLocalizedMessage(), e);
                        LoginManagerV3.getInstance().tyAccount();
                    }

                    @Override
                    public void onNext(ArrayList<LocalLoginData> list) {
                        // Stored accounts lead to alritraLogin. With none, CP builds fail, and other
                        // builds open the account screen.
                        if (list != null && list.size() > 0) {
                            alritraLogin(SDKWrapper.getInstance().getContext());
                        } else if (SDKWrapper.getInstance().isForCP()) {
                            loginFailed("无本地数据，自动登录失败");
                        } else {
                            LoginManagerV3.getInstance().tyAccount();
                        }
                    }
                });
    }

    /**
     * Reports 0 only when the response's result.code is the string "0". A missing result object,
     * any other code, or a network error all report 1.
     */
    public void accountInfoCheck(final SDKCallBack.Base listener, String appId, String userId) {
        LoginNetMsgCenter.getInstance().accountInfoCheck(appId, userId).subscribe(new Observer<JSONObject>() {
            @Override
            public void onCompleted() {
                SDKLog.i("loginManager accountInfoCheck：onCompleted");
            }

            @Override
            public void onError(Throwable e) {
                SDKLog.i("loginManager accountInfoCheck：onError");
                listener.callback(1);
            }

            @Override
            public void onNext(JSONObject jsonObject) {
                SDKLog.i("loginManager accountInfoCheck：onNext");
                try {
                    JSONObject result = jsonObject.getJSONObject("result");
                    if (result.optString("code").equals("0")) {
                        listener.callback(0);
                    } else
                        listener.callback(1);
                } catch (JSONException e) {
                    e.printStackTrace();
                    listener.callback(1);
                }
            }
        });
    }

    /**
     * The password comes from the "userPwd" extra when present, otherwise from the current login
     * info. All extras are sent along with the SDK name and SNS token from info.ids. The callback
     * gets 0 or 1 together with the parsed response's JSON, or 1 with an error text.
     */
    public void bindBySnsId(SnsInfo info, String userId, final SDKCallBack.Base1 listener) {
        String userPwd = "";
        if (info.extras == null || TextUtils.isEmpty(info.extras.getString("userPwd"))) {
            userPwd = SDKWrapper.getInstance().getLoginInfo().userPwd;
        } else {
            userPwd = info.extras.getString("userPwd");
        }
        // the third-party id goes as loginBySnsInfo sends it, under snsId
        HashMap<String, String> msg = bundle2Map(info.extras);
        if (msg == null) {
            msg = new HashMap<>();
        }
        msg.put("snsId", AlriTraUtil.desEncodeString(info.indentity));
        LoginNetMsgCenter.getInstance().bindBySnsId(userId, info.ids.get("sdkName"),
                info.ids.get("snsToken"), userPwd, msg).subscribeOn(Schedulers.io()).observeOn
                (AndroidSchedulers.mainThread()).subscribe(new Subscriber<JSONObject>() {

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                listener.callback(1, e.getLocalizedMessage());
            }

            @Override
            public void onNext(JSONObject result) {
                if (result != null) {
                    LoginResult loginResult = new LoginResult().parse(result);
                    String j = loginResult.getJson();
                    int code = loginResult.getCode();
                    if (code == 0) {
                        listener.callback(0, j);
                    } else
                        listener.callback(1, j);
                } else
                    listener.callback(1, "result json is null");
            }
        });
    }

    /**
     * The callback code is the response's top-level "code" read with optInt, so a response lacking
     * that key reports 0. The full JSON is passed as the message.
     */
    public void checkDevice(final SDKCallBack.Base1 callback) {
        LoginNetMsgCenter.getInstance().deviceAccountExistCheck(SDKWrapper.getInstance()
                .getContext()).observeOn(Schedulers.io()).subscribeOn(AndroidSchedulers.mainThread
                ()).subscribe(new Subscriber<JSONObject>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                callback.callback(1, e.toString());
            }

            @Override
            public void onNext(JSONObject jsonObject) {
                callback.callback(jsonObject.optInt("code"), jsonObject.toString());
            }
        });
    }

    /**
     * Unlike loginBySnsInfo, the snsId sent here is the plain identity, not the DES-encoded one.
     * It is put last, so it replaces any "snsId" extra. Any response reaches the callback with
     * code 0; only a stream error gives 1.
     */
    public void checkSnsInfo(SnsInfo snsInfo, final SDKCallBack.Base1 callback) {
        Bundle bundle = new Bundle();
        if (snsInfo.ids.get("snsToken") != null) {
            bundle.putString("snsToken", snsInfo.ids.get("snsToken"));
        }
        if (snsInfo.extras != null) {
            for (String key : snsInfo.extras.keySet()) {
                bundle.putString(key, snsInfo.extras.getString(key));
            }
        }
        bundle.putString("snsId", snsInfo.indentity);
        LoginNetMsgCenter.getInstance().accountExistCheck(SDKWrapper.getInstance().getContext(),
                bundle2Map(bundle)).subscribe(new Observer<JSONObject>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                callback.callback(1, e.toString());
            }

            @Override
            public void onNext(JSONObject jsonObject) {
                callback.callback(0, jsonObject.toString());
            }
        });
    }

    /**
     * Joins the registered SDK names with commas and then strips the trailing one, so ["wx","qq"]
     * gives "wx,qq". With no names the server receives "". Because it uses netMsgCenter, init must
     * have run first.
     */
    public Observable<LoginConfigResult> configLoginWay(Context context) {
        StringBuilder sb = new StringBuilder("");
        List<String> sdkNames = ThirdSDKManager.getIns().getSdkNames();
        if (sdkNames != null && sdkNames.size() > 0) {
            for (String sdkName : sdkNames) {
                sb.append(sdkName).append(",");
            }

            int lastIndexOf = sb.lastIndexOf(",");
            sb.deleteCharAt(lastIndexOf);
        }
        return netMsgCenter.configLoginWay(context, sb.toString()).map(new Func1
                <JSONObject, LoginConfigResult>() {
            @Override
            public LoginConfigResult call(JSONObject jsonObject) {
                return new LoginConfigResult().parse(jsonObject);
            }
        });
    }

    /**
     * The old mobile sent to the server is taken from the current login info rather than from a
     * parameter. Entries in userList that fail to parse are skipped, so list stays null when none
     * parse. On code 0 the local user list is updated under newPhone after the callback.
     */
    public void exchangeMobile(String newPhone, String adminSms, String admin, String zone, String phoneSms, final SDKCallBack.Base1 callback) {
        String oldMobile = SDKWrapper.getInstance().getLoginInfo().mobile;
        LoginNetMsgCenter.getInstance().exchangeMobile(newPhone, adminSms, oldMobile, zone,
                admin).subscribe(new Subscriber<JSONObject>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                if (!SDKWrapper.getInstance().isNetAvailable()) {
                    callback.callback(1, "网络异常，请稍后再试");
                } else {
                    callback.callback(1, "解绑失败，请稍后再试");
                }
            }

            @Override
            public void onNext(JSONObject jsonObject) {
                JSONObject result = jsonObject.optJSONObject("result");
                JSONArray userList = result.optJSONArray("userList");
                ArrayList<ServerUserInfo> list = null;
                if (userList != null) {
                    if (userList.length() > 0) {
                        for (int i = 0; i < userList.length(); i++) {
                            JSONObject object = userList.optJSONObject(i);
                            if (object != null) {
                                ServerUserInfo userInfo = Util.fromJson(object.toString(),
                                        ServerUserInfo.class);
                                if (userInfo != null) {
                                    if (list == null) {
                                        list = new ArrayList<>();
                                    }
                                    list.add(userInfo);
                                }
                            }
                        }
                    }
                }
                if (result != null) {
                    int code = Integer.valueOf(result.optString("code"));
                    if (code == 0) {
                        callback.callback(0, result.optString("info"));
                        LocalDataManager.getIns().updateUserList(newPhone, list);
                    } else
                        callback.callback(1, result.optString("info"));
                }
            }
        });
    }

    /**
     * Reads "login_type" from the private SharedPreferences file named after the package. It
     * returns null if nothing was ever saved, and "" after a cleaning logout.
     */
    public String getLastLoginType() {
        Context context = SDKWrapper.getInstance().getContext();
        return context.getSharedPreferences(context.getPackageName(), 0).getString
                ("login_type", null);
    }

    /**
     * Builds the fallback config from string data. Password login is on for "true", off for
     * "false", and otherwise off only for CP builds. Lotteries default to on, but any non-empty
     * value is parsed with Boolean.parseBoolean, so "yes" turns them off. Only "true" in
     * hideLocalAccount hides local accounts.
     */
    public LoginConfig getLocalConfig() {
        LoginConfig local = new LoginConfig();
        String sdks = SDKWrapper.getInstance().getStringData("alritra_login_sdk");
        String localAccount = SDKWrapper.getInstance().getStringData("hideLocalAccount");
        String forceLoginSdkName = SDKWrapper.getInstance().getForceLoginSDKName();
        String loginTips = SDKWrapper.getInstance().getStringData("alritra_login_tips");
        String passwordLogin = SDKWrapper.getInstance().getStringData("alritra_passwd_login");
        String lotteriesLoginStr = SDKWrapper.getInstance().getStringData("alritra_login_lotteries");
        if (passwordLogin != null && passwordLogin.equals("true")) {
            local.account = true;
        } else if (passwordLogin != null && passwordLogin.equals("false")) {
            local.account = false;
        } else {
            if (SDKWrapper.getInstance().isForCP()) {
                local.account = false;
            } else {
                local.account = true;
            }
        }
        if (TextUtils.isEmpty(lotteriesLoginStr)) {
            local.lotteries = true;
        } else {
            boolean lotteriesLogin = Boolean.parseBoolean(lotteriesLoginStr);
            local.lotteries = lotteriesLogin;
        }
        if ("true".equals(localAccount)) {
            local.local = false;
        } else {
            local.local = true;
        }
        if (!TextUtils.isEmpty(forceLoginSdkName)) {
            local.forceLogin = forceLoginSdkName;
        }
        if (!TextUtils.isEmpty(loginTips)) {
            local.tips = loginTips;
        }
        // Every listed SDK must already have a label in ThirdSDKManager. A missing label throws
        // NullPointerException out of getLocalConfig, which aborts login's fallback path.
        if (!TextUtils.isEmpty(sdks)) {
            String[] split = sdks.split(",");
            local.sdks = new ArrayList<>();
            for (String str : split) {
                LoginConfig.SdkInfo info = new LoginConfig.SdkInfo();
                if (str.contains(LOGIN_TYPE_SPLIT) == true) {
                    String[] split1 = str.split(LOGIN_TYPE_SPLIT);
                    String name = split1[0];
                    info.name = name;
                } else {
                    info.name = str;
                }
                String name = info.name;
                String sdkLabel = ThirdSDKManager.getIns().getSDKLabel(name);
                info.label = sdkLabel;
                if (!TextUtils.isEmpty(info.label)) {
                    info.force = false;
                    local.sdks.add(info);
                } else
                    throw new NullPointerException("sdk:" + name + ".label == null");
            }
        }
        return local;
    }

    /**
     * Shifts the internal codes 1 through 7 to the callback scale: 1→0, 2→1, 3→2, 4→3, 5→-1, 6→-2
     * and 7→4. Any other value is returned unchanged, so 10002 stays 10002.
     */
    public int getLoginCallbackCode(int loginCode) {
        int result = loginCode;
        switch (loginCode) {
            case 1:
                result = 0;
                break;
            case 2:
                result = 1;
                break;
            case 3:
                result = 2;
                break;
            case 4:
                result = 3;
                break;
            case 5:
                result = -1;
                break;
            case 6:
                result = -2;
                break;
            case 7:
                result = 4;
                break;
        }
        return result;
    }

    public LoginResult getLoginResult() {
        return this.loginResult;
    }

    /**
     * Shared by every token login here. The request runs on an io thread and results arrive on the
     * main thread, so subscribers may touch UI directly.
     */
    public Observable<JSONObject> getTokenLoginObservable(Context context, String token) {
        return LoginNetMsgCenter.getInstance().loginByToken(context, token).subscribeOn
                (Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Reports 0 or 1 with the server's info text. When the response lacks a result object, the
     * callback is never invoked.
     */
    public void getV6VerfyCode(String phone, String zone, final SDKCallBack.Base1 callback) {
        LoginNetMsgCenter.getInstance().getV6VerfyCode(phone, zone).subscribe(new Subscriber<JSONObject>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                if (!SDKWrapper.getInstance().isNetAvailable()) {
                    callback.callback(1, "网络异常，请稍后再试");
                } else {
                    callback.callback(1, "发送失败，请稍后再试");
                }
            }

            @Override
            public void onNext(JSONObject jsonObject) {
                JSONObject result = jsonObject.optJSONObject("result");
                if (result != null) {
                    int code = Integer.valueOf(result.optString("code"));
                    if (code == 0) {
                        callback.callback(0, result.optString("info"));
                    } else
                        callback.callback(1, result.optString("info"));
                }
            }
        });
    }

    /**
     * Sends the locally stored guest info. forcebind is "1" only when the "create_user" setting is
     * exactly "false". Response code 2 fails with 10002, which light mode reports as 2. Any other
     * non-zero code only shows a toast. Code 0 publishes the registration payload and then logs in
     * with the returned token.
     */
    public void guestLogin(final Context context) {
        SDKLog.i("=====create_user=====" + ThirdSDKManager.getString("create_user"));
        String guestInfo = LocalDataManager.getIns().getLocalGuest();
        String forcebind = "";
        if (ThirdSDKManager.getString("create_user").equals("false")) {
            forcebind = "1";
        }
        SDKLog.i("SDK=====>guest info" + guestInfo);
        LoginNetMsgCenter.getInstance().loginGuest(context, forcebind, guestInfo).subscribe
                (new Subscriber<JSONObject>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        SDKLog.e(e.getLocalizedMessage(), e);
                        if (SDKWrapper.getInstance().handledNetworkError(e))
                            loginFailed(6);
                        else loginFailed("游客登录失败");
                    }

                    @Override
                    public void onNext(JSONObject jsonObject) {
                        TokenResult tokenResult = new TokenResult().parse(jsonObject);
                        SDKLog.i("=====onNext====");
                        SDKLog.i("=====tokenResult====" + tokenResult.getCode());

                        if (tokenResult.getCode() == 2) {
                            loginFailed(10002, tokenResult.getInfo());
                        } else if (tokenResult.getCode() != 0) {
                            SDKToast.Toast(tokenResult.getInfo());
                        } else {
                            //游客注册成功
                            EventBus.publish("REGISTER_SUCCESS_DATA", jsonObject);
                            loginByToken(context, tokenResult.token);
                        }
                    }
                });
    }

    /**
     * Local storage is initialised before the network center, and both must be ready before login
     * or configLoginWay is called.
     */
    public void init() {
        LocalDataManager.getIns().init();
        netMsgCenter = LoginNetMsgCenter.getInstance();
        netMsgCenter.init();
    }

    public void login(Context context) {
        this.login(context, false);
    }

    /**
     * The server config is used only when its code is 0; otherwise the local config built by
     * getLocalConfig is used. On a stream error the local config is still stored in SDKWrapper,
     * but a network error that SDKWrapper handles ends in code 6 instead of continuing.
     * singleEnable is copied onto whichever config wins.
     */
    public void login(final Context context, final boolean singleEnable) {
        //获取登录配置信息
        configLoginWay(context).map(new Func1<LoginConfigResult, LoginConfig>() {
            @Override
            public LoginConfig call(LoginConfigResult loginConfigResult) {
                return loginConfigResult != null && loginConfigResult.getCode() == 0 ?
                        loginConfigResult.loginConfig : null;
            }
        }).subscribe(new Subscriber<LoginConfig>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                SDKLog.e(e.toString(), e);
                LoginConfig local = getLocalConfig();
                local.single = singleEnable;
                SDKWrapper.getInstance().setLoginConfig(local);
                if (SDKWrapper.getInstance().handledNetworkError(e))
                    loginFailed(6);
                else
                    configLogin(context, local);
            }

            @Override
            public void onNext(LoginConfig loginConfig) {
                if (loginConfig == null)
                    loginConfig = getLocalConfig();
                loginConfig.single = singleEnable;
                SDKWrapper.getInstance().setLoginConfig(loginConfig);
                configLogin(context, loginConfig);
            }
        });
    }

    /**
     * Uses the token of the most recent stored login. With no stored login at all it starts a
     * "tyGuest" third-party login through SDKAPI, while a stored entry without a token fails with
     * code -1.
     */
    public void loginByLocalData(Context context) {
        LocalLoginDataWrapper localLoginData = LocalDataManager.getIns().getLastLoginInfo();
        if (localLoginData != null) {
            if (!TextUtils.isEmpty(localLoginData.getToken())) {
                loginByToken(context, localLoginData.getToken());
            } else
                loginFailed("本地用户数据的Token为空");
        } else
            SDKAPI.getIns().thirdLogin(context, "tyGuest");
    }

    /**
     * Sends device identifiers, the DES-encoded SNS identity and app ids to the LoginBySnsId
     * endpoint. Extras are copied last and Bundle.putString replaces existing keys, so an extra
     * named like a device field overrides it. The SDK name is saved as the login type only when a
     * callback was given. A null response produces no callback.
     */
    public void loginBySnsInfo(SnsInfo snsInfo, final SDKCallBack.Login loginCallback) {
        Bundle bundle = new Bundle();
        bundle.putString("appId", SDKWrapper.getInstance().getAppId());
        bundle.putString("clientId", SDKWrapper.getInstance().getClientId());
        bundle.putString("deviceId", SDKWrapper.getInstance().getPhoneInfo().getDevice());
        bundle.putString("mac", SDKWrapper.getInstance().getPhoneInfo().getMac());
        bundle.putString("imei", SDKWrapper.getInstance().getPhoneInfo().getIMEI());
        bundle.putString("androidId", SDKWrapper.getInstance().getPhoneInfo().getAndroidId());
        bundle.putString("snsId", AlriTraUtil.desEncodeString(snsInfo.indentity));
        bundle.putString("phoneType", SDKWrapper.getInstance().getPhoneInfo().getPhoneType());
        bundle.putString("iccid", SDKWrapper.getInstance().getPhoneInfo().getICCID());
        bundle.putString("imsi", SDKWrapper.getInstance().getPhoneInfo().getIMSI());
        bundle.putString("deviceName", SDKWrapper.getInstance().getPhoneInfo().getDeviceName());
        bundle.putString("ty_uid", SDKWrapper.getInstance().getUid());
        bundle.putString("uuid_v4", CMacAddr2.getins().getUuid());
        bundle.putString("packageName", SDKWrapper.getInstance().getPackageName());
        if (snsInfo.ids.get("snsToken") != null) {
            bundle.putString("snsToken", snsInfo.ids.get("snsToken"));
        }
        final String sdkNum = snsInfo.ids.get("sdkName");
        Bundle snsBundle = snsInfo.extras;
        if (snsBundle != null) {
            for (String key : snsBundle.keySet()) {
                bundle.putString(key, snsBundle.getString(key));
            }
        }
        String url = SDKWrapper.getInstance().getServer() + "open/v6/user/LoginBySnsId";
        ApiHelper.getInstance().get(url, bundle, true, null).subscribeOn(Schedulers.io())
                .subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<JSONObject>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        SDKWrapper.getInstance().handledNetworkError(e);
                        if (loginCallback != null) {
                            loginCallback.callback(1, e.toString());
                        }
                    }

                    @Override
                    public void onNext(JSONObject jsonObject) {
                        if (jsonObject != null) {
                            LoginResult result = new LoginResult().parse(jsonObject);
                            String info = result.getJson();
                            if (loginCallback != null) {
                                saveLoginType(sdkNum);
                                parseLoginResultBySnsInfo(info, loginCallback);
                            }
                        }
                    }
                });
    }

    /**
     * The token is carried into parseLoginResult so that a code 17 answer can try the stored
     * old-account credentials through tokenInvalidate.
     */
    public void loginByToken(final Context context, final String token) {
        Subscriber<JSONObject> subscriber = new Subscriber<JSONObject>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                if (SDKWrapper.getInstance().handledNetworkError(e))
                    loginFailed(6);
                else loginFailed("用户Token鉴定失败");
            }

            @Override
            public void onNext(JSONObject jsonObject) {
                SDKLog.i("JSON", "token login response received");
                parseLoginResult(context, jsonObject.toString(), token);
            }
        };
        getTokenLoginObservable(context, token).subscribe(subscriber);
    }

    /**
     * Goes through parseLoginResultBySnsInfo, so codes 17 and 19 come back to loginCallback as
     * messages instead of starting the old-account retry or the change-password dialog.
     */
    public void loginByToken(String token, final SDKCallBack.Login loginCallback) {
        getTokenLoginObservable(SDKWrapper.getInstance().getContext(), token).subscribe(new
                Subscriber<JSONObject>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                if (SDKWrapper.getInstance().handledNetworkError(e)) {
                    loginCallback.callback(1, "网络异常，请稍后再试");
                } else
                    loginCallback.callback(1, "登录失败，请稍后再试");
            }

            @Override
            public void onNext(JSONObject jsonObject) {
                SDKLog.i("loginByToken success：" + toString());
                if (jsonObject != null && loginCallback != null) {
                    String s = jsonObject.toString();
                    parseLoginResultBySnsInfo(s, loginCallback);
                }
            }
        });
    }

    public void loginFailed(int loginCode) {
        loginFailed(loginCode, null);
    }

    /**
     * All SDK activities are closed first, so the screen opened afterwards starts from an empty
     * stack.
     */
    public void loginFailed(int loginCode, String msg) {
        ActivityStack.getInstance().finishAll();
        if (!TextUtils.isEmpty(msg)) {
            SDKLog.e("login failed called: code=" + loginCode + "\tmsg=" + msg);
        }
        // With no message, the text comes from string data "alritra_login_error_msg_<code>", falling
        // back to "alritra_login_error_msg_0". A supplied message is wrapped into the same
        // {"error":{"code","info"}} shape unless it already has it.
        String callbackMsg = TextUtils.isEmpty(msg) ? getLoginCallbackFailedMessage(loginCode) :
                getLoginCallbackFailedMessage(loginCode, msg);
        // Outside light mode, only code 4 reaches the listener. Every other code just reports log
        // event "2" and then reopens the login-way screen so the user can retry.
        if (!SDKWrapper.getInstance().isLightMode()) {
            if (loginCode == 4) {
                SDKCallBacks.getIns().loginCallback(4, callbackMsg);
            } else {
                LogManager.getInstance().reportLog("2");
            }
            showLoginWays();
        } else {
            // Negative codes and 10002 collapse to 2 for the listener. For example,
            // loginFailed("x") uses -1 and reports 2, while code 6 is reported as 6.
            int callbackCode = loginCode < 0 || loginCode == 10002 ? 2 : loginCode;
            SDKCallBacks.getIns().loginCallback(callbackCode, callbackMsg);
        }
    }

    public void loginFailed(String msg) {
        loginFailed(-1, msg);
    }

    /**
     * Success is always delivered to the listener with code 1. CP builds get only the eight listed
     * loginInfo fields inside a "result" object, and other builds get the raw response JSON. The
     * log event carries the saved login type, so callers that change the type must save it before
     * calling this.
     */
    public void loginSuccess(LoginResult loginResult) {
        if (SDKWrapper.getInstance().isForCP()) {
            JSONObject jObject = new JSONObject();
            try {
                jObject.put("userName", loginResult.loginInfo.userName);
                jObject.put("userId", loginResult.loginInfo.userId);
                jObject.put("appId", loginResult.loginInfo.appId);
                jObject.put("token", loginResult.loginInfo.token);
                jObject.put("snsId", loginResult.loginInfo.snsId);
                jObject.put("snsName", loginResult.loginInfo.snsName);
                jObject.put("snsPic", loginResult.loginInfo.snsPic);
                jObject.put("snsSex", loginResult.loginInfo.snsSex);
                JSONObject retJObject = new JSONObject();
                retJObject.put("result", jObject);
                SDKCallBacks.getIns().getLoginListener().callback(1, retJObject.toString());
            } catch (JSONException e) {
                SDKLog.e(e.toString(), e);
            }
        } else {
            SDKCallBacks.getIns().getLoginListener().callback(1, loginResult.getJson());
        }
        LogManager.getInstance().reportLog("4", getLastLoginType());
    }

    /**
     * Delivers the loginResult stored earlier by parseLoginResultForV3, so that parse must have
     * run successfully first.
     */
    public void loginSuccessV3() {
        loginSuccess(loginResult);
        ActivityStack.getInstance().finishAll();
    }

    /**
     * Acts only when the stored result is a code 0 login with loginInfo. loginResult is cleared
     * before the asynchronous local logout, so a second call made meanwhile already counts as not
     * logged in. The listener then gets code 4. With clean, the saved login type becomes "" so the
     * next login cannot reuse it. Otherwise a toast is shown and loginFailed runs with code 7.
     */
    public void logout(final boolean clean) {
        if (loginResult != null && loginResult.loginInfo != null && loginResult.getCode() == 0) {
            loginResult = null;
            LocalDataManager.getIns().logout(new SDKCallBack.Base() {
                @Override
                public void callback(int status) {
                    SDKWrapper.getInstance().clearLoginInfo();
                    if (clean) {
                        saveLoginType("");
                    }
                    SDKSnsLogin.getIns().setSnsCallbackHook(null);
                    SDKCallBacks.getIns().getLoginListener().callback(4, null);
                    if (!SDKWrapper.getInstance().isLightMode()) {
                        LoginManager.getInstance().showLoginWays();
                    }
                }
            });
        } else {
            SDKToast.Toast("账号未登录!");
            this.loginFailed(7, "账号未登录!");
        }
    }

    public void onSMSConfigBack(Context context, SMSConfigInfo configInfo, boolean isLogin) {
        onSMSConfigBack(context, configInfo, isLogin, false, null);
    }

    public void oneKeyBindMobile(Context context, LocalLoginDataWrapper wrapper) {
        oneKeyBindMobile(context, wrapper, false);
    }

    /**
     * Without a stored account this goes straight to the bind screen with type false and no id.
     * Otherwise the SMS config is requested using the account's token, id and password. Every
     * failure path, including a null config, reaches onekeyBindFailed with the same id and forV3
     * flag.
     */
    public void oneKeyBindMobile(final Context context, LocalLoginDataWrapper wrapper, final
    boolean forV3) {
        if (wrapper == null) {
            showBindActivity(false, null);
        } else {
            final String id = wrapper.getId();
            LoginNetMsgCenter.getInstance().smsConfigBind(context, wrapper.getToken(), wrapper
                    .getId(), wrapper.getPwd()).subscribe(new Subscriber<SMSConfigResult>() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                    SDKLog.e(e.getLocalizedMessage(), e);
                    SDKWrapper.getInstance().handledNetworkError(e);
                    onekeyBindFailed(id, forV3);
                }

                @Override
                public void onNext(SMSConfigResult smsConfigResult) {
                    if (smsConfigResult != null && smsConfigResult.getCode() == 0) {
                        SMSConfigInfo configInfo = smsConfigResult.configInfo;
                        if (configInfo != null) {
                            onSMSConfigBack(context, configInfo, false, forV3, id);
                        } else
                            onekeyBindFailed(id, forV3);
                    } else onekeyBindFailed(id, forV3);
                }
            });
        }
    }

    /**
     * type is the forV3 flag passed down from oneKeyBindMobile. When it is true, the bind screen
     * opens for this id; when it is false, failure is published as NET_ONEKEY_BIND_FAILED carrying
     * the id.
     */
    public void onekeyBindFailed(String id, boolean type) {
        SDKToast.Toast("一键绑定失败!");
        if (type) {
            showBindActivity(false, id);
        } else {
            EventBus.publish("NET_ONEKEY_BIND_FAILED", id);
        }
    }

    /**
     * Every failure, whether a network error, a non-zero code or a missing config, falls back to
     * the mobile login screen with no prefilled account.
     */
    public void onekeyLogin(final Context context) {
        LoginNetMsgCenter.getInstance().smsConfigLogin(context).subscribe(new Subscriber<SMSConfigResult>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                SDKLog.e(e.getLocalizedMessage(), e);
                SDKWrapper.getInstance().handledNetworkError(e);
                showMobileLogin(null);
            }

            @Override
            public void onNext(SMSConfigResult result) {
                if (result != null && result.getCode() == 0) {
                    SMSConfigInfo configInfo = result.configInfo;
                    if (configInfo != null) {
                        onSMSConfigBack(context, configInfo, true);
                    } else
                        showMobileLogin(null);
                } else showMobileLogin(null);
            }
        });
    }

    /**
     * loginResult is replaced even when the login failed. On code 0 the result is persisted to
     * SDKWrapper and LocalDataManager before the listener hears of it, and only then are the
     * activities closed. Failures always show the server text first: code 17 tries stored
     * old-account data, code 19 offers a password change, and any other code fails with 2.
     */
    public void parseLoginResult(Context context, String json, String token) {
        loginResult = new LoginResult().parse(json);
        int code = loginResult.getCode();
        switch (code) {
            case 0:
                SDKWrapper.getInstance().saveLoginInfo(loginResult);
                LocalDataManager.getIns().saveLoginInfo(loginResult);
                loginSuccess(loginResult);
                ActivityStack.getInstance().finishAll();
                break;
            default:
                String info = loginResult.getInfo();
                SDKToast.Toast(info);
                switch (code) {
                    case 17:
                        tokenInvalidate(context, token);
                        break;
                    case 19:
                        recommendChangPassword(context, loginResult);
                        break;
                    default:
                        loginFailed(2, loginResult
                                .getInfo());
                        break;
                }
                break;
        }
    }

    /**
     * Has the same success path as parseLoginResult. Failures go to the given callback with code 1
     * instead of to loginFailed, so that callback must not be null.
     */
    public void parseLoginResultBySnsInfo(String json, final SDKCallBack.Login login) {
        loginResult = new LoginResult().parse(json);
        int code = loginResult.getCode();
        switch (code) {
            case 0:
                SDKWrapper.getInstance().saveLoginInfo(loginResult);
                LocalDataManager.getIns().saveLoginInfo(loginResult);
                loginSuccess(loginResult);
                ActivityStack.getInstance().finishAll();
                break;
            default:
                String info = loginResult.getInfo();
                SDKToast.Toast(info);
                switch (code) {
                    case 17:
                        login.callback(1, "token失效");
                        break;
                    case 19:
                        login.callback(1, "请修改密码后再登录");
                        break;
                    default:
                        login.callback(1, loginResult.getInfo());
                        break;
                }
                break;
        }
    }

    /**
     * Returns null for any non-zero code. The shared loginResult is still overwritten, so a later
     * loginSuccessV3 would deliver that failed result.
     */
    public LocalLoginDataWrapper parseLoginResultForV3(String json) {
        loginResult = new LoginResult().parse(json);
        LocalLoginDataWrapper result = null;
        if (loginResult != null && loginResult.getCode() == 0) {
            SDKWrapper.getInstance().saveLoginInfo(loginResult);
            LocalLoginData loginData = LocalDataManager.getIns().saveLoginInfo(loginResult);
            // read() copies only a stored (managed) row, so the wrapper comes from the stored copy
            result = LocalDataManager.getIns().getUserInfoWrapperById(loginData.getId());
        }
        return result;
    }

    /**
     * An empty type is still written, which clears the saved value, but only a non-empty type is
     * reported as log event "3".
     */
    public void saveLoginType(String loginType) {
        updateLoginType(loginType);
        if (!TextUtils.isEmpty(loginType)) {
            LogManager.getInstance().reportLog("3", loginType);
        }
    }

    public void showBindActivity() {
        showBindActivity(true, null);
    }

    public void showBindActivity(boolean type, String id) {
        AlriTraBindMobAct.start(SDKWrapper.getInstance().getContext(), type, id);
    }

    public void showLocalAccount(Context context) {
        AlriTraSwitchAccount.start(context);
    }

    public void showLoginWays() {
        AlriTraPreLoginAct.start(SDKWrapper.getInstance().getContext());
    }

    /**
     * In light mode a silent token login with the last stored token is tried first, and the login
     * screen opens only if that fails. The code is checked before calling parseLoginResult, so a
     * rejected token just shows a toast and the screen instead of going into tokenInvalidate or
     * loginFailed. A handled network error ends in code 6.
     */
    public void showMobileLogin(LocalLoginDataWrapper wrapper) {
        if (SDKWrapper.getInstance().isLightMode()) {
            final LocalLoginDataWrapper lastLocalInfo = LocalDataManager.getIns().getLastLoginInfo();
            if (lastLocalInfo != null && !TextUtils.isEmpty(lastLocalInfo.getToken())) {
                getTokenLoginObservable(SDKWrapper.getInstance().getContext(), lastLocalInfo
                        .getToken()).subscribe(new Subscriber<JSONObject>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (SDKWrapper.getInstance().handledNetworkError(e))
                            loginFailed(6);
                        else
                            AlriTraLoginAct.start(SDKWrapper.getInstance().getContext(), wrapper);
                    }

                    @Override
                    public void onNext(JSONObject jsonObject) {
                        SDKLog.i("JSON", "token login response received");
                        LoginResult result = new LoginResult().parse(jsonObject);
                        if (result.getCode() == 0) {
                            parseLoginResult(SDKWrapper.getInstance().getContext(), jsonObject.toString(), lastLocalInfo
                                    .getToken());
                        } else {
                            SDKToast.Toast(result.getInfo());
                            AlriTraLoginAct.start(SDKWrapper.getInstance().getContext(), wrapper);
                        }
                    }
                });
            } else {
                AlriTraLoginAct.start(SDKWrapper.getInstance().getContext(), wrapper);
            }
        } else
            AlriTraLoginAct.start(SDKWrapper.getInstance().getContext(), wrapper);
    }

    public void showMobileLoginWithOutPwd(Context context) {
        AlriTraLoginAct.start(context, true);
    }

    public void showPwdLogin(Context context, LocalLoginDataWrapper loginData) {
        AlriTraPwdLoginAct.start(context, loginData);
    }

    /**
     * Saves "tySingle" as the login type, reports code 3 with an empty message, and closes all SDK
     * activities.
     */
    public void singleLogin() {
        saveLoginType("tySingle");
        SDKCallBacks.getIns().getLoginListener().callback(3, "");
        ActivityStack.getInstance().finishAll();
    }

    /**
     * With a config, the type is resolved in this order: the config's forceLogin, then the saved
     * type, then falling back to the built-in account switch when neither is valid. Without a
     * config, only light mode proceeds, using the saved type alone; every other case fails with
     * code -1.
     */
    public void switchAccount() {
        SDKLog.i("switchAccount()");
        LoginConfig config = SDKWrapper.getInstance().getLoginConfig();
        if (config != null) {
            String forceLogin = config.forceLogin;
            if (!ThirdSDKManager.getIns().validateLoginType(forceLogin)) {
                forceLogin = getLastLoginType();
            }
            if (!ThirdSDKManager.getIns().validateLoginType(forceLogin)) {
                switchAlritra();
            } else
                switchAccount(forceLogin);
        } else if (SDKWrapper.getInstance().isLightMode()) {
            String lastUsedLoginType = getLastLoginType();
            if (ThirdSDKManager.getIns().validateLoginType(lastUsedLoginType)) {
                switchAccount(lastUsedLoginType);
            } else
                loginFailed("登录方式错误:[" + lastUsedLoginType + "]");
        } else
            loginFailed("登录配置异常");
    }

    /**
     * When nobody is logged in, the account-switch screen opens. With exactly one stored account,
     * a user with no mobile goes to the bind screen and a user with one goes to the logout screen.
     * With several accounts, the switch screen opens; with none, the switch fails.
     */
    public void switchAlritra() {
        SDKLog.i("switchAlritra");
        if (loginResult == null || loginResult.loginInfo == null) {
            AlriTraSwitchAccount.start(SDKWrapper.getInstance().getContext());
        } else {
            if (LocalDataManager.getIns().getLocalList() != null && LocalDataManager.getIns()
                    .getLocalList().size() > 0) {
                if (LocalDataManager.getIns().getLocalList().size() == 1) {
                    LocalLoginDataWrapper wrapper = LocalDataManager.getIns().getLocalList().get(0);
                    if (TextUtils.isEmpty(loginResult.loginInfo.mobile)) {
                        showBindActivity(true, loginResult.loginInfo.userId);
                    } else
                        AlriTraLogoutAct.start(SDKWrapper.getInstance().getContext(), wrapper);
                } else
                    AlriTraSwitchAccount.start(SDKWrapper.getInstance().getContext());
            } else {
                loginFailed("无本地数据，切换途游账号失败");
            }
        }
    }

    /**
     * The two-argument form counts the SDK as bound, so the login type is always saved.
     */
    public boolean thirdLogin(Context context, String sdkName) {
        return thirdLogin(context, sdkName, true);
    }

    /**
     * Saves the type only when binded is true, then leaves the actual login to the THIRD_LOGIN
     * subscriber, which receives the app's listener and context. An unknown SDK is only logged and
     * false is returned; no failure callback is made.
     */
    public boolean thirdLogin(Context context, String sdkName, boolean binded) {
        boolean isExist = ThirdSDKManager.getIns().validateLoginType(sdkName);
        if (isExist) {
            if (binded) {
                saveLoginType(sdkName);
            }
            LoginEventData.Login loginData = new LoginEventData.Login();
            loginData.login = SDKCallBacks.getIns().getLoginListener();
            loginData.sdkName = sdkName;
            loginData.context = context;
            EventBus.publish("THIRD_LOGIN", loginData);
            SDKLog.i("third SDK Login:[" + sdkName + "]");
        } else
            SDKLog.e("本包不存在SDK:" + sdkName);
        return isExist;
    }

    /**
     * The branch is chosen by whether "tyGuestPro" is among the registered SDK names. A null name
     * list fails with code -1.
     */
    public void alritraLogin(Context context) {
        List<String> sdkNameList = ThirdSDKManager.getIns().getSdkNames();
        if (sdkNameList != null) {
            if (!sdkNameList.contains("tyGuestPro")) {
                // Without tyGuestPro, the saved type is kept only when it equals "tyOneKey"
                // ignoring case. Anything else, including null, is replaced by "tyId" before the
                // stored-token login.
                String last = getLastLoginType();
                boolean vaildLoginType = false;
                if (!TextUtils.isEmpty(last) && ("tyOneKey".equalsIgnoreCase(last) || "tyOneKey"
                        .equalsIgnoreCase(last) || "tyOneKey".equalsIgnoreCase(last))) {
                    vaildLoginType = true;
                }
                if (!vaildLoginType) {
                    last = "tyId";
                }
                saveLoginType(last);
                loginByLocalData(context);
            } else {
                String last = getLastLoginType();
                // With tyGuestPro, a missing type, "tyGuestPro" itself, or a type not registered
                // in this package resets to "tyGuestPro" and uses the stored token. Any other
                // registered type starts that third-party login instead.
                if (TextUtils.isEmpty(last) || last.equals("tyGuestPro") || !sdkNameList.contains(last)) {
                    saveLoginType("tyGuestPro");
                    loginByLocalData(context);
                } else
                    SDKAPI.getIns().thirdLogin(context, last);
            }
        } else
            loginFailed("三方SDK配置错误");
    }

    /**
     * apply writes to disk asynchronously, but the in-memory preferences change at once, so an
     * immediately following getLastLoginType already sees the new value.
     */
    public void updateLoginType(String lastLoginType) {
        Context context = SDKWrapper.getInstance().getContext();
        SharedPreferences sp = context.getSharedPreferences(context.getPackageName(), 0);
        android.content.SharedPreferences.Editor edit = sp.edit();
        edit.putString("login_type", lastLoginType);
        edit.apply();
    }
}
