/*
 * Boots GameActivity under Robolectric against a stub server. It checks that SDKAPI calls and
 * EventBus topics reach a Spy registered as an extend, destroy and login SDK, and that the push
 * SDKs start. The Spy and the push list are static and are registered only on the first setUp;
 * later tests reuse them and only clear what was recorded. Each test idles the main looper before
 * asserting, because the router's deliveries are posted to it.
 */
package com.alritra.gamecenter.android.thirdSDK.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import com.alritra.gamecenter.android.thirdSDK.SDKDestroy;
import com.alritra.gamecenter.android.thirdSDK.SDKExtend;
import com.alritra.gamecenter.android.thirdSDK.SDKLogin;
import com.alritra.gamesdk.api.SDKAPI;
import com.alritra.gamesdk.event.EventBus;
import com.alritra.gamesdk.event.data.LoginEventData;
import com.alritra.gamesdk.event.data.PayEventData;
import com.alritra.gamesdk.pay.model.PayType;
import com.alritra.gamesdk.pay.model.ProductInfo;
import com.alritra.main.AppContext;
import com.alritra.main.GameActivity;
import com.alritra.main.GameNatives;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import standin.server.Request;
import standin.server.StubServer;

/** The third-SDK event router with the game running: extend, exit, login and pay reach the registered SDKs. */
@RunWith(RobolectricTestRunner.class)
// instrumentedPackages gives the started program a sandbox (class loader) of its own (see GameStartTest).
@Config(application = AppContext.class, shadows = GameNatives.class, instrumentedPackages = {"androidx.appcompat", "com.tencent.mm.opensdk.openapi.WXAPIFactory"})
public class ThirdSDKWrapperTest {
    /** A third SDK that records what the router hands it; its exit answers with exitTime. */
    static class Spy implements SDKExtend, SDKDestroy, SDKLogin {
        /**
         * Entries in arrival order, such as "login spyLogin" or "exit 1". Tests compare the whole
         * list through toString.
         */
        final List<String> events = new ArrayList<>();
        /**
         * Code passed to the first Login's exit callback; the named-SDK exit test expects this 1
         * to reach the game's callback.
         */
        int exitTime = 1;
        public void command(LoginEventData.Login d) { events.add("command " + d.thirdExtendInfo); }
        /**
         * Records how many Login arguments arrived, then answers only through the first one. With
         * zero arguments, as in the exit of every SDK, nothing is called back here, so the 0 the
         * game hears in that test does not come from the Spy.
         */
        public void exit(LoginEventData.Login... d) {
            events.add("exit " + d.length);
            if (d.length > 0) {
                d[0].exit.callback(exitTime);
            }
        }
        public void onActivityDestroy(Activity a) { }
        public void login(LoginEventData.Login d) { events.add("login " + d.sdkName); }
        public void switchLogin(LoginEventData.Login d) { events.add("switch " + d.sdkName); }
    }

    // Static, so the registration done on the first setUp serves every later test in this class.
    private static Spy spy;
    // Each push start is recorded with the Context it receives.
    private static final List<Context> pushStarts = new ArrayList<>();
    private StubServer server;

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Before
    public void setUp() {
        // the game\'s crash handler ends the process (System.exit); here a crash fails the test instead
        Thread.setDefaultUncaughtExceptionHandler(null);
        server = StubServer.start();
        // First test only: the Spy is registered as "spy" for extend and destroy and as "spyLogin"
        // for login, together with a push starter that records its contexts.
        if (spy == null) {
            PushSDKs.get().regist(pushStarts::add);
            spy = new Spy();
            ExtendSDKs.get().regist("spy", spy);
            DestroySDKs.get().regist("spy", spy);
            LoginSDKs.get().regist("spyLogin", spy);
        }
        spy.events.clear();
        pushStarts.clear();
        // Setting up the activity is what starts the push SDKs, so the clears above must come
        // first, or that start would be wiped.
        Robolectric.buildActivity(GameActivity.class).setup();
    }

    @Test
    public void sdkStartStartsThePushSdks() {
        idle();
        // Exactly one start per activity setup, because setUp cleared the list just before.
        assertEquals(1, pushStarts.size());
    }

