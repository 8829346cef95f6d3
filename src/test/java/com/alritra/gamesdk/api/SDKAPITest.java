/*
 * Exercises SDKAPI after initSdk against a stub server, listening on EventBus topics to see what
 * each call publishes. It covers init state and the push start, lifecycle relays with replay of
 * create events, exit and extend routing to third SDKs, the pay guards, and application create
 * with its local store. Tests wait through await, because deliveries arrive on the main looper.
 */
package com.alritra.gamesdk.api;

import static com.alritra.gamesdk.CoreTestSupport.await;
import static com.alritra.gamesdk.CoreTestSupport.initSdk;
import static com.alritra.gamesdk.CoreTestSupport.listen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import android.net.ConnectivityManager;

import com.alritra.gamesdk.event.data.GameEventData;
import com.alritra.gamesdk.event.data.LoginEventData;
import com.alritra.gamesdk.event.data.PayEventData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

import standin.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SDKAPITest {
    private StubServer server;

    @Before
    public void setUp() {
        server = StubServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void initKeepsServerAndIdsAndStartsPush() {
        // Subscribed before init, so the PUSH_START published during init is caught.
        List<Object> push = listen("PUSH_START");
        Activity act = initSdk();
        SDKWrapper w = SDKWrapper.getInstance();
        assertEquals("http://sdk.gameserver.example/", w.getServer());
        assertEquals("9999", w.getAppId());
        assertEquals("Android_1.0_tyGuest.more.0-hall9999.kr.official", w.getClientId());
        assertSame(act, w.getAct());
        // Exactly one push start per init.
        await(() -> push.size() == 1);
    }

    @Test
    public void lifecycleIsRelayedAndCreateIsReplayedToLateSubscribers() {
        Activity act = initSdk();
        // ACTIVITY_CREATE is a replayed topic: a subscriber that comes after the create still hears it.
        List<Object> created = listen("ACTIVITY_CREATE");
        // Uses contains rather than a size check, so other replayed creates do not matter.
        await(() -> created.contains(act));

        List<Object> resumed = listen("ACTIVITY_RESUME");
        List<Object> results = listen("ACTIVITY_RESULT");
        SDKAPI.getIns().onActivityResume(act);
        Intent data = new Intent("x");
        // ACTIVITY_RESULT must carry request code 7 and the very same Intent object, which
        // assertSame checks below.
        SDKAPI.getIns().onActivityResult(7, Activity.RESULT_OK, data);
        await(() -> resumed.size() == 1 && results.size() == 1);
        GameEventData.ActivityResult r = (GameEventData.ActivityResult) results.get(0);
        assertEquals(7, r.requestCode);
        assertSame(data, r.data);

        // A restart from a push notification keeps the message for the game.
        Intent fromPush = new Intent().putExtra("alert", "hi").putExtra("payload", "{}").putExtra("typushid", "p1");
        Activity restarted = Robolectric.buildActivity(Activity.class, fromPush).setup().get();
        // The restart stores the push id from the restarting activity's intent in the "push"
        // preferences, read back here through the first activity.
        SDKAPI.getIns().onActivityRestart(restarted);
        assertEquals("p1", act.getSharedPreferences("push", Context.MODE_PRIVATE).getString("typushid", null));
    }

    @Test
    public void exitAndExtendReachTheThirdSdks() {
        initSdk();
        List<Object> exits = listen("THIRD_SDK_EXIT");
        List<Object> extend = listen("THIRD_EXTEND_INTERFACE");
        SDKAPI.getIns().exit("kuyumore", code -> { });
        SDKAPI.getIns().thirdExtend("{\"a\":1}", (code, msg) -> { });
        await(() -> exits.size() == 1 && extend.size() == 1);
        assertEquals("kuyumore", ((LoginEventData.Login) exits.get(0)).sdkName);
        assertEquals("{\"a\":1}", ((LoginEventData.Login) extend.get(0)).thirdExtendInfo);
    }

    @Test
    public void payIsPublishedOnlyOnlineAndForTheLoggedInUser() {
        Activity act = initSdk();
        // The logged-in uid, against which pay checks its user argument.
        SDKWrapper.getInstance().setUid("u1");
        List<Object> begin = listen("PAY_BEGIN");
        List<String> got = new ArrayList<>();
        SDKCallBack.Pay cb = (code, msg) -> got.add(code + ":" + msg);

        // Argument 5 becomes the request's gameId as the string "5", and order-7 becomes its
        // appInfo.
        SDKAPI.getIns().consumeDiamond("p1", "Gold", "2", 5, cb, "order-7");
        await(() -> begin.size() == 1);
        PayEventData.PayReq req = (PayEventData.PayReq) begin.get(0);
        assertEquals("p1", req.prodId);
        assertEquals("5", req.gameId);
        assertEquals("order-7", req.appInfo);
        assertEquals(PayEventData.ProductType.CONSUME_DIAMOND, req.productType);
        // The game's callback travels inside the request as the same object.
        assertSame(cb, req.pay);

        // The user someone-else differs from u1, so the callback hears code 3 synchronously and
        // nothing new is published.
        SDKAPI.getIns().pay("p1", "Gold", "2", "someone-else", "order-8", cb);
        assertTrue(got.get(0).startsWith("3:"));

        ConnectivityManager cm = (ConnectivityManager) act.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the next pay answers -2 with a null message and, as the final
        // count shows, publishes no PAY_BEGIN.
        shadowOf(cm).setActiveNetworkInfo(null);
        SDKAPI.getIns().pay("p1", "Gold", "2", cb, "order-9");
        assertEquals("-2:null", got.get(1));
        assertEquals(1, begin.size());
    }

    @Test
    public void applicationCreateOpensTheStoreAndIsReplayed() {
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        // Saved and restored in finally, so whatever default handler application create sets does
        // not outlive this test.
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        try {
            SDKAPI.getIns().onAttachBaseContext(app, app);
            SDKAPI.getIns().onApplicationCreate(app);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        // Listening only after create works because APPLICATION_CREATE is replayed to late
        // subscribers.
        List<Object> created = listen("APPLICATION_CREATE");
        await(() -> created.contains(app));
        // the local store is open for the login's accounts
        io.realm.Realm realm = io.realm.Realm.getDefaultInstance();
        // Getting the default Realm and querying LocalLoginData would throw unless application
        // create had configured the store, so no assertion is needed.
        realm.allObjects(com.alritra.gamesdk.login.model.LocalLoginData.class);
        realm.close();
        // Releases DataManager, so the store opened here does not carry into other tests.
        com.alritra.gamesdk.data.DataManager.getInstance().release();
    }
}
