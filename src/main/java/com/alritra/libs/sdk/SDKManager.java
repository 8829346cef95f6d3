/*
 * Routes commands that arrive as JSON strings to SDKCmd handlers held in a static name-to-handler
 * map. init must run first: it loads the native "nicai" library and fills the map, and
 * callSDKFunction only finds handlers registered there. callSDKFunction parses the string with
 * Gson into a map, looks up the value under "cmd", and passes the whole map, including cmd, to
 * that handler's run. The remaining static helpers forward to the SNSDelegate singleton or to
 * AlriTraUtil.
 */
package com.alritra.libs.sdk;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.alritra.framework.util.Log;
import com.alritra.gamesdk.util.AlriTraUtil;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SDKManager {
    static final String TAG = SDKManager.class.getSimpleName();

    /**
     * Keyed by the exact string a caller puts in "cmd". Several keys differ from the handler class
     * names; for example, "ask_sdk_exit_ornot" maps to SDKExitCmd. A later put under the same key
     * replaces the earlier handler.
     */
    private static Map<String, SDKCmd> sdkCmds_ = new HashMap<String, SDKCmd>();
    private static Gson gson = new Gson();

    public static String callNicaiEncode(String dataStr) {
        return AlriTraUtil.desEncodeString(dataStr);
    }

    /**
     * 调用Java端函数接收的数据格式定义
     * <p>
     * {"cmd":"cmd", "params": {}...} cmd - 函数标识，params - 函数参数
     *
     * @param dataStr
     */
    public static void callSDKFunction(String dataStr) {
        Log.i(TAG, "callJavaFunction-dataStr:" + dataStr);

        // Malformed JSON yields an empty map and empty input a null one; both are rejected the
        // same way as an empty object.
        Map<String, Object> data = jsonToHaskMap(dataStr);
        if (data == null || data.isEmpty()) {
            Log.e(TAG, "callJavaFunction-dataStr:NULL");
            return;
        }

        if (!data.containsKey("cmd")) {
            Log.e(TAG, "callJavaFunction-dataStr:have not cmd key");
            return;
        }

        // The lookup uses the raw parsed value. Only a JSON string equals a String key, so a
        // numeric cmd (which Gson yields as a Double) never matches and ends in the Alert branch.
        SDKCmd cmd = sdkCmds_.get(data.get("cmd"));
        if (cmd == null) {
            Log.Alert(TAG, "sdkCmds_:have not the cmd key:" + data.get("cmd"));
            return;
        }
        // The handler receives the whole map. Gson's untyped mapping turns every JSON number into
        // a Double, so handlers such as ShareCmd read integers through Double.parseDouble.
        cmd.run(data);
    }

    /**
     * Any exception from Gson, not only a syntax error, returns the empty map created on the first
     * line. For example, a top-level JSON array cannot bind to a Map and so also yields an empty
     * map.
     */
    private static Map<String, Object> jsonToHaskMap(String jsonStr) {
        Map<String, Object> hashMap = new HashMap<String, Object>();
        try {
            // The anonymous TypeToken subclass keeps the generic type Map<String, Object> at
            // runtime, which erasure would otherwise drop.
            Type objMapType = new TypeToken<Map<String, Object>>() {
            }.getType();
            hashMap = gson.fromJson(jsonStr, objMapType);
        } catch (Exception e) {
            return hashMap;
        }
        return hashMap;
    }

    /**
     * Must run before any callSDKFunction call. If the native library cannot be loaded,
     * System.loadLibrary throws UnsatisfiedLinkError before any handler is registered. Calling
     * init again puts fresh handler instances over the old ones.
     */
    public static void init() {
        // 加载NiCai库
        System.loadLibrary("nicai");

        // 初始化Cmd
        SDKCmd cmd = null;

        // initSdk
        cmd = new InitSDKCmd();
        sdkCmds_.put("initSdk", cmd);

        // updateUrl
        cmd = new UpdateUrlCmd();
        sdkCmds_.put("updateUrl", cmd);

        // login
        cmd = new LoginCmd();
        sdkCmds_.put("login", cmd);

        // loginByType
        cmd = new LoginByTypeCmd();
        sdkCmds_.put("loginByType", cmd);

        // getGameLoginType
        cmd = new GetGameLoginTypeCmd();
        sdkCmds_.put("getGameLoginType", cmd);


        // showLocalAccount
        cmd = new ShowLocalAccountCmd();
        sdkCmds_.put("showLocalAccount", cmd);

        // upgradeAccount
        cmd = new UpgradeAccountCmd();
        sdkCmds_.put("upgradeAccount", cmd);

        // logoutAccount
        cmd = new LogoutAccountCmd();
        sdkCmds_.put("logoutAccount", cmd);

        // bindMobile
        cmd = new BindMobileCmd();
        sdkCmds_.put("bindMobile", cmd);

        // setUserInfo
        cmd = new SetUserInfoCmd();
        sdkCmds_.put("setUserInfo", cmd);

        // getUserInfo
        cmd = new GetUserInfoCmd();
        sdkCmds_.put("getUserInfo", cmd);

        // setPreHead
        cmd = new SetUserPreHeadUrlCmd();
        sdkCmds_.put("setPreHead", cmd);

        // getSnsInfo
        cmd = new GetSnsInfoCmd();
        sdkCmds_.put("getSnsInfo", cmd);

        // bindBySnsId
        cmd = new BindBySnsIdCmd();
        sdkCmds_.put("bindBySnsId", cmd);

        // setUserAvatar
        cmd = new SetUserAvatarCmd();
        sdkCmds_.put("setUserAvatar", cmd);

        // postLifePic
        cmd = new PostLifePicCmd();
        sdkCmds_.put("postLifePic", cmd);

        // addFriend
        cmd = new AddFriendCmd();
        sdkCmds_.put("addFriend", cmd);

        // deleteFriend
        cmd = new DeleteFriendCmd();
        sdkCmds_.put("deleteFriend", cmd);

        // sendFriendReqVerify
        cmd = new SendFriendReqVerifyCmd();
        sdkCmds_.put("sendFriendReqVerify", cmd);

        // getFriendList
        cmd = new GetFriendListCmd();
        sdkCmds_.put("getFriendList", cmd);

        // getReqFriendList
        cmd = new GetReqFriendListCmd();
        sdkCmds_.put("getReqFriendList", cmd);

        // getNearbyPlayer
        cmd = new GetNearbyPlayerListCmd();
        sdkCmds_.put("getNearbyPlayer", cmd);

        // postFriendContact
        cmd = new PostFriendContactCmd();
        sdkCmds_.put("postFriendContact", cmd);

        // inviteFriendContact
        cmd = new InviteFriendContactCmd();
        sdkCmds_.put("inviteFriendContact", cmd);

        // getRank
        cmd = new GetRankCmd();
        sdkCmds_.put("getRank", cmd);

        // inviteFriend
        cmd = new InviteFriendCmd();
        sdkCmds_.put("inviteFriend", cmd);

        // reportLBS
        cmd = new ReportLBSCmd();
        sdkCmds_.put("reportLBS", cmd);

        // showForum
        cmd = new ShowForumCmd();
        sdkCmds_.put("showForum", cmd);

        // showCustomerService
        cmd = new ShowCustomerServiceCmd();
        sdkCmds_.put("showCustomerService", cmd);

        // openFloatWnd
        cmd = new OpenFloatWndCmd();
        sdkCmds_.put("openFloatWnd", cmd);

        // hideFloatWnd
        cmd = new HideFloatWndCmd();
        sdkCmds_.put("hideFloatWnd", cmd);

        // registerHomeKeyReceiver
        cmd = new RegisterHomeKeyReceiverCmd();
        sdkCmds_.put("registerHomeKeyReceiver", cmd);

        // unregisterHomeKeyReceiver
        cmd = new UnregisterHomeKeyReceiverCmd();
        sdkCmds_.put("unregisterHomeKeyReceiver", cmd);

        // buy
        cmd = new BuyCmd();
        sdkCmds_.put("buy", cmd);
        // getProductlist
        cmd = new GetProductlistCmd();
        sdkCmds_.put("getProductlist", cmd);

        // payDiamond
        cmd = new PayDiamondCmd();
        sdkCmds_.put("payDiamond", cmd);

        // consumeDiamond
        cmd = new ConsumeDiamondCmd();
        sdkCmds_.put("consumeDiamond", cmd);

        // buyCoinDirect
        cmd = new BuyCoinDirectCmd();
        sdkCmds_.put("buyCoinDirect", cmd);

        // buyDanjiProduct
        cmd = new BuyDanjiProudctCmd();
        sdkCmds_.put("buyDanjiProduct", cmd);

        // thirdExtend
        cmd = new ThirdExtendCmd();
        sdkCmds_.put("thirdExtend", cmd);

        // share
        cmd = new ShareCmd();
        sdkCmds_.put("share", cmd);

        // clickStat
        cmd = new ClickStatCmd();
        sdkCmds_.put("clickStat", cmd);

        // timerStat
        cmd = new TimerStatCmd();
        sdkCmds_.put("timerStat", cmd);

        // sdkExit
        cmd = new SDKExitCmd();
        // From here on the keys are snake_case or otherwise unrelated to the class names, and
        // callers must send these exact strings.
        sdkCmds_.put("ask_sdk_exit_ornot", cmd);

        // clientInstantLog
        cmd = new ClientInstantLogCmd();
        sdkCmds_.put("report_client_instant_log", cmd);

        // complainTheOtherUser
        cmd = new ComplainTheOtherUserCmd();
        sdkCmds_.put("complain_the_other_user", cmd);

        // reportUserAction
        cmd = new ReportUserActionCmd();
        sdkCmds_.put("report_user_aciton", cmd);

        //open_third_app
        cmd = new OpenThirdAppCmd();
        sdkCmds_.put("open_third_app", cmd);

        //third_app_install_or_not
        cmd = new ThirdAppInstallOrNotCmd();
        sdkCmds_.put("third_app_install_or_not", cmd);
        
        //hide splash view
        cmd = new HideSplashViewCmd();
        sdkCmds_.put("hideSplashView",cmd);
        
        cmd = new GetV6VerifyCodeByPhoneNumCmd();
        sdkCmds_.put("getV6VerifyCodeByPhoneNum",cmd);
        
        cmd = new RebindPhoneNumCmd();
        sdkCmds_.put("rebindPhoneNum", cmd);

        cmd = new jumpAppMarketCmd();
        sdkCmds_.put("jumpAppMarket", cmd);

        cmd = new AppFlyerTraceEventCmd();
        sdkCmds_.put("AFTraceEvent", cmd);
    }

    /**
     * Each of these four helpers returns whatever the SNSDelegate singleton returns; the initial
     * values are overwritten before use.
     */
    public static String getLastLoginType() {
        String loginType = "";
        loginType = SNSDelegate.getInstance().GetLastLoginType();
        return loginType;
    }

    public static boolean hasLocalAccount() {
        boolean bSuc = false;
        bSuc = SNSDelegate.getInstance().HasLocalAccount();
        return bSuc;
    }


    public static String getTypeName(String type) {
        String ret = "";
        ret = SNSDelegate.getInstance().GetTypeName(type);
        return ret;
    }

    public static List<String> getLoginTypes() {
        List<String> ret = SNSDelegate.getInstance().GetLoginTypes();
        return ret;
    }
}
