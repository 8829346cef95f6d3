/*
 * Sends commands to the SDK as the game does and reads the replies where the game gets them. Each
 * test passes JSON to FrameworkHelper.callSDKFunction, and each reply to onSDKCallJSFunction is
 * recorded by GameNatives as a string in calls. call clears that record, sends a command, and has
 * reply wait for the first reply whose cmd starts with a given prefix, decoding its base64 JSON.
 * run only sends a command and drains the main looper. setUp starts a GameActivity against a
 * StubServer and registers a PayManagerTest.Channel under alipay, so pay tests see each order.
 * tearDown stops that channel's polling and clears stored logins.
 */
package com.alritra.libs.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import app.account.AccountManager;

import com.alritra.gamecenter.android.thirdSDK.manager.PaySDKs;
import com.alritra.gamesdk.CoreTestSupport;
import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.event.EventBus;
import com.alritra.gamesdk.event.EventHandler;
import com.alritra.gamesdk.event.data.WeixinShareData;
import com.alritra.gamesdk.login.LocalDataManager;
import com.alritra.gamesdk.login.LoginManager;
import com.alritra.gamesdk.login.activity.AlriTraLoginAct;
import com.alritra.gamesdk.pay.PayManagerTest;
import com.alritra.gamesdk.util.ActionRecord;
import com.alritra.gamesdk.util.AlriTraUtil;
import com.alritra.main.AppContext;
import com.alritra.main.FrameworkHelper;
import com.alritra.main.GameActivity;
import com.alritra.main.GameNatives;
import com.callenia.landalia.xiyou.R;
import com.ralvador.pay.LoginActivity;
import com.ralvador.pay.manager.XiYouPay;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.server.CoreRoutes;
import standin.server.LoginRoutes;
import standin.server.PayRoutes;
import standin.server.Reply;
import standin.server.Request;
import standin.server.StubServer;
import standin.server.XiyouRoutes;

/**
 * The game's commands as it sends them (FrameworkHelper.callSDKFunction with JSON, numbers as JSON numbers),
 * each reply read where the game gets it (the native onSDKCallJSFunction, base64 JSON).
 */
@RunWith(RobolectricTestRunner.class)
// the started game in the sandbox of the other game tests (see GameStartTest)
@Config(application = AppContext.class, shadows = GameNatives.class, instrumentedPackages = {"androidx.appcompat", "com.tencent.mm.opensdk.openapi.WXAPIFactory"})
public class SDKCommandTest {
    private GameActivity act;
    private StubServer server;
    private PayManagerTest.Channel alipay;