    @After
    public void tearDown() {
        idle();
    }

    @Test
    public void extendCommandGoesToEveryExtendSdk() {
        // An unknown action still reaches every extend SDK, with the raw JSON passed on unchanged.
        SDKAPI.getIns().thirdExtend("{\"action\":\"noSuchAction\"}", (code, msg) -> { });
        idle();
        assertEquals("[command {\"action\":\"noSuchAction\"}]", spy.events.toString());
    }

    @Test
    public void exitRunsEverySdkThenTheGamesCallback() {
        List<Integer> exited = new ArrayList<>();
        SDKAPI.getIns().exit(exited::add);
        idle();
        // An exit without a name calls the Spy with no Login, giving "exit 0", and the game's
        // callback receives 0.
        assertEquals("[exit 0]", spy.events.toString());
        assertEquals("[0]", exited.toString());
    }

    @Test
    public void exitThroughANamedSdkEndsInTheGamesCallback() {
        List<Integer> exited = new ArrayList<>();
        // A named exit hands the Spy one Login; the Spy fires that Login's exit callback with
        // exitTime 1, which lands in the game's list as [1].
        SDKAPI.getIns().exit("spy", exited::add);
        idle();
        assertEquals("[exit 1]", spy.events.toString());
        assertEquals("[1]", exited.toString());
        // without a callback of the game's, the exit still goes on and the router keeps working
        SDKAPI.getIns().exit("spy", null);
        idle();
        // exited grows from [1] to [1, 0]: the exit with a null callback added nothing, and this
        // exit of every SDK added 0.
        SDKAPI.getIns().exit(exited::add);
        idle();
        assertEquals("[1, 0]", exited.toString());
    }

    @Test
    public void thirdLoginGoesToItsSdkOrAsksForTheMissingOne() {
        // Logs in through a plain Activity; the SDK name selects the registered Spy.
        SDKAPI.getIns().thirdLogin(Robolectric.buildActivity(Activity.class).setup().get(), "spyLogin");
        idle();
        assertEquals("[login spyLogin]", spy.events.toString());
        LoginEventData.Login missing = new LoginEventData.Login();
        missing.sdkName = "noSuchSdk";
        // Publishing straight onto THIRD_LOGIN with an unregistered name calls no SDK; a dialog is
        // shown instead, as asserted below.
        EventBus.publish("THIRD_LOGIN", missing);
        idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void thirdPayOrdersWithTheConfiguredExtrasThenPays() throws Exception {
        // Drops the requests made during startup, so index 0 below is the order request.
        server.clearRequests();
        PayEventData.PayData pay = new PayEventData.PayData();
        pay.payReq = new PayEventData.PayReq();
        pay.payReq.appInfo = "game-order-1";
        pay.payReq.gameId = "9999";
        pay.payReq.productType = PayEventData.ProductType.CHARGE_DIRECT;
        pay.productInfo = new ProductInfo();
        pay.productInfo.prodId = "gem60";
        pay.payType = new PayType();
        pay.payType.paytype = "more";
        // The PayData carries no channel; the channel extras asserted below come from the running
        // game's configuration.
        EventBus.publish("THIRD_SDK_ORDER", pay);
        // the order, then the channel's pay list for it (the pay goes on in the channel's screens)
        for (long end = System.currentTimeMillis() + 5000; server.requests().size() < 2 && System.currentTimeMillis() < end; ) {
            idle();
            Thread.sleep(10);
        }
        // Polling stops after at most 5 s. If fewer than two requests arrived, the get(1) calls
        // throw and the test fails.
        Request order = server.requests().get(0);
        assertEquals("/open/v4/pay/getOrderInfo", order.path());
        assertEquals("more", order.param("paytype"));
        assertEquals("kr", order.param("alritra_main_channel"));
        assertEquals("official", order.param("alritra_sub_channel"));
        // The second request is compared as host plus path, so its scheme and query are not
        // checked.
        assertEquals("f2.pay.example/custompackage/qorder/qlist.php", server.requests().get(1).host() + server.requests().get(1).path());
    }
}
