/*
 * Builds one record per event from the static device and game facts plus the event id, time, user,
 * client and params. It appends the record as a JSON line to the log files and, when a server is
 * set, sends the same record. The singleton holds the server base, the enable switch and the
 * folder the file log was last opened for. setBiServer must run before events are sent, or they
 * stay in the files only. Sending runs on the io scheduler and only logs the reply or error, so
 * callers never learn whether a report arrived.
 */
package com.alritra.gamesdk.log;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.data.ApiHelper;
import com.alritra.gamesdk.log.local.BiLog;
import com.alritra.gamesdk.util.AlriTraUtil;
import com.alritra.gamesdk.util.SDKLog;

import java.io.File;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * The BI event log. Each event is kept in the log files (BiLog, under getLogDir()/bi) and sent to
 * the BI server as GET {biServer}api/bilog/report with the event id, its params (a JSON array or
 * object) and the static BI info. Nothing is logged while disabled.
 */
public class LogManager {
    private static LogManager instance;
    private String biServer;
    /**
     * True by default, so events are recorded until setEnable(false); false stops both the file
     * line and the send.
     */
    private boolean enable = true;
    /**
     * Folder BiLog was last initialised for; null until the first write, so the first event always
     * initialises it.
     */
    private String fileDir;

    public static synchronized LogManager getInstance() {
        if (instance == null) {
            instance = new LogManager();
        }
        return instance;
    }

    /**
     * A trailing slash is added so the fixed path can be appended: "x" becomes "x/" and reports go
     * to "x/api/bilog/report". Null is kept and makes report skip sending.
     */
    public void setBiServer(String server) {
        biServer = server;
        if (biServer != null && !biServer.endsWith("/")) {
            biServer += "/";
        }
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    /** The reports go to the absolute BI URL, so a new login server changes nothing here. */
    public void refreshApi() {
    }

    /**
     * Each value becomes one string in a JSON array: reportLog("e", "a", "b") sends params
     * ["a","b"], and no values sends "[]".
     */
    public void reportLog(String id, String... values) {
        JSONArray params = new JSONArray();
        for (String v : values) {
            params.put(v);
        }
        report(id, params.toString());
    }

    /**
     * The string goes out as params unchanged; it is not parsed or checked here.
     */
    public void reportJsonString(String id, String json) {
        report(id, json);
    }

    /** A push message's action (for example a click) as an event of its own. */
    public void feedBack(String action, String typushid) {
        reportLog(action, typushid);
    }

    private void report(String id, String params) {
        if (!enable) {
            return;
        }
        HashMap<String, String> info = getStaticBiInfo();
        Bundle bundle = new Bundle();
        for (String key : info.keySet()) {
            bundle.putString(key, info.get(key));
        }
        bundle.putString("event_id", id);
        bundle.putString("event_time", String.valueOf(System.currentTimeMillis()));
        bundle.putString("user_id", SDKWrapper.getInstance().getUid());
        bundle.putString("client_id", SDKWrapper.getInstance().getClientId());
        bundle.putString("params", params);
        // Written before the server check, so events are kept in the files even when no server is
        // set.
        writeFile(bundle);
        if (TextUtils.isEmpty(biServer)) {
            SDKLog.w("no BI server, event " + id + " kept in the log files only");
            return;
        }
        ApiHelper.getInstance().get(biServer + "api/bilog/report", bundle, false)
                .subscribeOn(Schedulers.io())
                .subscribe(new Action1<JSONObject>() {
                    @Override
                    public void call(JSONObject reply) {
                        SDKLog.d("BI report: " + reply);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                        SDKLog.e("BI report failed: " + e);
                    }
                });
    }

    private void writeFile(Bundle bundle) {
        // With no SDK context there is no folder, and the event is not written to the file at all.
        String dir = getLogDir();
        if (dir == null) {
            return;
        }
        // BiLog is re-initialised only when the folder differs from the last one, as on the first
        // call.
        if (!dir.equals(fileDir)) {
            BiLog.get().init(dir + File.separator + "bi");
            fileDir = dir;
        }
        JSONObject line = new JSONObject();
        try {
            // A null value, such as a missing user id, is left out, since org.json's put with null
            // removes the key; a failure is logged and the partial line is still written.
            for (String key : bundle.keySet()) {
                line.put(key, bundle.getString(key));
            }
        } catch (Exception e) {
            SDKLog.e("BI line", e);
        }
        // On success BiLog reports a path, which is handed to moveLog; a write error is only
        // logged.
        BiLog.get().log(line.toString() + "\n").subscribe(new Action1<String>() {
            @Override
            public void call(String path) {
                BiLog.get().moveLog(path);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable e) {
                SDKLog.e("BI log file: " + e);
            }
        });
    }

    /** Facts of the device and game that every event carries. */
    public HashMap<String, String> getStaticBiInfo() {
        // Without a context the ids are null and the carrier is empty, while maker and model come
        // from Build and need no context.
        HashMap<String, String> info = new HashMap<String, String>();
        SDKWrapper sdk = SDKWrapper.getInstance();
        Context c = sdk.getContext();
        info.put("cloud_id", c == null ? null : sdk.getCloudId());
        info.put("game_id", c == null ? null : sdk.getGameId());
        info.put("device_id", c == null ? null : AlriTraUtil.getDeviceId());
        info.put("phone_maker", Build.MANUFACTURER);
        info.put("phone_model", Build.MODEL);
        TelephonyManager tm = c == null ? null : (TelephonyManager) c.getSystemService(Context.TELEPHONY_SERVICE);
        info.put("phone_carrier", tm == null ? "" : tm.getNetworkOperatorName());
        return info;
    }

    /** The SDK's log folder in the app's files, or null before the SDK has a context. */
    public String getLogDir() {
        Context c = SDKWrapper.getInstance().getContext();
        return c == null ? null : new File(c.getFilesDir(), "alritra_log").getAbsolutePath();
    }
}
