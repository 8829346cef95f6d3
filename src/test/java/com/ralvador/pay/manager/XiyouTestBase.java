/*
 * Test base that starts the stub server and boots the SDK through a PayApp subclass, as the
 * channel's application does, then gives each test a plain game activity. Callbacks from init,
 * login and the subclasses' pay all append strings to one events list, which tests poll with await
 * and then compare. startSdk runs before any subclass @Before method. restart stands for a new
 * process by clearing each SDK singleton's static instance field. stopSdk puts back the default
 * uncaught-exception handler and stops the server.
 */
package com.ralvador.pay.manager;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.alritra.gamesdk.CoreTestSupport;
import com.ralvador.pay.PayApp;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.server.StubServer;

/** Starts the stand-in server and the SDK the way the channel's application does. */
public abstract class XiyouTestBase {
    protected StubServer server;
    protected GameApp app;
    protected Activity game;
    /**
     * Shared by every callback recorder and cleared by restart and by tests; its toString is what
     * the assertions compare.
     */
    protected final List<String> events = new ArrayList<>();
    /**
     * The default handler from before the test, put back in stopSdk so that a handler installed
     * during one test does not carry into the next.
     */
    private Thread.UncaughtExceptionHandler savedHandler;

    /** Like the channel's MsBtApplication: a PayApp created and attached by the proxy framework. */
    public class GameApp extends PayApp {
        /**
         * Exposes the protected attachBaseContext so the test can attach the base context before
         * onCreate, as the framework does.
         */
        void attach(Context base) {
            attachBaseContext(base);
        }

        @Override
        public void onInitSuccess() {
            events.add("init ok");
        }

        @Override
        public void onInitFail(int errCode, String msg) {
            events.add("init fail " + errCode + " " + msg);
        }
    }

    /**
     * Passed to login; writes "login ok" with the user name, "login fail" with the code, or "login
     * cancel" to events.
     */
    protected final LoginCallbackRecorder login = new LoginCallbackRecorder();

    protected class LoginCallbackRecorder implements com.ralvador.pay.manager.callback.LoginCallback {
        @Override
        public void onLoginSuccess(String userId, String userName, String accessToken) {
            events.add("login ok " + userName);
        }

        @Override
        public void onLoginFail(int errCode, String msg) {
            events.add("login fail " + errCode);
        }

        @Override
        public void onLoginCancel() {
            events.add("login cancel");
        }
    }

    @Before
    public void startSdk() throws Exception {
        // Saved before anything starts, so whatever the SDK installs can be undone.
        savedHandler = Thread.getDefaultUncaughtExceptionHandler();
        server = StubServer.start();
        // Empties the request log so that counts such as the check_order requests start from this
        // test.
        server.clearRequests();
        restart();
        // A bare activity stands for the game; the SDK's screens are started from it.
        game = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void stopSdk() {
        Thread.setDefaultUncaughtExceptionHandler(savedHandler);
        server.stop();
    }

    /** A new process: the SDK's singletons are dropped, then the application starts the SDK again. */
    protected void restart() throws Exception {
        // The database is closed before its singleton is dropped, so the old one is not left open
        // beside the new one.
        UserDatabase.getInstance(RuntimeEnvironment.getApplication()).close();
        for (Class<?> c : new Class<?>[]{XiYouPay.class, app.account.InitManager.class, app.account.AccountManager.class,
                app.account.PayManager2.class, UserDatabase.class, app.download.DownloadManager.class}) {
            // Each listed class must keep its singleton in a static field named instance, or
            // getDeclaredField throws and the test fails. Setting the field with a null target
            // works because the field is static.
            Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
        // Cleared first, so the "init ok" awaited below comes from this start.
        events.clear();
        app = new GameApp();
        app.attach(RuntimeEnvironment.getApplication());
        app.onCreate();
        // Init may report after onCreate returns, so the method waits for onInitSuccess to add its
        // event.
        await(() -> events.contains("init ok"));
    }

    protected static void await(BooleanSupplier done) {
        CoreTestSupport.await(done);
    }

    protected static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Opens the next screen the given activity starts. */
    protected static <T extends Activity> T open(Activity from, Class<T> type) {
        Intent[] started = new Intent[1];
        // Waits for the next intent the activity starts; the array carries the intent out of the
        // lambda.
        await(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        Intent intent = started[0];
        // A screen of any other class fails the test with an AssertionError that names both the
        // expected and the actual screen.
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + type.getSimpleName() + " started, got " + intent);
        }
        ActivityController<T> c = Robolectric.buildActivity(type, intent);
        return c.setup().get();
    }
}
