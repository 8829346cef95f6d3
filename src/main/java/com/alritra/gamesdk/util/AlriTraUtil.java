/*
 * Gathers device, SIM, network and package facts for the SDK's requests, and opens the app's
 * settings or market page. Every reader reaches system services through SDKWrapper's context. A
 * missing context, permission or service ends in "" or 0 instead of an exception. Device ids fall
 * back from IMEI to the Android id to CMacAddr2's stored UUID, and the MAC goes through
 * desEncodeString. jumpSetting and onResume share pendingSetting: jumpSetting parks a callback
 * once the screen opens, and the next onResume delivers it once.
 */
package com.alritra.gamesdk.util;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.alritra.gamesdk.api.SDKCallBack;
import com.alritra.gamesdk.api.SDKWrapper;

import java.io.BufferedReader;
import java.io.FileReader;

/**
 * Device and app facts the SDK reports with its requests, and a few system screens. A fact the
 * system won't give (no permission, no SIM) is "".
 */
public class AlriTraUtil {
    /** The key of the SNS id encoding (DES, see DESPlus). */
    private static final String DES_KEY = "alritra8";
    /**
     * Holds the callback of the last settings screen opened and not yet returned from. A second
     * jumpSetting before onResume replaces it, so the earlier callback is never called.
     */
    private static SDKCallBack.Successful pendingSetting;

    private static Context context() {
        return SDKWrapper.getInstance().getContext();
    }

    private static TelephonyManager telephony() {
        Context c = context();
        // A null context gives a null manager here. The getters below call on it inside try, so
        // the NullPointerException ends as "".
        return c == null ? null : (TelephonyManager) c.getSystemService(Context.TELEPHONY_SERVICE);
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }

    /** The IMEI when the system gives it, else the Android id, else the SDK's own UUID. */
    public static String getDeviceId() {
        // Example: with the phone permission refused, getIMEI gives "", so the Android id is used.
        // Only when that is "" too does the UUID kept in the SDK's prefs answer.
        String id = getIMEI();
        if (TextUtils.isEmpty(id)) {
            id = getAndroidId();
        }
        if (TextUtils.isEmpty(id)) {
            id = CMacAddr2.getins().getUuid();
        }
        return id;
    }

    public static String getPhoneType() {
        return Build.MODEL;
    }

    public static String getDeviceName() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    /** The CPU serial from /proc/cpuinfo, else the hardware name. */
    public static String getCpuId() {
        try (BufferedReader r = new BufferedReader(new FileReader("/proc/cpuinfo"))) {
            String line;
            while ((line = r.readLine()) != null) {
                if (line.startsWith("Serial")) {
                    // A line such as "Serial : 00ab" gives "00ab": the text after the first colon,
                    // trimmed.
                    return line.substring(line.indexOf(':') + 1).trim();
                }
            }
        } catch (Exception e) {
            SDKLog.i("no cpuinfo");
        }
        // Reached both when the file can't be read and when it has no Serial line.
        return Build.HARDWARE;
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getPhoneNum() {
        try {
            return nonNull(telephony().getLine1Number());
        } catch (Exception e) {
            return "";
        }
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getIMEI() {
        try {
            return nonNull(telephony().getDeviceId());
        } catch (Exception e) {
            return "";
        }
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getIMEI1() {
        try {
            // getImei(0) asks for the first SIM slot; getIMEI2 asks for slot 1.
            return nonNull(telephony().getImei(0));
        } catch (Exception e) {
            return "";
        }
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getIMEI2() {
        try {
            return nonNull(telephony().getImei(1));
        } catch (Exception e) {
            return "";
        }
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getIMSI() {
        try {
            return nonNull(telephony().getSubscriberId());
        } catch (Exception e) {
            return "";
        }
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getICCID() {
        try {
            return nonNull(telephony().getSimSerialNumber());
        } catch (Exception e) {
            return "";
        }
    }

    @SuppressLint("HardwareIds")
    public static String getAndroidId() {
        Context c = context();
        return c == null ? "" : nonNull(Settings.Secure.getString(c.getContentResolver(), Settings.Secure.ANDROID_ID));
    }

    /** The MAC address DES-encoded, like the SNS id. */
    public static String getEncryptMac() {
        // An empty MAC from GetMac stays "", because desEncodeString skips empty text.
        return desEncodeString(CMacAddr2.getins().GetMac());
    }

    /** 0 no network, 1 Wi-Fi, 2 mobile, 3 other. */
    public static int getNetworkType4BiLog() {
        Context c = context();
        if (c == null) {
            // No context is reported the same as no network.
            return 0;
        }
        ConnectivityManager cm = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return 0;
        }
        // Only a connected network gets here, and any type other than Wi-Fi or mobile, such as
        // ethernet, gives 3.
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return 1;
            case ConnectivityManager.TYPE_MOBILE:
                return 2;
            default:
                return 3;
        }
    }

    /** The text DES-encoded (hex); "" for empty text or when encoding fails. */
    public static String desEncodeString(String s) {
        if (TextUtils.isEmpty(s)) {
            return "";
        }
        try {
            // A new DESPlus is made per call, so its Cipher objects, which keep state, are never
            // shared between callers.
            return new DESPlus(DES_KEY).encrypt(s);
        } catch (Exception e) {
            SDKLog.e("des encode failed", e);
            return "";
        }
    }

    public static String getVersion(Context c) {
        PackageInfo info = packageInfo(c);
        return info == null ? "" : nonNull(info.versionName);
    }

    public static int getPackageVersionCode() {
        PackageInfo info = packageInfo(context());
        return info == null ? 0 : info.versionCode;
    }

    private static PackageInfo packageInfo(Context c) {
        // Any failure gives null, which getVersion turns into "" and getPackageVersionCode into 0.
        // That includes a null context's NullPointerException and an unknown package.
        try {
            return c.getPackageManager().getPackageInfo(c.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }

    /** Back from the settings screen that jumpSetting opened: its callback hears 0. */
    public static void onResume() {
        // The field is cleared before the callback runs, so each jumpSetting is answered once. A
        // callback that opens the screen again parks its new callback undisturbed. An onResume
        // with nothing pending does nothing.
        SDKCallBack.Successful s = pendingSetting;
        pendingSetting = null;
        if (s != null) {
            s.callback(0);
        }
    }

    /** Opens the app's settings screen; the callback hears 0 when the user is back, 1 when it can't open. */
    public static void jumpSetting(SDKCallBack.Successful successful) {
        Context c = SDKWrapper.getInstance().getAct() != null ? SDKWrapper.getInstance().getAct() : context();
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", c.getPackageName(), null));
        // NEW_TASK is needed when c is the application context rather than an activity, because
        // that context has no task to start the screen into.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            c.startActivity(intent);
            // The callback is parked only after the start succeeded, so a failed start never
            // leaves a callback for onResume.
            pendingSetting = successful;
        } catch (ActivityNotFoundException e) {
            if (successful != null) {
                successful.callback(1);
            }
        }
    }

    /** Opens the app's page in the app market. */
    public static void jumpAppMarket() {
        Context c = context();
        // market: links are handled by installed store apps. With none installed, startActivity
        // throws and a toast is shown instead.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + c.getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            c.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            SDKToast.Toast("未找到应用市场");
        }
    }

    /** Tells the callback whether notifications are allowed: 1 yes, 0 no. */
    public static void checkPushPre(SDKCallBack.Cpp callback) {
        if (callback != null) {
            // A null callback skips the check entirely.
            callback.callback(Util.checkPushPermission() ? 1 : 0);
        }
    }
}
