/*
 * Checks TYPushManager against a StubServer after a real SDK init and login. Push tokens must be
 * reported with the logged-in user's id and kept in the SDK's shared preferences. Notification
 * clicks handled by TyNotifyReceiver either reach the game's observer or, when the app is in the
 * background, start it with the message data. The manager is a singleton, so setUp gives each test
 * a fresh server and session, and tearDown removes the observer before the next test.
 */
package com.alritra.gamesdk.push;

import static com.alritra.gamesdk.CoreTestSupport.await;
import static com.alritra.gamesdk.CoreTestSupport.initSdk;
import static com.alritra.gamesdk.CoreTestSupport.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.alritra.gamesdk.notify.TyNotifyReceiver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.server.Request;
import standin.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class TYPushManagerTest {
    private StubServer server;
    private Activity act;
    private String uid;

    @Before
    public void setUp() {
        server = StubServer.start();
        act = initSdk();
        uid = login(act);
        // Login itself sends requests, so clearing them leaves only what the test triggers for
        // sent to find.
        server.clearRequests();
    }

    @After
    public void tearDown() {
        // The observer lives on the singleton and would otherwise hear the next test's clicks.
        TYPushManager.getInstance().setObserver(null);
        server.stop();
    }

    private Request sent(String path) {
        // Waits until a request whose path ends with the suffix arrives, then returns the first
        // such request.
        await(() -> server.requests().stream().anyMatch(r -> r.path().endsWith(path)));
        return server.requests().stream().filter(r -> r.path().endsWith(path)).findFirst().get();
    }

    @Test
    public void tokenIsKeptAndReportedForTheLoggedInUser() {
        TYPushManager.getInstance().savePushToken(act, "tok-1", "xiaomi", "zh");
        Request feed = sent("/open/v3/push/feedPushToken");
        assertEquals("tok-1", feed.param("token"));
        assertEquals(uid, feed.param("userId"));
        // The token is stored under a key built from the channel name, here xiaomi.
        assertEquals("tok-1", act.getSharedPreferences("com.alritra.sdk", Context.MODE_PRIVATE).getString("push.token.xiaomi", null));

        HashMap<String, String> extra = new HashMap<>();
        extra.put("regId", "r-9");
        // The map overload posts to a different path and passes each map entry on as a request
        // parameter, next to the token and the channel as type.
        TYPushManager.getInstance().savePushToken(act, "tok-2", "huawei", extra);
        Request report = sent("/push/report_data.json");
        assertEquals("tok-2", report.param("token"));
        assertEquals("r-9", report.param("regId"));
        assertEquals("huawei", report.param("type"));
    }

    @Test
    public void clickedMessageReachesTheGameOrWaitsForIt() {
        // Listing the app's own activity as the top task makes the click count as arriving in the
        // foreground.
        ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
        top.topActivity = new ComponentName(act, Activity.class);
        shadowOf((ActivityManager) act.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(top));
        Intent click = new Intent(TYPushManager.NOTIFICATION_ACTION_CLICK).putExtra("msg", "1")
                .putExtra("alert", "Gift!").putExtra("typushid", "p9").putExtra("payload", "{\"g\":1}");

        // No observer yet: the message is kept, and the observer hears it once it is set.
        new TyNotifyReceiver().onReceive(act, click);
        List<String> heard = new CopyOnWriteArrayList<>();
        // Setting the observer delivers the click kept earlier. Each message is flattened as
        // text|id|payload|state, so the kept click arrives as Gift!, p9, its payload and state 0.
        TYPushManager.getInstance().setObserver((text, id, payload, state) -> heard.add(text + "|" + id + "|" + payload + "|" + state));
        assertEquals("Gift!|p9|{\"g\":1}|0", heard.get(0));

        // putExtra changes the same Intent, so this click differs only in its alert; with an
        // observer set it is heard at once.
        new TyNotifyReceiver().onReceive(act, click.putExtra("alert", "Again"));
        assertEquals(2, heard.size());
        assertTrue(heard.get(1).startsWith("Again|"));

        // In the background the click starts the app, handing on the message's data.
        shadowOf((ActivityManager) act.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.emptyList());
        new TyNotifyReceiver().onReceive(act, click.putExtra("packageName", act.getPackageName()).putExtra("extra", "{\"gift\":7}"));
        Intent started = shadowOf(act.getApplication()).getNextStartedActivity();
        assertEquals("{\"gift\":7}", started.getStringExtra("pushData"));
        // The started activity gets the click's extra as pushData and the alert changed earlier.
        assertEquals("Again", started.getStringExtra("alert"));
    }
}
