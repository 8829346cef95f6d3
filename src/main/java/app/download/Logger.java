/*
 * Static wrapper over android.util.Log with one tag; the debug flag is process-wide and off until
 * setDebug(true).
 */
package app.download;

import android.util.Log;

/** SDK log: log() always, debug() only when debugging is on. */
public class Logger {
    private static final String TAG = "XiYouPay";
    private static boolean debug;

    public static void setDebug(boolean on) {
        debug = on;
    }

    public static void log(String msg) {
        Log.i(TAG, msg);
    }

    public static void debug(String msg) {
        if (debug) {
            Log.d(TAG, msg);
        }
    }
}
