/*
 * Bridges the game's SDKWrapper and LoginManager layer to the MSGameProxy channel SDK. It forwards
 * Application and Activity lifecycle events, picks a channel login path, turns game orders into
 * channel payments and answers JSON commands. onCreate must run before login, pay or exit, because
 * it stores the Activity, initialises the proxy and registers both listeners. onAttachBaseContext
 * must come before onApplicationCreate and onConfigurationChanged, which do nothing until it sets
 * mIMSApplication. A channel login success goes through snsLogin into SDKSnsLogin, and the
 * SDK-level login callback that follows reports the uid back to the channel and submits role data.
 */
package com.alritra.gamecenter.android.third;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;

import com.evnelix.getloginConfig.GetFastLoginConfigCallback;
import com.evnelix.getloginConfig.MSGetFastLoginConfig;
import com.evnelix.logincallback.MSLoginCallback;
import com.evnelix.proxy.IMSApplication;
import com.evnelix.proxy.IMSExitCallBack;
import com.evnelix.proxy.IMSLoginCheckListener;
import com.evnelix.proxy.IMSPayCallBack;
import com.evnelix.proxy.IMSPromotionForFish;
import com.evnelix.proxy.IMSUserListener;
import com.evnelix.proxy.MSGameProxy;
import com.evnelix.proxy.MSLoginChecker;
import com.evnelix.proxy.MSPayInfo;
import com.evnelix.proxy.MSUserInfo;
import com.evnelix.proxy.oppo.community.MS_Community;
import com.alritra.gamesdk.android.SDKSnsLogin;
import com.alritra.gamesdk.api.SDKCallBack;
import com.alritra.gamesdk.api.SDKCallBacks;
import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.event.data.PayEventData;
import com.alritra.gamesdk.login.LoginManager;
import com.alritra.gamesdk.login.model.data.LoginConfig;
import com.alritra.gamesdk.pay.model.OrderInfo;
import com.alritra.gamesdk.util.ActionRecord;
import com.alritra.gamesdk.util.QueryOrder;
import com.alritra.gamesdk.util.SDKLog;
import com.alritra.gamesdk.util.SDKToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KuyuMore {

    /**
     * Set only by onCreate and null before it; methods without an Activity parameter (onStop,
     * onRestart, onActivityResult, login, pay, exit) all use this one.
     */
    private Activity mActivity;
    /**
     * Compared with MS_MODE_OFFLINE in mLoginListener; only the exact string "true" turns on the
     * uid report to the channel.
     */
    private String mMsModeOffline;
    /**
     * Null until onAttachBaseContext gets a non-null proxy application; the other
     * Application-level forwards check it and do nothing while it is null.
     */
    private IMSApplication mIMSApplication;
    /**
     * One list reused by getExLoginTypes, which clears and refills it on every call, so a list a
     * caller got earlier changes under it.
     */
    private ArrayList<LoginConfig.SdkInfo> exLoginTypes = new ArrayList<LoginConfig.SdkInfo>();
    private static final String EMPTY_STR = "";
    private static final String KEY_LOGIN_TYPE = "login_type";
    private static final String KEY_NEED_CHECK = "needCheck";
    private static final String MS_MODE_OFFLINE = "true";
    /**
     * Passed as the last argument of MSLoginCallback.LoginCallback; LOGIN_GUEST is sent for the
     * login types listed in mLoginListener, LOGIN_ACCOUNT for all others.
     */
    private static final int LOGIN_ACCOUNT = 0;
    private static final int LOGIN_GUEST = 1;
    private static final String SPLIT_CHAR = "_";
    /**
     * Only index 1 is read, as the "_id" of the role data submitted after login.
     */
    private static final String[] EXTRA_TO_SUBMIT = {"createRole","enterServer","levelUp"};
    /**
     * Endpoint handed to MSLoginChecker by checkLogin.
     */
    private static final String CHECKLOGINURL = "http://login-check.example:8000/CpLogin/check_login.php";
    private static final String MS_JUMP_COMMUNITY = "jumpCommunity";
    private static final String MS_LOGIN_CONFIG = "loginConfig";
    private static final String MS_SET_LOGOUT = "setlogout";
    private static final String MS_GET_FEE_LIST = "getAvailableFeeList";
    /**
     * Extend callback stored by the "setlogout" command; it stays null until then, and the
     * channel's onLogout reports only when it is set.
     */
    private SDKCallBack.Extend listener;
    /**
     * Registered with SDKCallBacks in initCallback; code 0 is handled as login success and code 3
     * as logout, and other codes are ignored.
     */
    private SDKCallBack.Login mLoginListener = new SDKCallBack.Login() {
        @Override
        public void callback(int code, String msg) {
            if (code == 0) {
                if (MS_MODE_OFFLINE.equals(mMsModeOffline)) {
                    SDKLog.i("callback kuyu more sdk login success, mMsModeOffline[" + mMsModeOffline + "]");
                    String loginType = LoginManager.getInstance().getLastLoginType();
                    // These last-login types count as guest logins, so "weixin" sends flag 1
                    // (LOGIN_GUEST), while a type not in the list such as "kuyumore_phone" sends
                    // flag 0.
                    if (loginType.equalsIgnoreCase("tyAccount")
                            || loginType.equalsIgnoreCase("tyGuest")
                            || loginType.equalsIgnoreCase("tyOneKey")
                            || loginType.equalsIgnoreCase("tyId")
                            || loginType.equalsIgnoreCase("tyOld")
                            || loginType.equalsIgnoreCase("weixinPay")
                            || loginType.equalsIgnoreCase("weixin")) {
                        MSLoginCallback.LoginCallback(mActivity, SDKWrapper.getInstance().getUid(), LOGIN_GUEST);
                    } else {
                        MSLoginCallback.LoginCallback(mActivity, SDKWrapper.getInstance().getUid(), LOGIN_ACCOUNT);
                    }
                }
                // Role data is submitted on every successful login, whether or not offline mode is
                // on.
                fuckEvneLixExtraData3TimesOneDay();
            } else if (code == 3) {
                SDKLog.i("callback kuyu more sdk logout===>" + LoginManager.getInstance().getLastLoginType());
                // Uses "kuyu_logout" when the last login type is null or empty, so the channel
                // logout always gets a non-empty type.
                String loginType = "";
                if (TextUtils.isEmpty(LoginManager.getInstance().getLastLoginType())) {
                    loginType = "kuyu_logout";
                } else {
                    loginType = LoginManager.getInstance().getLastLoginType();
                }
                MSGameProxy.getInstance().logout(mActivity, loginType);
            }
        }
    };

    /**
     * Both fields are stored before initCallback, because the listeners it registers read
     * mActivity and mMsModeOffline when they fire.
     */
    public void onCreate(Activity activity, String mModeOffline) {
        mActivity = activity;
        mMsModeOffline = mModeOffline;
        MSGameProxy.getInstance().initSdk(mActivity);
        MSGameProxy.getInstance().onCreate(mActivity);
        initCallback();
    }

    private void initCallback() {
        SDKCallBacks.getIns().addLoginListener(mLoginListener);
        MSGameProxy.getInstance().setUserListener(mActivity, new IMSUserListener() {

            @Override
            public void onLoginSuccess(Object loginData, Object extraInfo) {
                SDKLog.i("onLoginSuccess");
                // Only an MSUserInfo payload starts the SDK login; any other payload, or null, is
                // logged and ignored. A parse failure of the extend JSON is logged and does not
                // stop snsLogin.
                if (loginData != null && loginData instanceof MSUserInfo) {
                    SDKLog.i("\n登录成功");
                    MSUserInfo session = (MSUserInfo) loginData;
                    try {
                        JSONObject json = new JSONObject(session.getExtendJson());
                    } catch (Exception e) {
                        SDKLog.e(e.toString());
                    }
                    snsLogin(session);
                }
            }

            @Override
            public void onLogout(Object logoutData) {
                SDKLog.i("onLogout" + logoutData + ", listener" + listener);
                if (listener != null) {
                    String status = "kuyuLogout";
                    String callbackMsg = creatJson(MS_SET_LOGOUT, status);
                    listener.callback(0, callbackMsg);
                }
            }

            @Override
            public void onLoginFailed(String errorMsg, Object extraInfo) {
                SDKLog.i("onLoginFailed");
                SDKLog.i("\n登录失败");
                // The channel's error message is passed on unchanged, so LoginManager reports the
                // failure.
                LoginManager.getInstance().loginFailed(errorMsg);
            }
        });
    }

    public void onAttachBaseContext(Application application) {
        // getApplication may return null; in that case no Application-level call reaches the
        // channel.
        mIMSApplication = MSGameProxy.getApplication(application);
        if (mIMSApplication != null) {
            mIMSApplication.onProxyAttachBaseContext(application);
        }
    }

    public void onApplicationCreate(Application application) {
        // App启动时调用
        if (mIMSApplication != null) {
            mIMSApplication.onProxyCreate(application);
        }
    }

    public void onConfigurationChanged(Configuration configuration) {
        if (mIMSApplication != null) {
            mIMSApplication.onProxyConfigurationChanged(configuration);
        }
    }

    public void onResume(Activity activity) {
        // Activity resume时调用
        MSGameProxy.getInstance().onResume(activity);
    }

    public void onDestroy(Activity activity) {
        // 游戏销毁时调用
        MSGameProxy.getInstance().onDestroy(activity);
    }

    /**
     * Uses the Activity stored by onCreate, not one passed in.
     */
    public void onStop() {
        // Activity stop时调用
        MSGameProxy.getInstance().onStop(mActivity);
    }

    public void onPause(Activity activity) {
        // Activity pause时调用
        MSGameProxy.getInstance().onPause(activity);
    }

    public void onRestart() {
        // Activity restart时调用
        MSGameProxy.getInstance().onRestart(mActivity);
    }

    public void onNewIntent(Intent intent) {
        // Activity onNewIntent时调用
        MSGameProxy.getInstance().onNewIntent(intent);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        MSGameProxy.getInstance().onActivityResult(mActivity, requestCode, resultCode, data);

    }

    /**
     * Switching starts with a channel logout for the given type; what happens next comes through
     * the channel's logout callback.
     */
    public void switchLogin(String loginType) {
        MSGameProxy.getInstance().logout(mActivity, loginType);
    }

    /**
     * Worked paths: in light mode the type goes straight to callLoginBySubType. If the type equals
     * the forced SDK name, a single supported login is called by its name (e.g. "kuyumore_phone").
     * With several, "kuyumore" fails so the choices can be shown, and any other type is called
     * directly. With none, fast login is tried. If the type is not the forced one, "kuyumore"
     * tries fast login and anything else is called by subtype.
     */
    public void login(String loginType) {
        if (SDKWrapper.getInstance().isLightMode()) {
            callLoginBySubType(loginType);
            return;
        }

        SDKLog.e("type：" + loginType + "\t\tforce login type: " + SDKWrapper.getInstance().getForceLoginSDKName());

        ArrayList<LoginConfig.SdkInfo> moreList = this.getExLoginTypes();
        if (loginType.equals(SDKWrapper.getInstance().getForceLoginSDKName())) {
            if (moreList != null && moreList.size() > 0) {
                //单一登录方式，直接调用
                if (moreList.size() == 1) {
                    SDKLog.i("only one login ways, call it");
                    callLoginBySubType(moreList.get(0).name);
                } //多种登录方式
                else {
                    if ("kuyumore".equals(loginType)) {
                        SDKLog.i("multiple login ways, show it");
                        LoginManager.getInstance().loginFailed("酷宇登录方式不明确");
                    } else {
                        callLoginBySubType(loginType);
                    }
                }
            } else {
                tryKuyuFastLogin();
            }
        } else {
            if ("kuyumore".equals(loginType)) {
                tryKuyuFastLogin();
            } else {
                callLoginBySubType(loginType);
            }
        }
    }

    /**
     * 尝试快速登录，失败时通知登录失败以展示登录方式。
     */
    private void tryKuyuFastLogin() {
        // fastLoginCheck gives a stored user or null; the type is recorded as "kuyumore" before
        // the outcome, so a failure is reported under that type.
        final MSUserInfo mUserInfo = MSGameProxy.getInstance().fastLoginCheck(mActivity);
        LoginManager.getInstance().updateLoginType("kuyumore");

        if (mUserInfo != null) {
            SDKLog.i("fastLogin Done\n" + mUserInfo.toJson());
            snsLogin(mUserInfo);
        } else {
            SDKLog.i("fastLogin failed, show login ways");
            LoginManager.getInstance().loginFailed("酷宇快速登录失败");
        }
    }

    /**
     * Example: "kuyumore_phone" gives _temp "phone" and a channel login bundle with needCheck
     * true. "kuyumore_" leaves _temp empty and falls back to fast login, as do an empty type, a
     * type without "_" and one not starting with "kuyumore".
     */
    private void callLoginBySubType(String subType) {
        if (!TextUtils.isEmpty(subType)) {
            // The full subtype is recorded first; tryKuyuFastLogin then overwrites it with
            // "kuyumore" on the fallback paths.
            LoginManager.getInstance().updateLoginType(subType);
            if (subType.contains(SPLIT_CHAR) && subType.startsWith("kuyumore")) {
                // String.replace removes every "kuyumore_" in the string, not only the prefix.
                String _temp = subType.replace("kuyumore" + SPLIT_CHAR, EMPTY_STR);
                if (TextUtils.isEmpty(_temp)) {
                    tryKuyuFastLogin();
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean(KEY_NEED_CHECK, true);
                    bundle.putString(KEY_LOGIN_TYPE, _temp);
                    MSGameProxy.getInstance().login(mActivity, bundle);
                }
            } else {
                tryKuyuFastLogin();
            }
        } else {
            tryKuyuFastLogin();
        }
    }

    public void onBackPressed(final SDKCallBack.Exit exitCallback) {
        // The exit mode comes from the channel's "containExiter" param: "1" opens the channel exit
        // screen, and any other value or a missing key hands exit back to the game with code 1.
        Bundle bundle = MSGameProxy.getInstance().getSdkParams();
        SDKLog.i("kuyu-onBackPress===>" + bundle);
        boolean containExiter = false;
        try {
            String exitBundle = bundle.getString("containExiter");
            if ("1".equals(exitBundle)) {
                containExiter = true;
            } else {
                containExiter = false;
            }
            // A null bundle throws inside the try and ends in the catch, which gives the same
            // code-1 fallback.
            if (containExiter) {
                // 调用渠道退出界面
                MSGameProxy.getInstance().exit(mActivity, new IMSExitCallBack() {

                    @Override
                    public void onExit() {
                        // 当渠道方点击渠道自带的退出按钮时触发此方法。游戏接入方按此要求作相应的动作。
                        SDKLog.i("渠道退出");
                        // Code 0 tells the game the channel handled exit; then the Activity is
                        // finished, the SDK destroyed and the process ended, so nothing after
                        // System.exit runs.
                        exitCallback.callback(0);
                        mActivity.finish();
                        MSGameProxy.getInstance().destroySdk(mActivity);
                        System.exit(0);
                    }
                });
            } else {
                SDKLog.i("游戏自带退出界面退出");
                exitCallback.callback(1);
            }
        } catch (Exception e) {
            SDKLog.i("游戏自带退出界面退出");
            exitCallback.callback(1);
        }

    }

    private void checkLogin(final MSUserInfo userinfo) {
        final MSLoginChecker lchecker = MSLoginChecker.getInstall();
        // The check runs on a new thread, so the caller is not blocked; both outcomes are only
        // logged and change no login state.
        new Thread(new Runnable() {

            @Override
            public void run() {
                lchecker.checkLogin(mActivity, userinfo, CHECKLOGINURL, new IMSLoginCheckListener() {
                    @Override
                    public void checkFail(String s) {
                        SDKLog.i("\n登录校驗失敗");
                    }

                    @Override
                    public void checkSuccess(String s) {
                        SDKLog.i("\n登录校驗成功");
                    }
                });
            }
        }).start();
    }

    //支付相关
    public void pay(PayEventData.PayData payData) {
        final PayEventData.PayData finalPayData = payData;
        final OrderInfo orderInfo = finalPayData.orderInfo;
        final JSONObject chargeData = orderInfo.chargeData;
        // optString gives "" when "subtype" is absent, which goes to the "more" branch; a subtype
        // that matches none of the three branches starts no payment.
        String subType = chargeData.optString("subtype");
        final MSPayInfo payInfo = new MSPayInfo();
        // diamondPrice is in yuan and the channel takes fen: "6.99" becomes 699.0f × 100, rounded
        // to 699. This line is outside the try, so a non-numeric price throws out of pay.
        payInfo.setAmount(Math.round(Float.parseFloat(orderInfo.diamondPrice) * 100)); //需要把元转成分。
        payInfo.setProductName(orderInfo.buttonName);
        payInfo.setProductDesc(orderInfo.buttonName);

        SDKLog.i("======kuyupay+subtype" + subType);
        try {
            payInfo.setOrderId(orderInfo.platformOrderId);
            SDKLog.i("订单：" + payInfo.getOrderId());
            payInfo.setProductId(orderInfo.buttonId);
            String app_name = SDKWrapper.getInstance().getStringData("app_name");
            payInfo.setRoleId(SDKWrapper.getInstance().getUid());
            // The role name is the app name joined directly to the user name, with no separator.
            payInfo.setRoleName(app_name + SDKWrapper.getInstance().getUserName());
            // Level, balance and server are fixed values; no game role data is read here.
            payInfo.setRoleLevel("1");
            payInfo.setBalance("0");
            payInfo.setServerId("0");
            payInfo.setCallBackUrl(chargeData.optString("callbackUrl"));
            if (subType.equals("more") || TextUtils.isEmpty(subType)) {
                SDKLog.i("pay======>more");
                sendPay(finalPayData, orderInfo, payInfo);

            } else if (subType.equals("more.promotion")) {
                SDKLog.i("pay======>more.promotion");
                promotionPay(finalPayData, orderInfo, payInfo);
            } else if (subType.equals("more.shortcut")) {
                SDKLog.i("pay======>more.shortcut");
                shortcutPay(finalPayData, orderInfo, payInfo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void promotionPay(final PayEventData.PayData finalPayData, final OrderInfo orderInfo, MSPayInfo payInfo) {
        // Result 200 starts a server-side order status query; 401 (cancelled) and 402 (payment
        // widget failed to load) record a cancelled order with flag 1. Any other code keeps the
        // failure message, and the toast always shows the message and the code.
        MSGameProxy.getInstance().PromotionPay(mActivity, payInfo, new IMSPayCallBack() {
            @Override
            public void onPayResult(int result, HashMap info) {
                SDKLog.i("promotionPay===>PromotionPay-result" + result + "info" + info);
                String message = "支付失败";
                SDKLog.i("result==>" + result);
                if (result == 200) {
                    message = "支付成功";
                    QueryOrder queryOrder = new QueryOrder();
                    queryOrder.queryOrderStatus(finalPayData);
                } else if (result == 401) {
                    message = "用户取消支付";
                    ActionRecord.cancelOrder(orderInfo.platformOrderId, orderInfo.chargeType, "用户取消支付", 1);
                } else if (result == 402) {
                    message = "支付控件加载失败";
                    ActionRecord.cancelOrder(orderInfo.platformOrderId, orderInfo.chargeType, "支付控件加载失败", 1);
                }
                SDKToast.Toast(message + "(" + result + ")", 0);

            }
        });
    }

    private void shortcutPay(final PayEventData.PayData finalPayData, final OrderInfo orderInfo, MSPayInfo payInfo) {
        // Result handling matches promotionPay: 200 queries order status, while 401 and 402 cancel
        // the order with flag 1.
        MSGameProxy.getInstance().PromotionShortcutPay(mActivity, payInfo, new IMSPayCallBack() {
            @Override
            public void onPayResult(int result, HashMap info) {
                SDKLog.i("promotionShortcutPay===>PromotionShortcutPay" + result);
                String message = "支付失败";
                SDKLog.i("result==>" + result);
                if (result == 200) {
                    message = "支付成功";
                    QueryOrder queryOrder = new QueryOrder();
                    queryOrder.queryOrderStatus(finalPayData);
                } else if (result == 401) {
                    message = "用户取消支付";
                    ActionRecord.cancelOrder(orderInfo.platformOrderId, orderInfo.chargeType, "用户取消支付", 1);
                } else if (result == 402) {
                    message = "支付控件加载失败";
                    ActionRecord.cancelOrder(orderInfo.platformOrderId, orderInfo.chargeType, "支付控件加载失败", 1);
                }
                SDKToast.Toast(message + "(" + result + ")", 0);
            }
        });
    }

    private void sendPay(final PayEventData.PayData finalPayData, final OrderInfo orderInfo, MSPayInfo payInfo) {
        // Same result mapping as the promotion paths, except that a 402 cancel records flag 0
        // where they record 1.
        MSGameProxy.getInstance().sendPay(mActivity, payInfo, new IMSPayCallBack() {

            @Override
            public void onPayResult(int type, final HashMap info) {
                String message = "支付失败";
                SDKLog.i("result=" + type);
                if (type == 200) {
                    message = "支付成功";
                    QueryOrder queryOrder = new QueryOrder();
                    queryOrder.queryOrderStatus(finalPayData);
                } else if (type == 401) {
                    message = "用户取消支付";
                    ActionRecord.cancelOrder(orderInfo.platformOrderId, orderInfo.chargeType, "用户取消支付", 1);
                } else if (type == 402) {
                    message = "支付控件加载失败";
                    ActionRecord.cancelOrder(orderInfo.platformOrderId, orderInfo.chargeType, "支付控件加载失败", 0);
                }
                SDKToast.Toast(message + "(" + type + ")", 0);

            }
        });
    }

    private void snsLogin(final MSUserInfo info) {
        // Uid and token both get the "kuyu:" prefix before the SDK-level login; its result comes
        // back through mLoginListener.
        SDKSnsLogin.getIns().snsLogin("kuyu:" + info.getChannelUid(), "kuyu:" + info.getChannelToken(), null);
    }

    /**
     * 更新设置角色信息数据
     */
    private void fuckEvneLixExtraData3TimesOneDay() {
        // Builds fixed role data (level 1, zone "1", vip 1, balance 0) with the "_id" from
        // EXTRA_TO_SUBMIT[1] and sends it to the channel; mLoginListener calls it after every
        // successful login.
        String app_name = SDKWrapper.getInstance().getStringData("app_name");
        Map<String, String> info = new HashMap<String, String>();
        info.put("roleId", SDKWrapper.getInstance().getUid());
        info.put("roleName", SDKWrapper.getInstance().getUserName());
        info.put("roleLevel", "1");
        info.put("zoneId", "1");
        info.put("zoneName", app_name + "1区");
        info.put("balance", "0");
        info.put("vip", "1");
        info.put("partyName", "无帮派");
        info.put("_id", EXTRA_TO_SUBMIT[1]);
        MSGameProxy.getInstance().setExtraData(mActivity, info);
    }

    /**
     * Dispatches on the "action" field. "setlogout" only stores the callback and gives no reply,
     * "jumpCommunity" ignores extend, unknown actions do nothing, and invalid JSON is printed and
     * dropped.
     */
    public void command(String params, SDKCallBack.Extend extend) {
        try {
            JSONObject jsonObject = new JSONObject(params);
            String action = jsonObject.optString("action");
            if (action.equals(MS_GET_FEE_LIST)) {
                getAvailableFeeList(extend);
            } else if (action.equals(MS_SET_LOGOUT)) {
                setListener(extend);
            } else if (MS_LOGIN_CONFIG.equals(action)) {
                getLoginConfig(extend);
            } else if (MS_JUMP_COMMUNITY.equals(action)) {
                SDKLog.i("---MS_COMMUNITY----");
                MS_Community.doGetForumUrl();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void setListener(SDKCallBack.Extend callback) {
        SDKLog.i("setLogoutListener========>");
        // Replaces any earlier callback; only the latest one gets logout notices.
        this.listener = callback;
    }

    /**
     * Picks a re-login path after logout. A String payload is used as the login type, otherwise
     * the last type is used. Light mode fails with code 4. The forced type is logged in again by
     * subtype or by fast login. Otherwise, a non-empty supported list fails so the choices are
     * shown, and an empty one tries fast login.
     */
    private void onLogout(Object logoutData) {
        String loginType = "";
        if (logoutData instanceof String) {
            loginType = (String) logoutData;
        } else {
            loginType = LoginManager.getInstance().getLastLoginType();
        }

        SDKLog.i("kuyumore-sdk-注销登录");
        if (SDKWrapper.getInstance().isLightMode()) {
            LoginManager.getInstance().loginFailed(4);
        } else if (loginType.equals(SDKWrapper.getInstance().getForceLoginSDKName())) {
            if (loginType.contains(SPLIT_CHAR) && loginType.startsWith("kuyumore")) {
                callLoginBySubType(loginType);
            } else {
                tryKuyuFastLogin();
            }
        } else {
            ArrayList<LoginConfig.SdkInfo> moreList = this.getExLoginTypes();
            if (moreList != null && moreList.size() > 0) {
                LoginManager.getInstance().loginFailed("酷宇登录方式不明确");
            } else {
                tryKuyuFastLogin();
            }
        }
    }

    /**
     * 获取剩余支付方式
     */
    private void getAvailableFeeList(final SDKCallBack.Extend callback) {
        // Wraps the channel's fee-list string as {"action":"getAvailableFeeList","msg":…} and
        // always reports it with code 0.
        MSGameProxy.getInstance().getAvailableFeeList(mActivity, new IMSPromotionForFish.getAvailableFeeListCallback() {
            @Override
            public void callback(String s) {
                String msg = s;
                String callbackMsg = creatJson(MS_GET_FEE_LIST, msg);
                callback.callback(0, callbackMsg);
            }
        });
    }
    //登录相关

    private void getLoginConfig(final SDKCallBack.Extend callback) {
        MSGetFastLoginConfig.getFastLoginConfig(mActivity, new GetFastLoginConfigCallback() {
            @Override
            public void onRequestResult(boolean b) {
                // The boolean result is sent as the text "true" or "false".
                String status = String.valueOf(b);
                String callbackMsg = creatJson(MS_LOGIN_CONFIG, status);
                callback.callback(0, callbackMsg);
            }
        });
    }

    /**
     * Example: ("loginConfig", "true") gives {"action":"loginConfig","msg":"true"}. If a put
     * throws, the exception is printed and null is returned.
     */
    private String creatJson(String action, String data) {
        String json = null;
        try {
            JSONObject jo = new JSONObject();
            jo.put("action", action);
            jo.put("msg", data);
            json = jo.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    public ArrayList<LoginConfig.SdkInfo> getExLoginTypes() {
        exLoginTypes.clear();

        Bundle bundle = MSGameProxy.getInstance().getSdkParams();
        if (bundle != null) {
            // A missing "supportedLogin" key defaults to "[]", giving an empty list; a null bundle
            // also leaves the list empty.
            String value = bundle.getString("supportedLogin", "[]");
            JSONArray moreArray = null;
            try {
                moreArray = new JSONArray(value);
                int len = moreArray.length();
                for (int i = 0; i< len; i++) {
                    try {
                        JSONObject json = moreArray.optJSONObject(i);

                        LoginConfig.SdkInfo info = new LoginConfig.SdkInfo();
                        info.force = false;
                        info.label = json.optString("desc");
                        // Example: {"id":"phone","desc":"Phone"} gives name "kuyumore_phone" and
                        // label "Phone", the same form that callLoginBySubType splits again. An
                        // entry without "id" throws and is skipped, and the other entries are
                        // still added.
                        info.name = "kuyumore" + SPLIT_CHAR + json.getString("id");

                        exLoginTypes.add(info);
                    } catch (JSONException e1) {
                        SDKLog.e(e1.toString());
                    }
                }
            } catch (JSONException e1) {
                SDKLog.e(e1.toString());
            }
        }

        return exLoginTypes;
    }
}
