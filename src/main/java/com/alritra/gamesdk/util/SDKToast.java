/*
 * Shows toasts from any thread by posting to the main looper with SDKWrapper's context.
 */
package com.alritra.gamesdk.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alritra.gamesdk.api.SDKWrapper;

/**
 * Shows a toast on the main thread, from any thread.
 */
public class SDKToast {

    public static void Toast(String msg) {
        Toast(msg, android.widget.Toast.LENGTH_SHORT);
    }

    public static void Toast(final String msg, final int duration) {
        final Context context = SDKWrapper.getInstance().getContext();
        // The message is logged first, so it shows in logcat even when there is no context and no
        // toast appears.
        SDKLog.i("toast: " + msg);
        if (context == null || msg == null) {
            return;
        }
        // Posting to the main looper lets worker threads, such as sendMsg's listener thread, show
        // a toast without a Looper of their own.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                android.widget.Toast.makeText(context, msg, duration).show();
            }
        });
    }
}
