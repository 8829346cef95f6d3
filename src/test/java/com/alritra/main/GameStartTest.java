/*
 * Starts GameActivity under Robolectric, with AppContext as the application, GameNatives shadowing
 * the calls into native code and StubServer answering the network, and checks what a start leaves
 * behind. That covers the splash view, the game config, the SDK server, the registered third SDKs,
 * the unpacked game files, lifecycle forwarding, deep links, orientation, meta-data and push
 * relay. Each test builds its own activity. setUp clears the crash handler and the recorded native
 * calls. tearDown drains the main looper so queued deliveries reach no other test.
 * GameNatives.await returns a recorded native call as text, ending in "@main" or "@GLThread".
 */
package com.alritra.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alritra.framework.util.SystemInfo;
import com.alritra.gamecenter.android.thirdSDK.KuyuEvneLix;
import com.alritra.gamecenter.android.thirdSDK.SDKDestroy;
import com.alritra.gamecenter.android.thirdSDK.SDKLife;
import com.alritra.gamecenter.android.thirdSDK.SDKLifeMore;
import com.alritra.gamecenter.android.thirdSDK.manager.DestroySDKs;
import com.alritra.gamecenter.android.thirdSDK.manager.LifeMoreSDKs;
import com.alritra.gamecenter.android.thirdSDK.manager.LifeSDKs;
import com.alritra.gamecenter.android.thirdSDK.manager.PaySDKs;
import com.alritra.gamecenter.android.thirdSDK.manager.ThirdSDKManager;
import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.event.data.GameEventData;
import com.alritra.gamesdk.event.data.LoginEventData;

import org.apache.commons.compress.archivers.sevenz.SevenZOutputFile;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPowerManager;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import standin.server.Request;
import standin.server.StubServer;

@RunWith(RobolectricTestRunner.class)
// instrumentedPackages gives the started program a sandbox (class loader) of its own, so its singletons
// and EventBus subscriptions stay out of other tests and theirs out of it.
@Config(application = AppContext.class, shadows = GameNatives.class, instrumentedPackages = {"androidx.appcompat", "com.tencent.mm.opensdk.openapi.WXAPIFactory"})
public class GameStartTest {

    /** A third SDK that records the lifecycle it is handed. */
    static class LifeSpy implements SDKLife, SDKLifeMore, SDKDestroy {
        /**
         * The lifecycle test compares this list as one string, so the order and the exact wording
         * of each entry both matter.
         */
        final List<String> events = new ArrayList<>();
        /**
         * Records the request code, so the result of startActivityForResult(..., 77) appears as
         * "result 77".
         */
        public void onActivityResult(GameEventData.ActivityResult r) { events.add("result " + r.requestCode); }
        public void onPause(Activity a) { events.add("pause"); }
        public void onResume(Activity a) { events.add("resume"); }
        public void onRestart() { events.add("restart"); }
        public void onStop() { events.add("stop"); }
        public void onStart() { events.add("start"); }
        public void onNewIntent(Intent i) { events.add("newIntent " + i.getAction()); }
        /**
         * Adds nothing, so exit never shows up in the checked sequence.
         */
        public void exit(LoginEventData.Login... d) { }
        public void onActivityDestroy(Activity a) { events.add("destroy"); }
    }

    // Runs every task now due on the paused main looper, so posted UI work and rx observeOn
    // deliveries happen before the next assertion.
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Before
    public void setUp() {
        // the game\'s crash handler ends the process (System.exit); here a crash fails the test instead
        Thread.setDefaultUncaughtExceptionHandler(null);
        // The server must be up before any activity is built, because the start contacts it at
        // once.
        StubServer.start();
        // Without this, await could match a native call recorded by an earlier test.
        GameNatives.calls.clear();
    }

    /** Events left queued would stay undelivered for the next test (rx observeOn on the main looper). */
    @After
    public void tearDown() {
        idle();
    }

    /** Also the README's start: prints the first screen and how far the SDK start went. */
    @Test
    public void launchShowsSplashAndStartsTheSdk() {
        // start() here only fetches the handle; clearing its log makes printStart list just the
        // requests this launch made.
        StubServer server = StubServer.start();
        server.clearRequests();
        // setup() drives create, start and resume, so everything the start does on the main thread
        // has run by the next line.
        GameActivity act = Robolectric.buildActivity(GameActivity.class).setup().get();
        printStart(act, server);
        // The content view's first child is the game's frame, and the splash ImageView is that
        // frame's first child; the orientation test walks the same path.
        ViewGroup frame = (ViewGroup) ((ViewGroup) act.findViewById(android.R.id.content)).getChildAt(0);
        ImageView splash = (ImageView) frame.getChildAt(0);
        // Compares the resource id the drawable was created from, not the pixels.
        assertEquals(IR.drawable.splash_alritra, shadowOf(splash.getDrawable()).getCreatedFromResId());
        assertEquals("Android_1.0_tyGuest,tyAccount,kuyumore.more.0-hall9999.kr.official",
                SystemInfo.getInstance().getGameConfigJson().optString("clientId"));
        assertEquals("http://sdk.gameserver.example/", SDKWrapper.getInstance().getServer());
        // The third SDK manager keeps the running activity as its context.
        assertSame(act, ThirdSDKManager.getIns().getContext());
        assertTrue(PaySDKs.get().getSDK("more") instanceof KuyuEvneLix);
    }

