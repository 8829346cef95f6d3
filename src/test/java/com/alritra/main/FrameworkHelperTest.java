/*
 * Runs the game screen under Robolectric with its native methods replaced by GameNatives, then
 * drives FrameworkHelper's static entry points and checks what each one leaves behind. Results
 * come back through three channels: recorded native calls (read with GameNatives.await), intents,
 * alarms, dialogs and notifications captured by Robolectric shadows, or plain return values.
 * Getters that block while the UI thread answers them go through fromGlThread, so both threads
 * make progress. Each test starts from a fresh activity, an empty call record and a running
 * StubServer.
 */
package com.alritra.main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.ContextWrapper;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.view.View;

import com.alritra.gamesdk.util.DESPlus;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowSystem;

import java.io.File;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import standin.server.StubServer;

/** The calls the game makes into the Java side (FrameworkHelper), with the game running. */
@RunWith(RobolectricTestRunner.class)
// instrumentedPackages gives the started program a sandbox (class loader) of its own (see GameStartTest).
@Config(application = AppContext.class, shadows = GameNatives.class, instrumentedPackages = {"androidx.appcompat", "com.tencent.mm.opensdk.openapi.WXAPIFactory"})
public class FrameworkHelperTest {
    private GameActivity act;

    // Clearing the recorded calls matters because await returns the first matching record, so a
    // call left over from an earlier test would satisfy it.
    @Before
    public void setUp() {
        // the game\'s crash handler ends the process (System.exit); here a crash fails the test instead
        Thread.setDefaultUncaughtExceptionHandler(null);
        StubServer.start();
        GameNatives.calls.clear();
        act = Robolectric.buildActivity(GameActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        // Drains whatever the test left posted on the main looper, so it does not run during the
        // next test.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Calls a blocking getter from the GL thread, as the game does, while the UI thread runs. */
    private static <T> T fromGlThread(Callable<T> call) throws Exception {
        // The getter waits for work it posts to the UI thread, so it must not run on the test
        // thread, which is the main looper's thread.
        FutureTask<T> task = new FutureTask<>(call);
        new Thread(task, "GLThread").start();
        while (!task.isDone()) {
            // Without idling here the work the getter posted would never run, and isDone would
            // stay false.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        // get rethrows any exception from the getter, wrapped in an ExecutionException, so it
        // fails the test.
        return task.get();
    }

    private static String jsReply() {
        String call = GameNatives.await("js ");
        // A record looks like "js <base64> @main": offset 3 skips "js " and the last space cuts
        // off the thread tag, leaving only the Base64 payload.
        return new String(Base64.decode(call.substring(3, call.lastIndexOf(' ')), Base64.DEFAULT));
    }

    @Test
    public void networkChangeReachesTheGameOnceTheFrameworkIsLoaded() {
        FrameworkHelper.enableFrameworkLoaded();
        act.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // The first flag is expected to be true, the second may be either, and the call must
        // arrive on the main thread.
        assertTrue(GameNatives.await("network").matches("network true (true|false) @main"));
    }

    @Test
    public void fileHelpersWorkOnTheWritablePath() throws Exception {
        String dir = FrameworkHelper.getWritablePath(false) + "/game/saves";
        assertTrue(FrameworkHelper.createDir(dir));
        assertTrue(FrameworkHelper.createFile(dir + "/slot1.dat"));
        assertArrayEquals(new String[]{"slot1.dat"}, FrameworkHelper.listSubFiles(dir));
        // Deleting the parent "game" directory also removes saves and its file, as the next line
        // checks.
        assertTrue(FrameworkHelper.deleteFile(FrameworkHelper.getWritablePath(false) + "/game"));
        assertFalse(new File(dir).exists());
        assertTrue(FrameworkHelper.readFromResource("src/frame.json").contains("gameConfigPath"));
        assertEquals("", FrameworkHelper.getResourcesSearchPath());
        // Registers 51200 total, 25600 free and 25600 available blocks for the cache directory.
        // With the shadow's 4096-byte blocks, 25600 × 4096 bytes is 100 MB, which is the expected
        // value.
        ShadowStatFs.registerStats(act.getCacheDir(), 51200, 25600, 25600);
        assertEquals(100.0, FrameworkHelper.getAvailableCapacity(false), 0.001);
    }

    @Test
    public void encodingIsDesOfTheText() throws Exception {
        String enc = FrameworkHelper.callNicaiEncode("uid=7&coin=30");
        // The round trip shows the encoding is plain DES under the key given here, with no salt or
        // extra framing.
        assertEquals("uid=7&coin=30", new DESPlus("alritra8").decrypt(enc));
    }

    @Test
    public void loginQueriesAnswerTheGlThread() throws Exception {
        // The login types come back as a JSON array text, with the guest type first.
        JSONArray types = new JSONArray(FrameworkHelper.getLoginTypes());
        assertEquals("tyGuest", types.getString(0));
        assertTrue(types.toString().contains("kuyumore"));
        assertEquals("游客登录", fromGlThread(() -> FrameworkHelper.getTypeName("tyGuest")));
        // No local account exists on a fresh install.
        assertFalse(fromGlThread(FrameworkHelper::hasLocalAccount));
        // getLastLoginType reads the "login_type" key from the preferences file named after the
        // package. commit writes it synchronously, so the next read sees it.
        act.getSharedPreferences(act.getPackageName(), 0).edit().putString("login_type", "tyAccount").commit();
        assertEquals("tyAccount", fromGlThread(FrameworkHelper::getLastLoginType));
    }

    @Test
    public void clipboardTextGoesToTheGame() {
        ClipboardManager clip = (ClipboardManager) act.getSystemService(Context.CLIPBOARD_SERVICE);
        clip.setPrimaryClip(ClipData.newPlainText("", "room 7"));
        FrameworkHelper.getDataFromClipboard();
        // The clipboard text is passed through unchanged and reported on the main thread.
        assertEquals("clipboard room 7 @main", GameNatives.await("clipboard"));
    }

    @Test
    public void nativeAlertShowsItsButtonsAndReportsTheClick() {
        // Empty title and positive texts are replaced by defaults. Non-empty negative and neutral
        // texts make those buttons appear.
        FrameworkHelper.showAlert("", "Quit?", "", "Later", "No");
        AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("提示", shadowOf(first).getTitle().toString());
        assertEquals("确定", first.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        first.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The negative button reports index 2, and the report is sent on the GL thread, not the
        // main thread.
        assertEquals("alert 2 @GLThread", GameNatives.await("alert"));

        FrameworkHelper.showAlert("Notice", "Saved", "OK", "", "");
        AlertDialog second = ShadowAlertDialog.getLatestAlertDialog();
        // An empty negative or neutral text hides that button instead of showing it blank.
        assertEquals(View.GONE, second.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        assertEquals(View.GONE, second.getButton(DialogInterface.BUTTON_NEUTRAL).getVisibility());

        // a new game screen (the old one gone) shows the next alert on itself
        GameActivity again = Robolectric.buildActivity(GameActivity.class).setup().get();
        FrameworkHelper.showAlert("Notice", "Saved", "OK", "", "");
        Context shownOn = ShadowAlertDialog.getLatestAlertDialog().getContext();
        // Dialog contexts are often wrapped, for example by a themed wrapper, so the loop unwraps
        // base contexts until it reaches the activity.
        while (!(shownOn instanceof Activity)) {
            shownOn = ((ContextWrapper) shownOn).getBaseContext();
        }
        assertEquals(again, shownOn);
    }

    @Test
    public void systemInfoSmsAndBattery() throws Exception {
        // Without this permission the carrier could not be read, and carrierType would not reflect
        // the SIM operator set next.
        shadowOf(act.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) act.getSystemService(Context.TELEPHONY_SERVICE)).setSimOperator("46000");
        // Sent sticky so the helper can read the last battery intent later. Level 45 of scale 50
        // gives 45 / 50 × 100 = 90 percent.
        act.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 45).putExtra("scale", 50));
        // Delivers the queued broadcasts before the system info is gathered.
        shadowOf(Looper.getMainLooper()).idle();
        JSONObject live = new JSONObject(FrameworkHelper.gatherRealTimeSysInfo());
        assertEquals(90.0, live.getDouble("batteryLevel"), 0.01);
        JSONObject fixed = new JSONObject(FrameworkHelper.gatherStaticSysInfo());
        assertEquals("android", fixed.getString("os"));
        assertEquals(1, fixed.getInt("carrierType"));
        assertTrue(FrameworkHelper.canSendSMS());
        FrameworkHelper.sendSMS("invite code 42", "10086");
        // The SMS is sent by opening the messaging app with a prefilled intent, not by sending it
        // directly.
        Intent sms = shadowOf(act).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:10086", sms.getDataString());
        assertEquals("invite code 42", sms.getStringExtra("sms_body"));
    }

    @Test
    public void vibrateFollowsThePattern() {
        // The pattern is a space-separated list of millisecond durations. A repeat index of -1
        // plays it once.
        FrameworkHelper.vibrate("100 200 300", -1);
        Vibrator v = (Vibrator) act.getSystemService(Context.VIBRATOR_SERVICE);
        assertArrayEquals(new long[]{100, 200, 300}, shadowOf(v).getPattern());
        FrameworkHelper.cancelVibrate();
        assertFalse(shadowOf(v).isVibrating());
    }

    @Test
    public void otherAppsAreFoundReportedAndOpened() throws Exception {
        // Nothing is installed yet, so the check must fail before the package is added.
        assertFalse(FrameworkHelper.isWXAppInstalled());
        PackageInfo wx = new PackageInfo();
        wx.packageName = "com.tencent.mm";
        shadowOf(act.getPackageManager()).installPackage(wx);
        assertTrue(FrameworkHelper.isWXAppInstalled());
        // The result goes to the game as a JS call whose payload carries the command name and the
        // installed flag.
        FrameworkHelper.thirdAppInstallOrNot("com.tencent.mm", "weixin://", 3);
        JSONObject reply = new JSONObject(jsReply());
        assertTrue(reply.toString(), reply.toString().contains("third_app_install_ret"));
        assertTrue(reply.toString().contains("\"installed\":true"));
        ComponentName launcher = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
        // A launcher activity with a MAIN/LAUNCHER filter gives the package manager something to
        // resolve when the helper asks how to open the app.
        shadowOf(act.getPackageManager()).addActivityIfNotPresent(launcher);
        IntentFilter main = new IntentFilter(Intent.ACTION_MAIN);
        main.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(act.getPackageManager()).addIntentFilterForActivity(launcher, main);
        FrameworkHelper.openThirdApp("com.tencent.mm", "weixin://", 3);
        assertEquals(launcher, shadowOf(act).getNextStartedActivity().getComponent());
    }

    @Test
    public void appUpdateOpensTheBrowserOrHandsThePatchToTheGame() throws Exception {
        FrameworkHelper.downLoadAppByBrowser("http://download.gameserver.example/game.apk");
        // The browser intent is started from the application context, so it is read from the
        // application shadow.
        Intent browser = shadowOf(act.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://download.gameserver.example/game.apk", browser.getDataString());
        File patch = new File(act.getFilesDir(), "update.patch");
        assertTrue(patch.createNewFile());
        // The patch file only needs to exist. Its path and the hash string are passed on to the
        // game.
        FrameworkHelper.patchAndInstallAPK(patch.getPath(), "0123456789abcdef");
        String call = GameNatives.await("patch");
        // The native call must end with the patch path and the hash, and arrive on the main
        // thread.
        assertTrue(call, call.endsWith("," + patch.getPath() + ",0123456789abcdef @main"));
        // No install activity is started, which leaves patching and installing to the game.
        assertNull(shadowOf(act.getApplication()).getNextStartedActivity());
    }

    @Test
    public void localNotificationIsScheduledShownTappedAndCancelled() {
        AlarmManager am = (AlarmManager) act.getSystemService(Context.ALARM_SERVICE);
        long before = ShadowSystem.currentTimeMillis();
        FrameworkHelper.pushLocalNotification("Energy is full", "energy", 30);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(am).getNextScheduledAlarm();
        // A 30-minute delay means a repeat interval of 30 × 60000 = 1,800,000 ms.
        assertEquals(30 * 60000L, alarm.getIntervalMs());
        // The first trigger must fall within one minute after the scheduling time.
        assertTrue(alarm.getTriggerAtMs() >= before + 30 * 60000L && alarm.getTriggerAtMs() < before + 31 * 60000L);

        // With the game marked as in the background, the fired alarm is expected to show a
        // notification instead of going straight to the game.
        FrameworkHelper.setIsForeGround(false);
        // Sending the pending intent's saved broadcast stands in for the alarm firing.
        act.getApplication().sendBroadcast(shadowOf(alarm.operation).getSavedIntent());
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager nm = (NotificationManager) act.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("energy", shadowOf(shown).getContentTitle().toString());
        assertEquals("Energy is full", shadowOf(shown).getContentText().toString());

        // Tapping the notification is simulated the same way, through its content intent.
        act.getApplication().sendBroadcast(shadowOf(shown.contentIntent).getSavedIntent());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(GameActivity.class.getName(), shadowOf(act.getApplication()).getNextStartedActivity().getComponent().getClassName());
        // The key given when scheduling, "energy", is what reaches the game.
        assertEquals("local energy @main", GameNatives.await("local"));

        FrameworkHelper.cancelLocalNotification("energy");
        // Cancelling by the same key removes the repeating alarm.
        assertTrue(shadowOf(am).getScheduledAlarms().isEmpty());
    }
}
