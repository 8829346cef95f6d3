/*
 * Base class for channel tests. Before each test it nulls, by reflection, the static singletons of
 * the proxy, the component manager, the login checker, MsBtSdk and the xiyou SDK classes, then
 * starts the stub server with an empty request log. After each test it stops the server and turns
 * off the static statistics debug switches. Subclasses get helpers to init the SDK on a bare
 * activity, start the application proxy, and wait for conditions while pumping the main looper.
 */
package com.evnelix.proxy;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.evnelix.charger.MSPayment;
import com.evnelix.component.MSComponentMananger;
import com.landalia.statisticmob.global.DebugConfig;
import com.pelvitix.proxy.basetemplate.MsBtSdk;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import standin.server.StubServer;

/** Each channel test starts from fresh proxy singletons and the stand-in server. */
public abstract class ChannelTestBase {
    /**
     * Set anew in every resetChannel; subclasses read the requests it recorded.
     */
    protected StubServer server;

    @Before
    public void resetChannel() {
        // Static fields are set by name, so renaming any of them makes this fail at run time, not
        // at compile time.
        ReflectionHelpers.setStaticField(MSGameProxy.class, "instance", null);
        ReflectionHelpers.setStaticField(MSGameProxy.class, "impl", null);
        ReflectionHelpers.setStaticField(MSComponentMananger.class, "instance", null);
        ReflectionHelpers.setStaticField(MSLoginChecker.class, "loginUid", "");
        MsBtSdk.mBtFan = null;
        MSPayment.setIsPaying();
        // the xiyou SDK's singletons too: each test is a new process
        for (String c : new String[]{"com.ralvador.pay.manager.XiYouPay", "app.account.InitManager",
                "app.account.AccountManager", "app.account.PayManager2", "com.ralvador.pay.manager.UserDatabase",
                "app.download.DownloadManager"}) {
            // Each class is loaded through the test's own class loader, so the reset hits the same
            // instrumented class the code under test uses.
            ReflectionHelpers.setStaticField(ReflectionHelpers.loadClass(getClass().getClassLoader(), c), "instance", null);
        }
        server = StubServer.start();
        server.clearRequests();
    }

    @After
    public void stopServer() {
        server.stop();
        // MSBaseProxy's init turns the statistics' debug switches on; they are static
        ReflectionHelpers.setStaticField(DebugConfig.class, "needPostLog", false);
        ReflectionHelpers.setStaticField(DebugConfig.class, "needLogFile", false);
        ReflectionHelpers.setStaticField(DebugConfig.class, "msp", null);
    }

    /** A host Activity with the SDK initialised on it, as the game's onCreate does. */
    protected static Activity initedActivity() {
        // A bare Activity rather than GameActivity, so only the channel SDK's init runs on it.
        Activity act = Robolectric.buildActivity(Activity.class).setup().get();
        MSGameProxy.getInstance().initSdk(act);
        return act;
    }

    /**
     * The application proxy started as the host application starts it (KuyuMore), which inits the
     * xiyou SDK. PayApp's crash handler would end the test JVM, so the JVM's own handler is kept.
     */
    protected static void startAppProxy() {
        // The handler is saved before attach and create and restored after them.
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        Application app = RuntimeEnvironment.getApplication();
        IMSApplication proxy = MSGameProxy.getApplication(app);
        proxy.onProxyAttachBaseContext(app);
        proxy.onProxyCreate(app);
        Thread.setDefaultUncaughtExceptionHandler(handler);
    }

    /** Runs the main looper, its clock too, until the condition holds (background HTTP threads post to it). */
    public static void await(BooleanSupplier c) throws InterruptedException {
        // Up to 400 rounds of 25 ms, about 10 s. Each round advances the main looper's clock by 25
        // ms, running what is due, then sleeps so background threads can make progress.
        for (int i = 0; i < 400 && !c.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(25, TimeUnit.MILLISECONDS);
            Thread.sleep(25);
        }
        // A timeout ends in this assert failing, with no message.
        assertTrue(c.getAsBoolean());
    }
}