    @Test
    public void launchClearsWhatWasUnpackedOrUnpacksThePackedGame() throws Exception {
        // The game's files are unpacked into files/alritra.
        File unpacked = new File(RuntimeEnvironment.getApplication().getFilesDir(), "alritra");
        // Leftovers are planted first, and the asserts confirm they exist, so their absence after
        // the launch proves the launch removed them.
        assertTrue(new File(unpacked, "resources").mkdirs());
        assertTrue(new File(unpacked, "libtuyoogame.so").createNewFile());
        // With no packed assets present, the start only clears the directory.
        Robolectric.buildActivity(GameActivity.class).setup();
        assertFalse(new File(unpacked, "resources").exists());
        assertFalse(new File(unpacked, "libtuyoogame.so").exists());

        // the game shipped packed (7z, LZMA2) as assets; the start loads its library, so that is a real one (the JDK's empty one)
        byte[] lib = Files.readAllBytes(new File(System.getProperty("java.home"), "lib/libsyslookup.so").toPath());
        File apk = new File(RuntimeEnvironment.getApplication().getCacheDir(), "packed.apk");
        // try-with-resources closes the zip, writing its central directory, before addAssetPath
        // reads the file.
        try (ZipOutputStream assets = new ZipOutputStream(new FileOutputStream(apk))) {
            pack(assets, "libtuyoogame.so.7z", "libtuyoogame.so", lib);
            pack(assets, "resources.7z", "resources/src/gameConfig.json", "{\"gameId\":7}".getBytes());
        }
        // Adds the zip's assets/ entries to the AssetManager, so the next start finds the two .7z
        // assets.
        RuntimeEnvironment.getApplication().getAssets().addAssetPath(apk.getPath());
        Robolectric.buildActivity(GameActivity.class).setup();
        // Only the length is compared, which is enough to show the whole library came out of the
        // archive.
        assertEquals(lib.length, new File(unpacked, "libtuyoogame.so").length());
        // The archive stored "resources/src/gameConfig.json", and readFromResource resolves
        // "src/gameConfig.json" under that resources directory.
        assertEquals("{\"gameId\":7}", FrameworkHelper.readFromResource("src/gameConfig.json"));
    }

