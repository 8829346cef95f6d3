/*
 * Shadows FrameworkHelper's native methods so that each call into the game is recorded as text
 * instead of reaching native code. Each record holds the call's name and arguments plus the thread
 * it ran on, and await lets a test wait for a call that another thread or a posted task makes.
 */
package com.alritra.main;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Records the calls into the game's native side (FrameworkHelper's natives), with their thread. */
@Implements(FrameworkHelper.class)
public class GameNatives {
    /**
     * The list is written from the main, GL and worker threads while await iterates it. A
     * copy-on-write list keeps that iteration from failing.
     */
    public static final List<String> calls = new CopyOnWriteArrayList<>();

    private static void call(String s) {
        // Main-looper calls are tagged "@main" and others by thread name, so "@GLThread" means the
        // game's GL thread made the call.
        calls.add(s + (Looper.myLooper() == Looper.getMainLooper() ? " @main" : " @" + Thread.currentThread().getName()));
    }

    @Implementation protected static void onSDKCallJSFunction(String s) { call("js " + s); }
    @Implementation protected static void onChangeViewMode(int m) { call("viewMode " + m); }
    @Implementation protected static void onFinishOpenCamera(boolean ok, String p) { call("camera " + ok + " " + p); }
    @Implementation protected static void onFinishPickResave(boolean ok, String p) { call("resave " + ok + " " + p); }
    @Implementation protected static void onHandleRemoteNotification(String a, String b, String c, int d) { call("push " + a + "," + b + "," + c + "," + d); }
    @Implementation protected static void onHandleLocalNotification(String k) { call("local " + k); }
    @Implementation protected static void onNetworkStateChanged(boolean c, boolean w) { call("network " + c + " " + w); }
    @Implementation protected static void onFinishGetDataFromClipboard(String d) { call("clipboard " + d); }
    @Implementation protected static void onFinishGetDataFromScheme(String d) { call("scheme " + d); }
    @Implementation protected static void onClickedAlertButton(int i) { call("alert " + i); }
    @Implementation protected static void onPatchAndInstallAPK(String a, String b, String c) { call("patch " + a + "," + b + "," + c); }

    /** Waits (running the main looper) until a call starting with prefix came; returns it. */
    public static String await(String prefix) {
        // Gives the awaited call five seconds of real time before the test fails.
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            // Returns the earliest matching record, so tests clear the list first when an older
            // match could exist.
            for (String c : calls) {
                if (c.startsWith(prefix)) {
                    return c;
                }
            }
            // idleFor also moves the looper clock forward by 50 ms, so delayed posts run, not just
            // ready ones.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            try {
                // The sleep gives background threads time to make their calls.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("no native call " + prefix + " in " + calls);
    }
}
