/*
 * Exposes a static facade that games call to drive the SDK: login, payment, diamond, friend,
 * profile, push, logging and lifecycle calls are forwarded to SDKAPI, SDKWrapper, SDKCallBacks,
 * GameUtil and AlriTraFriend. Most asynchronous calls wrap the caller's listener in an SDKCallBack
 * adapter whose switch turns an integer result code into a named listener method, and codes
 * without a case are dropped silently. Shared static state (server, app id, client id object,
 * first activity, log system, user-action listener, home-key receiver) is filled by init and the
 * setters. So init, and the setters whose state is used, should run before the calls that read
 * that state.
 */
package com.alritra.gamesdk.api;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;

import com.alritra.gamesdk.activity.AlriTraFriend;
import com.alritra.gamesdk.config.Platform;
import com.alritra.gamesdk.config.AlriTraInterface;
import com.alritra.gamesdk.event.EventBus;
import com.alritra.gamesdk.gameutil.GameUtil;
import com.alritra.gamesdk.login.LoginManager;
import com.alritra.gamesdk.push.TYPushManager;
import com.alritra.gamesdk.util.CAlritraLogSystem;
import com.alritra.gamesdk.util.CUserInfo;
import com.alritra.gamesdk.util.SDKLog;
import com.alritra.gamesdk.util.SDKToast;
import com.alritra.gamesdk.util.AlriTraLocation;
import com.alritra.gamesdk.util.Util;

import java.util.HashMap;

public class AlriTra
{
    /**
     * Both are assigned only in init and stay at their defaults (null and 0) until it runs.
     */
    public static String SERVER;
    public static int _appId;

    /**
     * Built from the clientId string in init and returned by getClientIdObj; null before init.
     */
    private static AlriTraClientID _clientIdObj = null;

    /**
     * Created lazily by setAlritraLogSystemOb; while it is null, writeClientLog and reportRealLog
     * only log an error and drop the entry.
     */
    private static CAlritraLogSystem _alritraLogSystem = null;

    /**
     * Stored by setUserActionCallback so onExit can reach onClickExit; while null, an exit
     * confirmed through onExit reaches no game code.
     */
    private static UserActionCallback _userActionListener = null;

    public static boolean isNewPay = true;

    /**
     * init assigns this only when it is still null and the argument is non-null, so the first
     * activity passed to init wins; onCreate overwrites it unconditionally.
     */
    private static Activity _act = null;

    private static boolean isExit = false;

    public interface guestUpgradeListener
    {
        public void onBack();

        public void onFailure(int resultCode, String message);

        public void onSuccess(int resultCode, String message);
    }

    public interface userEditPasswordListener
    {
        public void onBack();

        public void onFailure(int resultCode, String message);

        public void onSuccess(int resultCode, String message);
    }

    /**
     * Adds no methods, so any LoginListener can be passed wherever a TYLoginListener is expected,
     * as alritraAccount does.
     */
    public interface LoginListener extends TYLoginListener
    {
    }

    public interface ReportUserListener
    {
        void onReportFail(int resultCode, String msg);

        void onReportSuccess(int resultCode, String msg);
    }

    /**
     * The adapter from getPayCallBack calls onSuccess, onFail, onCancel and onPayInitiated with
     * the message string from the SDK.
     */
    public interface PurchaseListener
    {
        void onCancel(String productId);

        void onComplete(int resultCode, String message);

        void onFail(String productId);

        void onPayInProcess(String productId);

        void onPayInitiated(String productId);

        void onSuccess(String productId);
    }

    public interface DiamondCallback
    {
        public void onFailure(int resultCode, String message);

        public void onSuccess(int resultCode, String message);
    }

    /**
     * 单机支付回调接口
     */
    public interface DanjiPurchaseListener
    {

        /**
         * 支付结果回调
         *
         * @param result 所购买的商品ID
         */
        void onCancel(String result);

        void onFail(String result);

        void onSuccess(String result);
    }

    /**
     * 渠道游戏自定义提示文字的提供者
     */
    public interface StringsProvider
    {

        /**
         * 根据key返回对应的提示文字
         *
         * @param key 字符串的key
         *
         * @return key对应的文字
         */
        String getStringData(String key);
    }

    public interface showForumListener
    {
        void onBack();
    }

