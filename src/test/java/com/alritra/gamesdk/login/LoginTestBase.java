/*
 * Gives each login test a freshly started SDK, a stub server and a list of the codes the game's
 * login listener heard, plus helpers to wait, find views by resource name, type and press.
 * startSdk runs before every test in the order a game starts the SDK: release local data,
 * onApplicationCreate, build the game activity, init, then register the listener and clear the
 * codes. The waiting helpers idle the main looper while polling, so UI work and callbacks posted
 * to it run during the wait.
 */
package com.alritra.gamesdk.login;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.TextView;

import com.alritra.gamesdk.api.SDKAPI;
import com.alritra.gamesdk.api.SDKCallBack;
import com.alritra.gamesdk.api.SDKCallBacks;
import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.util.ResourceUtil;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import standin.server.StubServer;

/** The SDK started as the game starts it, the stand-in server, and what the game's login listener heard. */
public abstract class LoginTestBase {
    /** The codes the game's login listener got, in order. */
    protected static final List<Integer> codes = new CopyOnWriteArrayList<>();
    /**
     * One listener is shared by all tests and only appends codes; startSdk registers it again each
     * time.
     */
    private static final SDKCallBack.Login GAME = new SDKCallBack.Login() {
        @Override
        public void callback(int code, String msg) {
            codes.add(code);
        }
    };

    protected StubServer server;
    protected Activity game;

    @Before
    public void startSdk() {
        server = StubServer.start();
        // Drops any SMS left from before, so phoneSendsSms waits for the one this test triggers.
        shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams();
        forgetSmsLoadingDialog();
        Application app = RuntimeEnvironment.getApplication();
        // a fresh start: no Realm of an earlier test's app stays open
        LocalDataManager.getIns().release();
        SDKAPI.getIns().onApplicationCreate(app);
        game = Robolectric.buildActivity(Activity.class).setup().get();
        SDKAPI.getIns().init(game);
        SDKCallBacks.getIns().addLoginListener(GAME);
        // Cleared after init, so codes from startup don't count as a test's result.
        codes.clear();
    }

    /**
     * SMSSender keeps its loading dialog in a static field and shows it again on the next send; a
     * dialog left by an earlier test's screen can't be shown in this test's window manager.
     */
    private static void forgetSmsLoadingDialog() {
        try {
            java.lang.reflect.Field f = com.alritra.gamesdk.util.SMSSender.class.getDeclaredField("loading");
            f.setAccessible(true);
            f.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    protected static void await(String what, BooleanSupplier done) {
        // Polls every 20 ms for up to 15 s, idling the main looper each round. On timeout it fails
        // with a message that includes the request list from StubServer.start().
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what + " " + standin.server.StubServer.start().requests());
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // One more idle after success lets work posted by the final step run before the caller
        // goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the game to hear a login result; returns the code. */
    protected static int awaitLoginCode() {
        await("the login callback", () -> !codes.isEmpty());
        // Returns only the latest code, which is why tests clear codes before a job whose result
        // they check.
        return codes.get(codes.size() - 1);
    }

    /** The screen the SDK started last, created from its intent. */
    protected static <T extends Activity> T startedScreen(Class<T> type) {
        // Waits for any started activity, then skips intents for other screens until the wanted
        // one turns up; the skipped intents are used up. If none matches, the test fails.
        await(type.getSimpleName(), () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        while (i != null && !type.getName().equals(i.getComponent().getClassName())) {
            i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        if (i == null) {
            fail(type.getSimpleName() + " was not started");
        }
        // The activity is built from the matched intent, so its extras reach the screen.
        return Robolectric.buildActivity(type, i).setup().get();
    }

    protected static View view(Activity a, String id) {
        return a.findViewById(ResourceUtil.getId(a, id));
    }

    protected static View view(View v, String id) {
        return v.findViewById(ResourceUtil.getId(v.getContext(), id));
    }

    protected static void type(Activity a, String id, String text) {
        ((TextView) view(a, id)).setText(text);
    }

    /**
     * Idles the main looper after the click, so handlers the click posted run before the next
     * step.
     */
    protected static void press(Activity a, String id) {
        view(a, id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The uid SDKWrapper holds for the account logged in at the moment.
     */
    protected static String uid() {
        return SDKWrapper.getInstance().getUid();
    }
}
