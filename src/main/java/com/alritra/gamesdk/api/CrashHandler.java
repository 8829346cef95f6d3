package com.alritra.gamesdk.api;

import android.text.TextUtils;

import com.alritra.gamesdk.activity.ActivityStack;
import com.alritra.gamesdk.log.LogManager;
import com.alritra.gamesdk.util.SDKLog;
import com.alritra.gamesdk.util.AlriTraUtil;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.HashMap;

/**
 * CrashHandler
 * The class to handler the crash of the game.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static final String TAG = "crash";

    private Thread.UncaughtExceptionHandler defaultUncaughtExceptionHandler;

    /**
     * exit the application when we receive a crash exception
     */
    private void exit() {
        SDKLog.i("crash exit");
        // clear all activity and exit with code 0
        ActivityStack.getInstance().finishAll();
        // The exit code is 0 even after a crash.
        System.exit(0);
    }

    private void gatherInfos(PrintWriter writer) {
        HashMap<String, String> bi = LogManager.getInstance().getStaticBiInfo();
        // Keys missing from the BI map are printed as "null".
        writer.println("cloud_id=" + bi.get("cloud_id"));
        writer.println("event_time=" + String.valueOf(System.currentTimeMillis()));
        writer.println("user_id=" + SDKWrapper.getInstance().getUid());
        writer.println("game_id=" + bi.get("game_id"));
        writer.println("client_id_init=" + SDKWrapper.getInstance().getClientId());
        writer.println("client_id_pkg=" + SDKWrapper.getInstance().getStringData("alritra_clientId"));
        writer.println("device_id=" + bi.get("device_id"));
        writer.println("network_type=" + String.valueOf(AlriTraUtil.getNetworkType4BiLog()));
        writer.println("phone_maker=" + bi.get("phone_maker"));
        writer.println("phone_model=" + bi.get("phone_model"));
        writer.println("phone_carrier=" + bi.get("phone_carrier"));
    }

    /**
     * get the singleton instance of crash handler
     *
     * @return the crash handler
     */
    public static CrashHandler get() {
        // The holder class builds the instance on the first call, and class initialisation makes
        // that thread-safe.
        return CREATOR.HANDLER;
    }

    /**
     * log the throwable and write it to a crash log file
     *
     * @param e the uncaught throwable
     * @return true if a crash log file was written
     */
    private boolean handleException(Throwable e) {
        // A null throwable writes nothing and returns false, which hands the crash to the saved
        // handler if there is one.
        if (e == null) {
            return false;
        }
        SDKLog.e(TAG, " uncaughtException");
        SDKLog.e(e.getMessage(), e);

        // write crash log to file
        String log = writeFileLog(e);

        SDKLog.e("crash log : " + log);

        return !TextUtils.isEmpty(log);
    }

    /**
     * write the crash log to specified local log file and get the path to the log file
     *
     * @param ex the exception we have caught
     * @return the path to the log file
     */
    private String writeFileLog(Throwable ex) {
        String logDir = LogManager.getInstance().getLogDir();
        File dir = new File(logDir);
        String logPath = null;
        // mkdirs runs only when the directory is missing. If both checks fail, null is returned
        // and the saved handler gets the crash.
        if (dir.exists() || dir.mkdirs()) {
            // create the crash log file with the name of timestamp
            File crashFile = new File(logDir + File.separator + "crash", System.currentTimeMillis() + ".log");
            if (!crashFile.getParentFile().exists()) {
                if (crashFile.getParentFile().mkdirs()) {
                    SDKLog.i("create crash log files dir");
                }
            }

            // write the log to log file
            try {
                FileWriter fileWriter = new FileWriter(crashFile);
                PrintWriter printWriter = new PrintWriter(fileWriter);
                // gather device information (game_id, user_id, cloud_id, device_id, network_type, etc)
                gatherInfos(printWriter);
                // print the detail exception message
                ex.printStackTrace(printWriter);

                printWriter.println();

                // printStackTrace already prints the cause chain, so each cause appears a second
                // time here as its own full trace.
                Throwable cause = ex.getCause();
                while (cause != null) {
                    cause.printStackTrace(printWriter);
                    printWriter.println();
                    cause = cause.getCause();
                }
                printWriter.flush();
                fileWriter.flush();
                printWriter.close();
                fileWriter.close();
            } catch (Exception ee) {
                // log if failed
                SDKLog.e("write crash log failed !", ee);
            }
            // The path is returned whenever the log directory is available, even if the write
            // above threw, so handleException then reports true.
            logPath = crashFile.getAbsolutePath();
        }
        return logPath;
    }

    public void init() {
        SDKLog.i("crash handler init");
        // Call init only once. A second call would save this handler as its own fallback, and a
        // crash with no log path would then recurse.
        defaultUncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    /**
     * The saved handler runs only when no log path was produced. Otherwise, or when there is no
     * saved handler, the process exits here and the saved handler never runs.
     */
    @Override
    public void uncaughtException(Thread t, Throwable ex) {
        // we first try to handle the exception ourselves
        if (!handleException(ex) && defaultUncaughtExceptionHandler != null) {
            SDKLog.i("crash handled by default handler " + defaultUncaughtExceptionHandler.getClass().getName());
            defaultUncaughtExceptionHandler.uncaughtException(t, ex);
        } else {
            exit();
        }
    }

    private static final class CREATOR {

        private static final CrashHandler HANDLER = new CrashHandler();
    }
}