    /** Adds the asset: a 7z of one file. */
    private static void pack(ZipOutputStream apk, String asset, String name, byte[] content) throws Exception {
        // Writes a 7z holding one entry named name into the cache dir, then copies its bytes into
        // the zip as assets/<asset>. The file f passed to createArchiveEntry only supplies entry
        // metadata; name sets the path inside the archive.
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), asset);
        try (SevenZOutputFile sz = new SevenZOutputFile(f)) {
            sz.putArchiveEntry(sz.createArchiveEntry(f, name));
            sz.write(content);
            sz.closeArchiveEntry();
        }
        // There is no closeEntry: putNextEntry closes the previous entry, and closing the stream
        // closes the last one.
        apk.putNextEntry(new ZipEntry("assets/" + asset));
        apk.write(Files.readAllBytes(f.toPath()));
    }

    @Test
    public void lifecycleReachesTheThirdSdksAndKeepsTheScreenOn() {
        // The one spy is registered with all three managers, so every forwarded callback lands in
        // one ordered list; the destroy manager needs a key.
        LifeSpy spy = new LifeSpy();
        LifeSDKs.get().regist(spy);
        LifeMoreSDKs.get().regist(spy);
        DestroySDKs.get().regist("lifeSpy", spy);
        ActivityController<GameActivity> c = Robolectric.buildActivity(GameActivity.class).setup();
        idle();
        // The start takes a wake lock, and pausing and stopping releases it.
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        c.pause().stop();
        idle();
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        assertFalse(FrameworkHelper.isForeGround());
        // restart() produces "restart" and then "start", and newIntent passes the action "again"
        // through.
        c.restart().resume().newIntent(new Intent("again"));
        c.get().startActivityForResult(new Intent("other"), 77);
        // Delivers the result to the activity's onActivityResult, which forwards it with request
        // code 77.
        shadowOf(c.get()).receiveResult(new Intent("other"), Activity.RESULT_OK, null);
        c.pause().stop().destroy();
        idle();
        // The expected string traces the calls in order: setup (start, resume), pause/stop,
        // restart/resume/newIntent, the result, then pause, stop and destroy.
        assertEquals("[start, resume, pause, stop, restart, start, resume, newIntent again, result 77, pause, stop, destroy]",
                spy.events.toString());
    }

    @Test
    public void deepLinkAndBootParamsReachTheGame() {
        // The launch intent carries a VIEW URI and the tuyoofishcmd extra; the game keeps both
        // separately.
        Intent start = new Intent(Intent.ACTION_VIEW, Uri.parse("alritra://game?room=7")).putExtra("tuyoofishcmd", "join:7");
        ActivityController<GameActivity> c = Robolectric.buildActivity(GameActivity.class, start).setup();
        assertEquals("join:7", FrameworkHelper.getAppBootParams());
        // With empty arguments this call makes the game send the stored scheme URI to native code.
        FrameworkHelper.getDataFromSchemeUrl("", "");
        assertEquals("scheme alritra://game?room=7 @main", GameNatives.await("scheme"));
        // An intent with no data and no extra replaces both: the next scheme call carries an empty
        // URI (hence the two spaces), and the boot params become null.
        c.newIntent(new Intent());
        idle();
        // Clearing is needed so await returns the new scheme call and not the first one.
        GameNatives.calls.clear();
        FrameworkHelper.getDataFromSchemeUrl("", "");
        assertEquals("scheme  @main", GameNatives.await("scheme"));
        assertEquals(null, FrameworkHelper.getAppBootParams());
    }

    @Test
    public void orientationSplashMetaDataAndPushGoThroughTheHelper() {
        GameActivity act = Robolectric.buildActivity(GameActivity.class).setup().get();
        // Mode 1 requests portrait and sets getViewModeID to 1; mode 2 requests landscape and sets
        // it to 0.
        FrameworkHelper.changeViewMode(1);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, act.getRequestedOrientation());
        assertEquals(1, act.getViewModeID());
        // For a blank Configuration the native viewMode call receives 0, not the 1 set just above.
        act.onConfigurationChanged(new Configuration());
        assertEquals("viewMode 0 @GLThread", GameNatives.await("viewMode"));
        FrameworkHelper.changeViewMode(2);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, act.getRequestedOrientation());
        assertEquals(0, act.getViewModeID());

        // Hiding sets the splash to INVISIBLE rather than removing it, so it stays child 0 of the
        // frame.
        FrameworkHelper.hideSplashView();
        ViewGroup frame = (ViewGroup) ((ViewGroup) act.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(View.INVISIBLE, frame.getChildAt(0).getVisibility());

        assertEquals("80000001", FrameworkHelper.getMetaDataValue("ms_appid"));
        // A missing key gives an empty string, not null.
        assertEquals("", FrameworkHelper.getMetaDataValue("no_such_key"));

        // The native push text joins the arguments: "gift", then an empty field for the null
        // followed by "|TYPUSH", then the JSON, then 2.
        act.onReceivePushMsg("gift", null, "{\"id\":3}", 2);
        assertEquals("push gift,|TYPUSH,{\"id\":3},2 @GLThread", GameNatives.await("push"));
    }

    // Diagnostic output only: it prints the view tree, the SDK settings and the requests the
    // server saw, and asserts nothing.
    private static void printStart(GameActivity act, StubServer server) {
        System.out.println("== start: application " + act.getApplication().getClass().getName()
                + ", activity " + act.getClass().getName() + " (" + act.getTitle() + ")");
        printView(act.getWindow().getDecorView().findViewById(android.R.id.content), "  ");
        System.out.println("== SDK: server " + SDKWrapper.getInstance().getServer() + ", appId "
                + SDKWrapper.getInstance().getAppId() + ", clientId " + SDKWrapper.getInstance().getClientId());
        System.out.println("   third SDKs: pay 'more' -> " + PaySDKs.get().getSDK("more")
                + ", life " + LifeSDKs.get().getAll() + ", login types " + ThirdSDKManager.getIns().getAllLoginTypes());
        for (Request r : server.requests()) {
            System.out.println("   server asked: " + r.method() + " " + r.host() + r.path());
        }
    }

    // Walks the view tree depth first, two more spaces of indent per level. Views that are not
    // VISIBLE are marked hidden, and an image built without a resource id shows "?".
    private static void printView(View v, String indent) {
        String what = v.getClass().getSimpleName() + (v.getVisibility() == View.VISIBLE ? "" : " (hidden)");
        if (v instanceof ImageView && ((ImageView) v).getDrawable() != null) {
            int id = shadowOf(((ImageView) v).getDrawable()).getCreatedFromResId();
            what += " showing " + (id == 0 ? "?" : v.getResources().getResourceEntryName(id));
        }
        System.out.println(indent + what);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                printView(((ViewGroup) v).getChildAt(i), indent + "  ");
            }
        }
    }
}
