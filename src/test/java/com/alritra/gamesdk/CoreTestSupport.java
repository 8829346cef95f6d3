/*
 * Shared helpers for the SDK tests. initSdk boots the SDK through ThirdSDKManager and SDKAPI.init
 * on a new Activity pointed at SERVER. login creates an account on the stub server and waits until
 * SDKWrapper reports its uid. listen collects EventBus deliveries. await pumps the main looper
 * until a condition holds; the other helpers and the tests rely on it, because replies from
 * background work are posted to that looper.
 */
package com.alritra.gamesdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.alritra.gamecenter.android.thirdSDK.manager.ThirdSDKManager;
import com.alritra.gamesdk.api.SDKAPI;
import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.event.EventBus;
import com.alritra.gamesdk.event.EventHandler;
import com.alritra.gamesdk.login.LoginManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.server.LoginRoutes;

import static org.robolectric.Shadows.shadowOf;

/** Starts the game SDK the way the game does (SDKAPI.init on its activity) against the stand-in server. */
public final class CoreTestSupport {
    /**
     * Passed to init as the server base; SDKAPITest reads it back unchanged from SDKWrapper.
     */
    public static final String SERVER = "http://sdk.gameserver.example/";

    private CoreTestSupport() {
    }

    public static Activity initSdk() {
        Application app = RuntimeEnvironment.getApplication();
        // Called before SDKAPI.init, with the application passed for both parameters.
        ThirdSDKManager.getIns().onAttachBaseContext(app, app);
        Activity act = Robolectric.buildActivity(Activity.class).setup().get();
        // Game id 9999 and this client id are what SDKAPITest expects back from getAppId and
        // getClientId.
        SDKAPI.getIns().init(act, 9999, "Android_1.0_tyGuest.more.0-hall9999.kr.official", SERVER);
        try {
            // SDKWrapper keeps the ConnectivityManager of the first context; each test has an app of its own
            java.lang.reflect.Field f = SDKWrapper.class.getDeclaredField("manager");
            f.setAccessible(true);
            // Clearing the field makes SDKWrapper look up a ConnectivityManager again from the
            // next test's context.
            f.set(SDKWrapper.getInstance(), null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        return act;
    }

    /** A new account of the stand-in server, logged in by its token as the SDK does; returns its id. */
    public static String login(Context context) {
        // Empty strings for both arguments; the new account's token then drives the SDK's own
        // token login.
        LoginRoutes.User u = LoginRoutes.addUser("", "");
        LoginManager.getInstance().loginByToken(context, u.token);
        // Returns only once SDKWrapper's uid equals the new account's id, which happens after the
        // server reply has been posted to the main looper.
        await(() -> u.id.equals(SDKWrapper.getInstance().getUid()));
        return u.id;
    }

    /** Collects what a topic delivers (on the main looper). */
    public static List<Object> listen(String topic) {
        // Copy-on-write, so the test thread can read the list while the handler appends to it.
        final List<Object> got = new CopyOnWriteArrayList<>();
        EventBus.subscribe(topic, new EventHandler<Object>() {
            @Override
            public void call(Object o) {
                got.add(o);
            }
        });
        return got;
    }

    /** Runs the main looper until the condition holds (background replies post to it), at most 10 s. */
    public static void await(java.util.function.BooleanSupplier done) {
        // Deadline 10000 ms from now. It is checked only after the condition fails, so a condition
        // that is already true returns at once.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(android.os.Looper.getMainLooper()).idle();
            try {
                // Sleeps 20 ms between looper drains, giving background threads time to post their
                // replies.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