    public interface thirdExtendCallback
    {
        void onFail(int resultCode, String msg);

        void onSucc(int resultCode, String msg);
    }

    /**
     * setUserActionCallback routes action codes 0 to 5 to the first six methods; onWeiXinCallback
     * is fed by a separate Weixin callback and receives the raw code.
     */
    public interface UserActionCallback
    {
        public void bindMobileSuccess();

        public void onClickExit();

        public void onCloseMusic();

        public void onEnterThirdAPK();

        public void onExitThirdAPK();

        public void onOpenServiceView();

        public void onWeiXinCallback(int resultCode);
    }

    public interface UserInfoCallback
    {
        public void onFailure(int resultCode, String message);

        public void onSuccess(int resultCode, String message);
    }

    //view 隐藏浮标
    public static void HideFloatCrossWnd()
    {
        // Publishes with a null payload; the home-key receiver calls this when the home key is
        // pressed.
        EventBus.publish("VIEW_FLOAT_WIN_HIDE", null);
    }

    public static boolean hasAlritraDB(Context c)
    {
        return true;
    }

    public static void inviteFriend()
    {
    }

    //view 显示浮标
    public static void OpenFloatCrossWnd()
    {
        // Called by the login adapters on result 0 and result 2, before the game's listener is
        // notified.
        EventBus.publish("VIEW_FLOAT_WIN_SHOW", null);
    }

    /**
     * 密码修改
     */
    public static void setPassword(userEditPasswordListener callback)
    {
    }

    /**
     * 提供给包装层SDK调用的订单支付回调
     */
    private static SDKCallBack.Pay getPayCallBack(final PurchaseListener callback)
    {
        // Builds a fresh adapter for each call. Example: the SDK reports (2, "p1"), which reaches
        // callback.onPayInitiated("p1"). Codes other than 0, 1, -1, -2 and 2 produce no call. The
        // listener must be non-null, because every mapped case dereferences it.
        return new SDKCallBack.Pay() {
            public void callback(int result, String msg)
            {
                // 0 成功, 1 失败, -1 取消, -2 / 2 支付已发起
                switch (result) {
                    case 0:
                        callback.onSuccess(msg);
                        break;
                    case 1:
                        callback.onFail(msg);
                        break;
                    case -1:
                        callback.onCancel(msg);
                        break;
                    // Both -2 and 2 mean the payment has been started, so they share
                    // onPayInitiated.
                    case -2:
                        callback.onPayInitiated(msg);
                        break;
                    case 2:
                        callback.onPayInitiated(msg);
                        break;
                }
            }
        };
    }