    @Before
    public void setUp() {
        // Resets the process-wide uncaught-exception handler, so a handler installed by earlier
        // code does not take this test's thread failures.
        Thread.setDefaultUncaughtExceptionHandler(null);
        server = StubServer.start();
        // The record is emptied before the activity starts, so only this test's calls are in it.
        GameNatives.calls.clear();
        act = Robolectric.buildActivity(GameActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Requests made while the game starts are dropped, so tests that search server.requests()
        // find only their own.
        server.clearRequests();
        alipay = new PayManagerTest.Channel();
        PaySDKs.get().regist("alipay", alipay);
    }

    @After
    public void tearDown() {
        alipay.query.abortQuery();
        // Work still queued on the main looper runs before the stored accounts are released.
        shadowOf(Looper.getMainLooper()).idle();
        // the accounts a test logged in stay out of the next test's store
        LocalDataManager.getIns().release();
        // and the xiyou account a test logged in doesn't log in by itself in the next
        XiYouPay.getInstance().logout();
    }

    /** Sends a command as the game does and returns the next reply of the given cmd. */
    private static JSONObject call(String json, String replyCmd) throws Exception {
        // Clearing first keeps a reply left from an earlier command from matching the prefix.
        GameNatives.calls.clear();
        FrameworkHelper.callSDKFunction(json);
        return reply(replyCmd);
    }

    /** The next reply of the given cmd the game got. */
    private static JSONObject reply(String replyCmd) throws Exception {
        // For up to 10 s, each round scans every recorded call, then drains the main looper and
        // sleeps 20 ms.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            for (String c : GameNatives.calls) {
                // A reply is recorded as "js ", then the base64 JSON, then a last field after a
                // space. Only the part between index 3 and the last space is decoded.
                if (c.startsWith("js ")) {
                    JSONObject reply = new JSONObject(new String(Base64.decode(c.substring(3, c.lastIndexOf(' ')), Base64.DEFAULT)));
                    // Prefixes match loosely, so "login" also matches "login_success_ret". The
                    // first match in record order wins.
                    if (reply.optString("cmd").startsWith(replyCmd)) {
                        return reply;
                    }
                }
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // The message lists every recorded call, so a failure shows what did arrive.
        throw new AssertionError("no reply " + replyCmd + " in " + GameNatives.calls);
    }

    // run does not clear the record, so a later reply can still find replies this command caused.
    private static void run(String json) {
        FrameworkHelper.callSDKFunction(json);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void loginTypesComeBack() throws Exception {
        // The prefix matches the success and failure replies alike, and the assert then requires
        // success.
        JSONObject reply = call("{\"cmd\":\"getGameLoginType\"}", "get_game_login_type_");
        assertEquals("get_game_login_type_success_ret", reply.getString("cmd"));
    }

    @Test
    public void ownLoginTypesReachTheirSdk() throws Exception {
        // A guest login is answered with login_success_ret and leaves an account for the retry
        // below.
        assertEquals("login_success_ret", call("{\"cmd\":\"loginByType\",\"type\":\"tyGuest\"}", "login").getString("cmd"));
        // the account login screen, once light mode's retry of the last account's token failed
        LoginRoutes.user(SDKWrapper.getInstance().getUid()).token = "signed-in-elsewhere";
        // The login screen is started asynchronously, so the test waits until an activity is
        // queued before taking it.
        run("{\"cmd\":\"loginByType\",\"type\":\"tyAccount\"}");
        CoreTestSupport.await(() -> shadowOf(act.getApplication()).peekNextStartedActivity() != null);
        assertEquals(AlriTraLoginAct.class.getName(), shadowOf(act.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void channelLoginNameReachesTheChannel() throws Exception {
        JSONObject reply = call("{\"cmd\":\"loginByType\",\"type\":\"kuyumore\"}", "login");
        // The kuyumore channel's own failure text comes back in errorInfo, which shows that the
        // type name reached that channel.
        assertEquals("酷宇快速登录失败", reply.getString("errorInfo"));
    }

    @Test
    public void snsIdIsBoundToTheGamesAccount() throws Exception {
        // A guest login gives the game account that the sns id will be bound to.
        call("{\"cmd\":\"loginByType\",\"type\":\"tyGuest\"}", "login_success_ret");
        String uid = SDKWrapper.getInstance().getUid();
        // getSnsInfo for the xiyou channel opens that channel's login screen, which xiyouLogin
        // answers.
        run("{\"cmd\":\"getSnsInfo\",\"loginType\":\"kuyumore_xiyou\"}");
        xiyouLogin();
        reply("get_sns_info_succ");
        // uid goes in unquoted, as a JSON number, the way the game sends it.
        assertEquals("bind_sns_id_succ", call("{\"cmd\":\"bindBySnsId\",\"uid\":" + uid + "}", "bind_sns_id_").getString("cmd"));
        // The bind request carries the sns type and "kuyu:" followed by the account session token.
        Request sent = server.requests().stream().filter(r -> r.path().endsWith("bindBySnsId")).findFirst().get();
        assertEquals("kuyumore_xiyou", sent.param("snsType"));
        assertEquals("kuyu:" + AccountManager.getInstance().getSessionToken(), sent.param("snsToken"));
        // The server stores desEncodeString of "kuyu:" followed by the xiyou user id as the
        // account's snsId.
        assertEquals(AlriTraUtil.desEncodeString("kuyu:" + XiYouPay.getInstance().getUserId()), LoginRoutes.user(uid).snsId);
    }

    @Test
    public void userInfoReachesTheServerUnderItsOwnNamesAndComesBack() throws Exception {
        // Only setUserInfo and getUserInfo need a logged-in user here.
        CoreTestSupport.login(act);
        JSONObject reply = call("{\"cmd\":\"setUserInfo\",\"name\":\"Ann\",\"sex\":\"2\",\"phone\":\"13900000011\",\"photo\":\"p.png\","
                + "\"email\":\"a@b.example\",\"pwd\":\"secret\",\"sdk\":\"alritra\"}", "set_user_info_");
        assertEquals("set_user_info_success_ret", reply.getString("cmd"));
        assertEquals("Ann", reply.getString("name"));
        // The command sends sex as the string "2", and the reply returns it as the number 2. The
        // phone comes back under the key phonenumber.
        assertEquals(2, reply.getInt("sex"));
        assertEquals("13900000011", reply.getString("phonenumber"));
        Request sent = server.requests().stream().filter(r -> r.path().endsWith("setUserInfo")).findFirst().get();
        // The server receives the phone as phoneNumber and gets no idcardno parameter, since the
        // command had none.
        assertEquals("2", sent.param("sex"));
        assertEquals("13900000011", sent.param("phoneNumber"));
        assertEquals(null, sent.param("idcardno"));

        reply = call("{\"cmd\":\"getUserInfo\"}", "get_platform_user_");
        assertEquals("get_platform_user_success_ret", reply.getString("cmd"));
        assertEquals("Ann", reply.getString("name"));
        assertEquals(2, reply.getInt("sex"));
        assertEquals("13900000011", reply.getString("phonenumber"));

        // a failed request is answered as a failure
        for (String host : CoreRoutes.SDK_HOSTS) {
            // Every host answers 503, so no retry on another host can succeed.
            server.route(host, "/open/v3/user/getUserInfo", r -> Reply.text("down").status(503));
        }
        try {
            reply = call("{\"cmd\":\"getUserInfo\"}", "get_platform_user_");
            assertEquals("get_platform_user_failed_ret", reply.getString("cmd"));
        } finally {
            // tearDown does not stop the server, so it is stopped here in finally whether or not
            // the assert passes.
            server.stop();
        }
    }

    @Test
    public void rebindPhoneMovesTheGamesAccountToTheNewPhone() throws Exception {
        // A user with a phone and password is added on the server and logged in by token. The test
        // waits until the SDK's uid is that user's.
        LoginRoutes.User u = LoginRoutes.addUser("13900000021", "abc123");
        LoginManager.getInstance().loginByToken(act, u.token);
        CoreTestSupport.await(() -> u.id.equals(SDKWrapper.getInstance().getUid()));
        // The verify code is sent to the new phone with the command's type value as the game sends
        // it. The server records the code so the test can read it back.
        call("{\"cmd\":\"getV6VerifyCodeByPhoneNum\",\"phone\":\"13900000022\",\"type\":3}", "V6_send_smscode_success_ret");
        String code = LoginRoutes.smsCodeTo("13900000022");
        JSONObject reply = call("{\"cmd\":\"rebindPhoneNum\",\"phone\":\"13900000022\",\"authCode\":\"" + code
                + "\",\"uid\":\"" + u.id + "\",\"pwd\":\"abc123\",\"deviceId\":\"dev-1\"}", "V6_exchange_mobile_");
        // The full reply is the assert message, so a failure shows what came back.
        assertEquals(reply.toString(), "V6_exchange_mobile_success_ret", reply.getString("cmd"));
        // The server-side user now holds the new phone.
        assertEquals("13900000022", u.mobile);
    }

    /** The xiyou login screen the channel opened, answered with a user the xiyou server knows. */
    private void xiyouLogin() {
        // The account is added to the xiyou routes first, so the login screen's submit finds a
        // user the server knows.
        XiyouRoutes.addUser("bob", "secret2");
        // The channel must already have started LoginActivity. That intent is taken from the
        // shadow and used to build the screen.
        Intent started = shadowOf(act).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), started.getComponent().getClassName());
        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class, started).setup().get();
        ((EditText) screen.findViewById(R.id.et_account)).setText("bob");
        ((EditText) screen.findViewById(R.id.et_password)).setText("secret2");
        // The click submits the account and password typed into the two fields.
        screen.findViewById(R.id.btn_submit).performClick();
    }

    @Test
    public void channelLoginReachesTheGameAsItsUser() throws Exception {
        // The xiyou channel's login opens its login screen, which xiyouLogin answers.
        run("{\"cmd\":\"loginByType\",\"type\":\"kuyumore_xiyou\"}");
        xiyouLogin();
        // the channel's login check, then the SNS login of the channel user
        JSONObject reply = reply("login_");
        // The reply text is the assert message, so a failure shows the reply that came instead.
        assertEquals(reply.toString(), "login_success_ret", reply.getString("cmd"));
        // userId comes back as a JSON number and is compared as text with the SDK's uid.
        assertEquals(SDKWrapper.getInstance().getUid(), String.valueOf(reply.getInt("userId")));
    }

    @Test
    public void shareTakesItsTypeAsTheNumberTheGameSends() {
        List<Object> shared = new CopyOnWriteArrayList<>();
        // The subscription is made before the command, so the share event is caught when it is
        // published.
        EventBus.subscribe("WEIXIN_SHARE_URL", new EventHandler<Object>() {
            @Override
            public void call(Object o) {
                shared.add(o);
            }
        });
        // type is the JSON number 1 and must arrive as the int type field of UrlData.
        run("{\"cmd\":\"share\",\"title\":\"Come\",\"content\":\"play\",\"type\":1,\"shareType\":\"url\",\"url\":\"http://game.example/\"}");
        WeixinShareData.UrlData url = (WeixinShareData.UrlData) shared.get(0);
        assertEquals(1, url.type);
        assertEquals("http://game.example/", url.url);
    }

    @Test
    public void appMarketOpensTheGamesPage() {
        run("{\"cmd\":\"jumpAppMarket\"}");
        Intent market = shadowOf(act.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        // The market intent points to this app's own package id.
        assertEquals("market://details?id=" + act.getPackageName(), market.getDataString());
    }

    @Test
    public void exitAsksTheSdkAndTellsTheGame() throws Exception {
        // The reply cmd names the uiStyle sent, here alritra.
        JSONObject reply = call("{\"cmd\":\"ask_sdk_exit_ornot\",\"uiStyle\":\"alritra\"}", "user_click_");
        assertEquals("user_click_alritra_exit_in_sdk", reply.getString("cmd"));
    }

    @Test
    public void friendIsAddedByTheNumberTheGameSendsAndListed() throws Exception {
        CoreTestSupport.login(act);
        // The friend's uid is a JSON number, and the server must receive it as friend_uid "12345".
        JSONObject reply = call("{\"cmd\":\"addFriend\",\"uid\":12345}", "add_friend_");
        assertEquals(reply.toString(), "add_friend_success_ret", reply.getString("cmd"));
        boolean sent = false;
        for (Request r : server.requests()) {
            // |= keeps sent true once any request matches.
            sent |= r.path().endsWith("addFriend") && "12345".equals(r.param("friend_uid"));
        }
        assertTrue(sent);
        reply = call("{\"cmd\":\"getFriendList\"}", "get_friend_list_");
        assertEquals("[\"12345\"]", reply.getJSONArray("data").toString());
    }

    @Test
    public void thirdAppCheckTakesItsNumbersFromJson() throws Exception {
        PackageInfo wx = new PackageInfo();
        wx.packageName = "com.tencent.mm";
        // A package named com.tencent.mm is installed in the shadow package manager, so the check
        // finds it.
        shadowOf(act.getPackageManager()).installPackage(wx);
        JSONObject reply = call("{\"cmd\":\"third_app_install_or_not\",\"pkgName\":\"com.tencent.mm\",\"scheme\":\"weixin://\",\"othParams\":3}",
                "third_app_install_ret");
        // othParams 3 comes back unchanged as appCode.
        assertEquals(3, reply.getInt("appCode"));
        assertTrue(reply.getBoolean("installed"));
    }

    @Test
    public void splashGoesAndEmptyOrUnknownInputIsDropped() {
        // An empty command is sent first and must not stop the next command from being handled.
        run("");
        run("{\"cmd\":\"hideSplashView\"}");
        // The splash is the first child of the content view's first child. hideSplashView makes it
        // INVISIBLE and does not remove it.
        ViewGroup frame = (ViewGroup) ((ViewGroup) act.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(View.INVISIBLE, frame.getChildAt(0).getVisibility());
    }

    private static boolean logged(String tag, String text) {
        // Analytics calls are checked through the messages logged under each library's tag. A
        // message only needs to contain the text.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void statisticsReachUmengAndAppsFlyer() {
        // The keys other than eventId become the event's map, logged here as {from=lobby}.
        run("{\"cmd\":\"clickStat\",\"eventId\":\"open_shop\",\"from\":\"lobby\"}");
        assertTrue(logged("MobclickAgent", "onEvent open_shop {from=lobby}"));
        // AppsFlyer tracking is turned on before AFTraceEvent. The price 6 is then expected to
        // appear as af_revenue=6.
        FrameworkHelper.enableAppFlyer(true);
        run("{\"cmd\":\"AFTraceEvent\",\"event\":\"af_purchase\",\"prodPrice\":6,\"prodId\":\"gold60\",\"orderId\":\"o-1\"}");
        assertTrue(logged("AppsFlyerLib", "af_revenue=6,"));
    }

    @Test
    public void diamondsAreSpentAndACancelledBuyIsReported() throws Exception {
        String uid = CoreTestSupport.login(act);
        PayRoutes.setPayTypes("weixin", "alipay");
        // 10 diamonds minus the price 6 leaves 4, which the consume reply returns as leftCoin.
        PayRoutes.setDiamonds(uid, 10);
        // userId and prodPrice go in as JSON numbers, and appInfo carries the game's order id.
        JSONObject spent = call("{\"cmd\":\"consumeDiamond\",\"productId\":\"sword\",\"userId\":" + uid + ",\"prodPrice\":6,\"appInfo\":\"o-7\"}",
                "consume_diamond_");
        assertEquals("consume_diamond_success_ret", spent.getString("cmd"));
        assertEquals(4, spent.getInt("leftCoin"));

        // the payType form names the game's user, who must be the one logged in
        FrameworkHelper.callSDKFunction("{\"cmd\":\"payDiamond\",\"productId\":\"gem\",\"userId\":" + uid + ",\"prodPrice\":6,\"appInfo\":\"o-8\",\"payType\":\"alipay\"}");
        // The picker opens for the diamond purchase. The test waits for it because it opens
        // asynchronously.
        CoreTestSupport.await(() -> ShadowDialog.getLatestDialog() instanceof com.alritra.gamesdk.dialog.view.AlriTraPayTypeDialog);
        android.app.Dialog picker = ShadowDialog.getLatestDialog();
        assertEquals("gem", ((TextView) picker.findViewById(act.getResources().getIdentifier("sdk_text_goods_name", "id", act.getPackageName()))).getText().toString());
        // The record is cleared so reply sees only the answer to the close.
        GameNatives.calls.clear();
        picker.findViewById(act.getResources().getIdentifier("sdk_image_close", "id", act.getPackageName())).performClick();
        // Closing the picker is reported to the game as a cancelled buy.
        assertEquals("buy_cancel_ret", reply("buy_").getString("cmd"));
    }

    @Test
    public void aConsumeAfterATopUpTellsTheGameThePaidOrder() throws Exception {
        String uid = CoreTestSupport.login(act);
        PayRoutes.setPayTypes("alipay");
        // No balance was set for this user, so the consume needs a top-up. With alipay as the only
        // pay type, the order goes straight to the channel.
        FrameworkHelper.callSDKFunction("{\"cmd\":\"consumeDiamond\",\"productId\":\"sword\",\"userId\":" + uid + ",\"prodPrice\":6,\"appInfo\":\"o-9\"}");
        CoreTestSupport.await(() -> alipay.paid != null);
        String orderId = alipay.paid.orderInfo.platformOrderId;
        PayRoutes.setPaid(orderId);
        // After the order is marked paid, the consume reply carries the paid order id together
        // with the product and the game's appInfo.
        JSONObject reply = reply("consume_diamond_");
        assertEquals("consume_diamond_success_ret", reply.getString("cmd"));
        assertEquals(orderId, reply.getString("orderId"));
        assertEquals("sword", reply.getString("prodId"));
        assertEquals("o-9", reply.getString("appInfo"));
    }

    @Test
    public void aFailedDiamondTopUpGetsTheDiamondFailureReply() throws Exception {
        String uid = CoreTestSupport.login(act);
        PayRoutes.setPayTypes("alipay");
        FrameworkHelper.callSDKFunction("{\"cmd\":\"payDiamond\",\"productId\":\"gem\",\"userId\":" + uid + ",\"prodPrice\":6,\"appInfo\":\"o-10\"}");
        CoreTestSupport.await(() -> alipay.paid != null);
        // The top-up order is cancelled the way a channel reports a user giving up.
        ActionRecord.cancelOrder(alipay.paid.orderInfo.platformOrderId, "alipay", "user gave up", 1);
        // The SDK answers the game with the diamond-specific failure reply.
        assertEquals("pay_diamond_failed_ret", reply("pay_diamond_").getString("cmd"));
    }

    @Test
    public void aBuyWithoutNetworkOrPastThePollingTimeLimitTimesOut() throws Exception {
        String uid = CoreTestSupport.login(act);
        // the SDK asks the ConnectivityManager it got first, which may be an earlier test's
        SDKWrapper.getInstance().isNetAvailable();
        // manager is the ConnectivityManager the SDK keeps. It is read by reflection so that the
        // shadow changed below is the one the SDK asks.
        ConnectivityManager cm = ReflectionHelpers.getField(SDKWrapper.getInstance(), "manager");
        NetworkInfo network = cm.getActiveNetworkInfo();
        // With no active network, the buy is answered with pay_process_timeout.
        shadowOf(cm).setActiveNetworkInfo(null);
        try {
            assertEquals("pay_process_timeout", call("{\"cmd\":\"buy\",\"productId\":\"gold60\",\"userId\":" + uid + ",\"prodPrice\":6,\"appInfo\":\"o-11\"}",
                    "pay_").getString("cmd"));
        } finally {
            // The network is restored in finally, so the second half of the test and later tests
            // have it again.
            shadowOf(cm).setActiveNetworkInfo(network);
        }

        // the program's polling gives up after ten minutes; this channel's query gives up at once
        PayRoutes.setPayTypes("alipay");
        // A limit of 1 makes this channel's poll give up, and the game then gets the same
        // pay_process_timeout as with no network.
        alipay.query.setMaxtime(1);
        assertEquals("pay_process_timeout", call("{\"cmd\":\"buy\",\"productId\":\"gold60\",\"userId\":" + uid + ",\"prodPrice\":6,\"appInfo\":\"o-12\"}",
                "pay_").getString("cmd"));
    }
}