    public static void autoLogin(final TYLoginListener listener)
    {
        // Passes the adapter straight to SDKAPI.login, so the result comes back only on this
        // listener rather than through the SDKCallBacks registry that guestLogin uses.
        SDKAPI.getIns().login(new SDKCallBack.Login() {
            public void callback(int result, String msg)
            {
                // 0 成功, 1 失败, -1 返回, 2 / 3 扩展结果
                switch (result) {
                    case 0:
                        // The float window is shown before the listener runs, so it is already
                        // visible when the game handles the success.
                        OpenFloatCrossWnd();
                        listener.onSuccess(result, msg);
                        break;
                    case 1:
                        listener.onFailure(result, msg);
                        break;
                    case -1:
                        listener.onBack();
                        break;
                    case 3:
                        // The SDK's message is discarded here: onExtend always receives null, for
                        // code 3 and for code 2 alike.
                        listener.onExtend(result, null);
                        break;
                    case 2:
                        OpenFloatCrossWnd();
                        listener.onExtend(result, null);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    public static void buyCoinDirect(String productName, String productDiscription, String count, String price, String userId, int appId, PurchaseListener callback)
    {
        // The three buyCoinDirect overloads differ only in whether an appId or an extendParams map
        // is forwarded; each wraps the listener with getPayCallBack.
        SDKAPI.getIns().pay(productName, productDiscription, count, appId, getPayCallBack(callback), userId);
    }

    public static void buyCoinDirect(String productName, String productDiscription, String count, String price, String userId, int appId, PurchaseListener callback, HashMap extendParams)
    {
        SDKAPI.getIns().pay(productName, productDiscription, count, appId, getPayCallBack(callback), userId, extendParams);
    }

    public static void buyCoinDirect(String productName, String productDiscription, String count, String price, String userId, PurchaseListener callback)
    {
        SDKAPI.getIns().pay(productName, productDiscription, count, getPayCallBack(callback), userId);
    }

    public static void buyDanJiProds(final String prodId, String prodName, String prodDesc, int price, final DanjiPurchaseListener callback)
    {
        // Buys a single unit (count "1") with a null user id. Each outcome is reported with the
        // caller's prodId rather than the SDK message.
        SDKAPI.getIns().pay(prodId, prodName, "1", price, new SDKCallBack.Pay() {
            @Override
            public void callback(int resultCode, String msg)
            {
                // A null listener is allowed; the result is then ignored. Only codes 0, 1 and -1
                // are mapped, so a payment-started code produces no call.
                if (callback == null) {
                    return;
                }
                switch (resultCode) {
                    case 0:
                        callback.onSuccess(prodId);
                        break;
                    case 1:
                        callback.onFail(prodId);
                        break;
                    case -1:
                        callback.onCancel(prodId);
                        break;

                }
            }
        }, null);
    }

    public static void buyDanJiProds(final String prodId, String prodName, String extendInfo, final DanjiPurchaseListener callback)
    {
        // Same flow as the priced overload but uses the SDKAPI.pay variant without a price, with
        // the same fixed count, null user id and prodId-based reporting.
        SDKAPI.getIns().pay(prodId, prodName, "1", new SDKCallBack.Pay() {
            @Override
            public void callback(int resultCode, String msg)
            {
                if (callback == null) {
                    return;
                }
                switch (resultCode) {
                    case 0:
                        callback.onSuccess(prodId);
                        break;
                    case 1:
                        callback.onFail(prodId);
                        break;
                    case -1:
                        callback.onCancel(prodId);
                        break;

                }
            }
        }, null);
    }

    public static void consumeDiamond(String productName, String productDiscription, String count, String price, String userId, int appId, PurchaseListener callback)
    {
        // Same argument shape as buyCoinDirect, but routed to SDKAPI.consumeDiamond; results go
        // through the same getPayCallBack mapping.
        SDKAPI.getIns().consumeDiamond(productName, productDiscription, count, appId, getPayCallBack(callback), userId);
    }

    public static void consumeDiamond(String productName, String productDiscription, String count, String price, String userId, int appId, PurchaseListener callback, HashMap params)
    {
        SDKAPI.getIns().consumeDiamond(productName, productDiscription, count, appId, getPayCallBack(callback), userId, params);
    }

    public static void consumeDiamond(String productName, String productDiscription, String count, String price, String userId, PurchaseListener callback)
    {
        SDKAPI.getIns().consumeDiamond(productName, productDiscription, count, getPayCallBack(callback), userId);
    }

    public static void friendAdd(String userId, AlriTraInterface.FriendCallback callback)
    {
        // The friend methods below pass their arguments unchanged to the matching AlriTraFriend
        // call; friendDel maps to friendDelete.
        AlriTraFriend.friendAdd(userId, callback);
    }

    public static void friendContact(AlriTraInterface.FriendCallback callback)
    {
        AlriTraFriend.friendContact(callback);
    }

    public static void friendDel(String userId, AlriTraInterface.FriendCallback callback)
    {
        AlriTraFriend.friendDelete(userId, callback);
    }

    public static void friendList(AlriTraInterface.FriendCallback callback)
    {
        AlriTraFriend.friendList(callback);
    }

    public static void friendNearby(AlriTraInterface.FriendCallback callback)
    {
        AlriTraFriend.friendNearby(callback);
    }

    public static void friendRequestList(AlriTraInterface.FriendCallback callback)
    {
        AlriTraFriend.friendRequestList(callback);
    }

    public static void friendRequestVerify(String userId, int verify, AlriTraInterface.FriendCallback callback)
    {
        AlriTraFriend.friendRequestVerify(userId, verify, callback);
    }

    public static void getPlatformUserInfo(final UserInfoCallback callback)
    {
        // Only 0 (onSuccess) and 1 (onFailure) are mapped; any other code from GameUtil leaves the
        // callback uncalled.
        GameUtil.getIns().getUserInfo(new SDKCallBack.UserInfo() {
            @Override
            public void callback(int result, String msg)
            {
                switch (result) {
                    case 0:
                        callback.onSuccess(result, msg);
                        break;

                    case 1:
                        callback.onFailure(result, msg);
                        break;
                }
            }
        });
    }

    public static void getRank(final String page, final String userId, final String data, final AlritraCallback callback)
    {
        // Passes the paging and data strings through unchanged; the AlritraCallback receives
        // whatever AlriTraFriend reports.
        AlriTraFriend.getRank(page, userId, data, callback);
    }

    public static void guestLogin(final TYLoginListener listener)
    {
        // The adapter is registered with SDKCallBacks before the guest login starts, so a result
        // reported by the login flow finds it. The code mapping is the same as in autoLogin.
        SDKCallBacks.getIns().addLoginListener(new SDKCallBack.Login() {
            public void callback(int result, String msg)
            {
                switch (result) {
                    case 0:
                        OpenFloatCrossWnd();
                        listener.onSuccess(result, msg);
                        break;
                    case 1:
                        listener.onFailure(result, msg);
                        break;
                    case -1:
                        listener.onBack();
                        break;
                    case 3:
                        listener.onExtend(result, null);
                        break;
                    case 2:
                        OpenFloatCrossWnd();
                        listener.onExtend(result, null);
                        break;
                    default:
                        break;
                }
            }
        });
        // Uses SDKWrapper's context, so SDKWrapper must already hold one, which init through
        // SDKAPI is expected to provide.
        com.alritra.gamesdk.login.LoginManager.getInstance().guestLogin(SDKWrapper.getInstance().getContext());
    }

    /**
     * Records appId and server and builds the client id object even when act is null. SDKAPI is
     * initialised only for a non-null act; a null act logs an error and leaves the SDK
     * uninitialised.
     */
    public static void init(Activity act, int appId, String clientId, String server, StringsProvider stringsProvider)
    {
        SDKLog.i("AlriTra", "AlriTra.init");
        _appId = appId;
        SERVER = server;
        _clientIdObj = new AlriTraClientID(clientId);

        if (_act == null && act != null) {
            _act = act;
        }

        if (act != null) {
            // init receives the stored _act while onActivityCreate receives the current act.
            // Example: a second init with activity B after an earlier one with A passes A to init
            // and B to onActivityCreate.
            SDKAPI.getIns().init(_act, _appId, clientId, server);
            SDKAPI.getIns().onActivityCreate(act);
        } else {
            SDKLog.e("onCreate--->act== null");
        }
    }

    public static void inviteContact(AlriTraInterface.FriendCallback callback)
    {
        // 1: 未插入SIM卡
        if (Util.getSimState() == 1) {
            SDKToast.Toast("未检测到SIM卡");
        } else {
            AlriTraFriend.inviteContact(callback);
        }
    }

    /**
     * application 中的onCreate回调
     */
    public static void onApplicationCreate(String channelName, Application appExt)
    {
        // Forwards only the Application; SDKAPI receives no channel name.
        SDKAPI.getIns().onApplicationCreate(appExt);
    }

    public static void onAttachBaseContext(Context base, Application appExt)
    {
        SDKAPI.getIns().onAttachBaseContext(base, appExt);
    }

    public static void onCreate(String channelName, Activity act)
    {
        SDKLog.i("AlriTra", "AlriTra.onCreate");
        // Replaces _act unconditionally and does not notify SDKAPI; activity creation is forwarded
        // to SDKAPI only by init.
        _act = act;
    }

    public static void onExit(String channelName)
    {
        // Only result 0 (exit confirmed) is acted on, and only when setUserActionCallback has
        // stored a listener; every other code is ignored.
        SDKAPI.getIns().exit(channelName, new SDKCallBack.Exit() {
            @Override
            public void callback(int resultCode)
            {
                switch (resultCode) {
                    case 0:
                        if (_userActionListener != null) {
                            _userActionListener.onClickExit();
                        }
                        break;
                    default:
                        break;
                }
            }
        });
    }

    public static void onPause(String channelName)
    {
        // Uses the activity held by SDKWrapper, not _act; the same holds for onResume.
        SDKAPI.getIns().onActivityPause(SDKWrapper.getInstance().getAct());
    }

    public static boolean onPluginCreate(Application appExt)
    {
        // Returns SDKAPI's boolean unchanged.
        return SDKAPI.getIns().onPluginCreate(appExt);
    }

    public static void onResume(String channelName)
    {
        SDKAPI.getIns().onActivityResume(SDKWrapper.getInstance().getAct());
    }

    public static void oneKeyBind(final guestUpgradeListener listener)
    {
        // Maps 0 to onSuccess, 1 to onFailure and -1 to onBack; other codes are ignored. The
        // listener must be non-null for those three codes.
        SDKAPI.getIns().bindAccountByMobile(new SDKCallBack.Login() {
            @Override
            public void callback(int delResultCode, String delMsg)
            {
                switch (delResultCode) {
                    case 0:
                        listener.onSuccess(delResultCode, delMsg);
                        break;
                    case 1:
                        listener.onFailure(delResultCode, delMsg);
                        break;
                    case -1:
                        listener.onBack();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    public static void oneKeyRegister(final TYLoginListener listener)
    {
        // Same registration-then-start order and code mapping as guestLogin, but starts
        // LoginManager.onekeyLogin.
        SDKCallBacks.getIns().addLoginListener(new SDKCallBack.Login() {
            public void callback(int result, String msg)
            {
                switch (result) {
                    case 0:
                        OpenFloatCrossWnd();
                        listener.onSuccess(result, msg);
                        break;
                    case 1:
                        listener.onFailure(result, msg);
                        break;
                    case -1:
                        listener.onBack();
                        break;
                    case 3:
                        listener.onExtend(result, null);
                        break;
                    case 2:
                        OpenFloatCrossWnd();
                        listener.onExtend(result, null);
                        break;
                    default:
                        break;
                }
            }
        });
        LoginManager.getInstance().onekeyLogin(SDKWrapper.getInstance().getContext());
    }

    public static void pay(final String orderId, String productId, final int price, final PurchaseListener callback)
    {
        // Buys a fixed count of "1" with an empty user id string; the orderId goes in the first
        // position of SDKAPI.pay.
        SDKAPI.getIns().pay(orderId, productId, "1", price, getPayCallBack(callback), "");
    }

    public static void pay(final String orderId, String productId, final String orderDesc, final PurchaseListener callback)
    {
        // Same as the priced overload but uses the SDKAPI.pay variant without a price.
        SDKAPI.getIns().pay(orderId, productId, "1", getPayCallBack(callback), "");
    }

    public static void payDiamond(final String productName, String productDiscription, String count, String price, String userId, int appId, PurchaseListener callback)
    {
        // Every payDiamond overload goes through SDKAPI.pay with getPayCallBack; the overloads
        // with appId choose the variant that takes it.
        SDKAPI.getIns().pay(productName, count, productDiscription, appId, getPayCallBack(callback), userId);
    }

    public static void payDiamond(final String productName, String productDiscription, String count, String price, String userId, int appId, boolean includeSms, PurchaseListener callback)
    {
        SDKAPI.getIns().pay(productName, count, productDiscription, appId, getPayCallBack(callback), userId);
    }

    public static void payDiamond(final String productName, String productDiscription, String count, String price, String userId, PurchaseListener callback)
    {
        SDKAPI.getIns().pay(productName, count, productDiscription, getPayCallBack(callback), userId);
    }

    public static void payDiamond(final String productName, String productDiscription, String count, String price, String userId, boolean includeSms, PurchaseListener callback)
    {
        SDKAPI.getIns().pay(productName, count, productDiscription, getPayCallBack(callback), userId);
    }

    public static Activity getAct()
    {
        // These getters read live values from SDKWrapper on each call instead of the fields set by
        // init.
        return SDKWrapper.getInstance().getAct();
    }

    public static String getAppId()
    {
        return SDKWrapper.getInstance().getAppId();
    }

    public static String getAuthCode()
    {
        return SDKWrapper.getInstance().getAuthCode();
    }

    public static String getClientId()
    {
        // Comes from SDKWrapper, whereas getClientIdObj returns the object that init built from
        // its own clientId argument.
        return SDKWrapper.getInstance().getClientId();
    }

    public static AlriTraClientID getClientIdObj()
    {
        return _clientIdObj;
    }

    public static Dialog getCurrentDialog()
    {
        return SDKWrapper.getInstance().getCurDialog();
    }

    public static AlriTraDiamond getDiamond()
    {
        return AlriTraDiamond.getIns();
    }

    public static SDKCallBack.Login getLoginListener()
    {
        return SDKCallBacks.getIns().getLoginListener();
    }

    public static SDKCallBack.Pay getPayCallBack()
    {
        // Unlike the private overload, this builds no adapter; it returns whatever pay callback
        // SDKCallBacks currently holds.
        return SDKCallBacks.getIns().getPayCallBack();
    }

    public static Platform getPf()
    {
        return Platform.getIns();
    }

    public static TYPushManager.TYPushObserver getPushObserver()
    {
        return TYPushManager.getInstance().getObserver();
    }

    public static String getUid()
    {
        return SDKWrapper.getInstance().getUid();
    }

    public static void showForum(final showForumListener listener)
    {
    }

    /**
     * 分享被点击回调接口
     */
    public static void setDingdingShareCallback(SDKCallBack.shareCallback callback)
    {
        // Stored in SDKCallBacks, which invokes it when a share is clicked.
        SDKCallBacks.getIns().setShareCallback(callback);
    }

    public static void setPlatformUserInfo(final String nickName, final String sex, String birthday, String area, String sina, String command, String userHead, final UserInfoCallback callback)
    {
        // Same 0/1 mapping as getPlatformUserInfo; other codes leave the callback uncalled.
        GameUtil.getIns().setUserInfo(nickName, sex, birthday, area, sina, command, userHead, new SDKCallBack.UserInfo() {
            @Override
            public void callback(int result, String msg)
            {
                switch (result) {
                    case 0:
                        callback.onSuccess(result, msg);
                        break;

                    case 1:
                        callback.onFailure(result, msg);
                        break;
                }
            }
        });
    }

    public static void setPlatformUserInfo(final String nickName, final String sex, String birthday, String area, String sina, String command, final UserInfoCallback callback)
    {
        // Supplies an empty string for userHead and otherwise delegates to the full overload.
        setPlatformUserInfo(nickName, sex, birthday, area, sina, command, "", callback);
    }

    //广播接收器，用于接收key键的广播
    public static class HomeKeyEventBroadCastReceiver extends BroadcastReceiver
    {
        /**
         * Keys and values carried by ACTION_CLOSE_SYSTEM_DIALOGS: the reason extra says what
         * closed the system dialogs.
         */
        static final String SYSTEM_REASON = "reason";
        static final String SYSTEM_HOME_KEY = "homekey";
        static final String SYSTEM_RECENT_APPS = "recentapps";

        @Override
        public void onReceive(Context context, Intent intent)
        {
            String action = intent.getAction();
            // registerHomeKeyReceiver filters for this one action, so the check matters only if
            // the receiver is registered some other way.
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra(SYSTEM_REASON);
                if (reason != null) {
                    // Only the home key hides the float window; the recent-apps reason is just
                    // logged.
                    if (reason.equals(SYSTEM_HOME_KEY)) {
                        HideFloatCrossWnd();
                        Log.e(SYSTEM_HOME_KEY, "home键被点击");
                    } else if (reason.equals(SYSTEM_RECENT_APPS)) {
                        Log.e(SYSTEM_HOME_KEY, "长按home键");
                    }
                }
            }
        }
    }

    /**
     * Holds the registered receiver so unregisterHomeKeyReceiver can remove it; null when none is
     * registered.
     */
    static HomeKeyEventBroadCastReceiver homeKeyReceiver;

    /**
     * 注册Home键广播
     */
    public static void registerHomeKeyReceiver()
    {
        homeKeyReceiver = new HomeKeyEventBroadCastReceiver();
        // Registered on SDKWrapper's context; unregisterHomeKeyReceiver uses the same context,
        // which must still be the one used here.
        SDKWrapper.getInstance().getContext().registerReceiver(homeKeyReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
    }

    /**
     * 解除Home键广播注册
     */
    public static void unregisterHomeKeyReceiver()
    {
        // The null check, together with the reset below, makes repeated unregister calls harmless.
        if (homeKeyReceiver != null) {
            SDKWrapper.getInstance().getContext().unregisterReceiver(homeKeyReceiver);
            homeKeyReceiver = null;
        }
    }

    /**
     * 提供用户切换的接口
     */
    public static void switchAccount(String accountType, final TYLoginListener listener)
    {
        // Same code mapping as autoLogin: 0 and 2 show the float window, and onExtend receives
        // null.
        SDKAPI.getIns().switchAccount(accountType, new SDKCallBack.Login() {
            public void callback(int result, String msg)
            {
                switch (result) {
                    case 0:
                        OpenFloatCrossWnd();
                        listener.onSuccess(result, msg);
                        break;
                    case 1:
                        listener.onFailure(result, msg);
                        break;
                    case -1:
                        listener.onBack();
                        break;
                    case 3:
                        listener.onExtend(result, null);
                        break;
                    case 2:
                        OpenFloatCrossWnd();
                        listener.onExtend(result, null);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    public static void reportLBS(final AlritraCallback callback)
    {
        // Forwards the location result code and message unchanged; a null callback is allowed and
        // simply drops the result.
        AlriTraLocation.getLocation(new SDKCallBack.Base1() {
            @Override
            public void callback(int resultCode, String msg)
            {
                if (callback != null) {
                    callback.onComplete(resultCode, msg);
                }
            }
        });
    }

    //request diamond list
    public static void requestDiamondList(DiamondCallback callback)
    {

    }

    public static void setCurrentDialog(Dialog dialog)
    {
        // Kept on SDKWrapper and read back by getCurrentDialog.
        SDKWrapper.getInstance().setCurDialog(dialog);
    }

    public static void setPushObserver(TYPushManager.TYPushObserver observer)
    {
        TYPushManager.getInstance().setObserver(observer);
    }

    public static void setAlritraLogSystemOb(CAlritraLogSystem.IAlritraLogSystemOb ob)
    {
        // The log system is created once; later calls keep the same instance and only replace its
        // observer.
        if (_alritraLogSystem == null) {
            _alritraLogSystem = new CAlritraLogSystem();
        }
        _alritraLogSystem.setOb(ob);
    }

    public static void setUserActionCallback(final UserActionCallback userAction)
    {
        // Stored before the SDK callbacks are set, so onExit can already reach onClickExit.
        _userActionListener = userAction;
        // Maps SDK action codes to listener methods. Example: code 4 leads to bindMobileSuccess
        // and code 5 to onCloseMusic; codes outside 0 to 5 are ignored.
        SDKCallBacks.getIns().setUserAction(new SDKCallBack.UserAction() {
            @Override
            public void callback(int resultCode)
            {
                switch (resultCode) {
                    case 0:
                        userAction.onClickExit();
                        break;
                    case 1:
                        userAction.onOpenServiceView();
                        break;
                    case 5:
                        userAction.onCloseMusic();
                        break;
                    case 2:
                        userAction.onEnterThirdAPK();
                        break;
                    case 3:
                        userAction.onExitThirdAPK();
                        break;
                    case 4:
                        userAction.bindMobileSuccess();
                        break;
                    default:
                        break;
                }
            }
        });
        SDKCallBacks.getIns().setWeixin(new SDKCallBack.Weixin() {
            @Override
            public void callback(int resultCode)
            {
                // The Weixin result code is passed through unchanged, with no mapping.
                userAction.onWeiXinCallback(resultCode);
            }
        });
    }

    public static void showCSWithParent(final showForumListener listener)
    {
    }

    /**
     * 启动论坛界面
     */
    public static void showDdzForum(String extendInfo, final showForumListener listener)
    {
        // Whatever code and message the service view returns are ignored; the listener only ever
        // gets onBack, and it must be non-null.
        GameUtil.getIns().showService(extendInfo, new SDKCallBack.UserInfo() {
            @Override
            public void callback(int resultCode, String msg)
            {
                listener.onBack();
            }
        });
    }

    /**
     * 支付钻石的对话框
     *
     * @param title             对话框文字
     * @param diamonId          钻石ID
     * @param diamondCount      数量
     * @param diamondName       钻石名称
     * @param diamondPrice      钻石单价
     * @param appInfo           CP信息
     * @param showSuccessDialog 是否显示成功对话框
     * @param gameId            游戏ID
     * @param buyListener       支付监听器
     */
    public static void showPayDiamondDialog(String title, final String diamonId, final String diamondCount, final String diamondName, final String diamondPrice,
            final String appInfo, final boolean showSuccessDialog, final int gameId, final PurchaseListener buyListener)
    {
        // The cancel button closes the dialog without notifying buyListener, so a cancelled
        // purchase produces no callback.
        new AlertDialog.Builder(SDKWrapper.getInstance().getContext()).setMessage(title).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton)
            {

            }
        }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton)
            {
                // Calls the payDiamond overload that takes appId and includeSms, passing gameId
                // and showSuccessDialog in those positions.
                payDiamond(diamonId, diamondCount, diamondName, diamondPrice, appInfo, gameId, showSuccessDialog, buyListener);
            }
        }).show();
    }

    /**
     * 第三方扩展接口
     */
    public static void thirdExtend(String param, final thirdExtendCallback callback)
    {

        SDKAPI.getIns().thirdExtend(param, new SDKCallBack.Extend() {

            @Override
            public void callback(int result, String type) {
                // Code 0 leads to onSucc and code 1 to onFail; other codes are ignored. The type
                // string is passed as the message.
                switch (result) {
                    case 0:
                        callback.onSucc(result, type);
                        break;
                    case 1:
                        callback.onFail(result, type);
                    default:
                        break;
                }
            }
        });
    }

    public static void alritraAccount(guestUpgradeListener listener, LoginListener listener1)
    {
        // Delegates to switchAccount with the fixed account type "tyGuest", so all results arrive
        // on listener1.
        switchAccount("tyGuest", listener1);
    }

    public static void uploadHead(String path, final int uploadType, final CUserInfo.IUploadHeadOb ob)
    {
        // 0: 本地头像, 1: 预置头像
        if (0 == uploadType) {
            GameUtil.getIns().upLoadNativeHead(path, new SDKCallBack.UserInfo() {
                @Override
                public void callback(int resultCode, String msg)
                {
                    switch (resultCode) {
                        case 0:
                            ob.onUploadSucc(msg);
                            break;

                        case 1:
                            ob.onUploadFail(resultCode, msg);
                            break;
                    }

                }
            });
        } else if (1 == uploadType) {
            GameUtil.getIns().upLoadPreHead(path, new SDKCallBack.UserInfo() {
                @Override
                public void callback(int resultCode, String msg)
                {
                    switch (resultCode) {
                        case 0:
                            ob.onUploadSucc(msg);
                            break;

                        case 1:
                            ob.onUploadFail(resultCode, msg);
                            break;
                    }
                }
            });
        } else {
            // Any other uploadType fails at once, on the caller's thread, with code -1, before any
            // upload starts.
            ob.onUploadFail(-1, "不支持的自定义头像方式");
        }

    }

    public static void uploadLifePic(String path, CUserInfo.IUploadHeadOb ob)
    {
        // Forwards directly to CUserInfo, which reports to the observer itself.
        CUserInfo.uploadLifePic(path, ob);
    }

    public static void writeClientLog(String log)
    {
        if (_alritraLogSystem != null) {
            long timeInv = System.currentTimeMillis();

            // Example: log "abc" at 12345 ms becomes "[AndroidSDK]abc[time=12345]".
            String reportLog = "[AndroidSDK]" + log + "[time=" + timeInv + "]";

            _alritraLogSystem.writeLog(reportLog);
        } else {
            SDKLog.e("_alritraLogSystem is null...");
        }
    }

    public static void reportRealLog(String eventId, Bundle data)
    {
        // Without a prior setAlritraLogSystemOb call the event is not reported; only an error is
        // logged.
        if (_alritraLogSystem != null) {
            // The observer set through setAlritraLogSystemOb is passed along with every event.
            _alritraLogSystem.reportRealLog(eventId, data, _alritraLogSystem.getOb());
        } else {
            SDKLog.e("_alritraLogSysem is null...");
        }
    }

    public static void reportUser(String nickname, String userIconPath, final ReportUserListener reportUserListener)
    {
        GameUtil.getIns().reportUser(nickname, userIconPath, new SDKCallBack.UserInfo() {
            @Override
            public void callback(int resultCode, String msg)
            {
                // Here code 1 leads to onReportSuccess and every other code, including 0, to
                // onReportFail.
                if (resultCode == 1) {
                    reportUserListener.onReportSuccess(resultCode, msg);
                } else {
                    reportUserListener.onReportFail(resultCode, msg);
                }

            }
        });
    }
}
