/*
 * Static helpers for device state: screen orientation, hiding the soft keyboard, network
 * connectivity, whether the manifest requests a permission, and telephony identifiers. The network
 * and telephony helpers first ask isPermissionAvaiable and return false or an empty string when
 * the manifest lacks the permission, without touching the system service. Orientation and keyboard
 * helpers cast the Context to Activity.
 */
package com.pelvitix.proxy.Utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.inputmethod.InputMethodManager;

import com.evnelix.proxy.utils.MSLog;

public class PhoneUtils {

    /**
     * 判断是否是横屏
     */
    public static boolean isLandSpace(Context context) {
        int w, h;
        // A square display (w == h) counts as portrait, and a non-Activity context throws
        // ClassCastException.
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        w = dm.widthPixels;
        h = dm.heightPixels;
        if (w > h) {//是横屏
            return true;
        }
        return false;
    }

    /**
     * hide Imm
     */
    public static void hideImm(Context context) {
        // Any failure is swallowed, including no focused view (getCurrentFocus returning null) or
        // a non-Activity context, so the call then does nothing.
        try {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(
                    ((Activity) context).getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {

        }
    }

    /**
     * 判断网络是否连接
     * requires android.permission.INTERNET and ACCESS_NETWORK_STATE
     */
    public static boolean isNetWorkAvaible(Context context) {
        // Both checks look only at the manifest declaration, not at a runtime grant.
        if (!isPermissionAvaiable(context, "android.permission.INTERNET")) {
            return false;
        }
        if (!isPermissionAvaiable(context, "android.permission.ACCESS_NETWORK_STATE")) {
            return false;
        }
        ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo[] allNetworkInfo = connMgr.getAllNetworkInfo();
        // Returns true as soon as any network reports CONNECTED, for example Wi-Fi while mobile
        // data is off.
        for (NetworkInfo info : allNetworkInfo) {
            if (info.getState() == NetworkInfo.State.CONNECTED) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断本应用是否声明了该PERMISSION
     */
    public static boolean isPermissionAvaiable(Context context, String PERMISSION) {
        // Compares exact strings against requestedPermissions of the app's own package. With no
        // requested permissions the array is null, and the loop's NullPointerException is caught,
        // giving false.
        PackageManager localPackageManager = context.getPackageManager();
        try {
            PackageInfo localPackageInfo = localPackageManager.getPackageInfo(context.getPackageName(),
                    PackageManager.GET_PERMISSIONS);// 得到本应用程序的package的信息，其中得到了所有的permission
            String[] requestedPermissions = localPackageInfo.requestedPermissions;
            for (String permission : requestedPermissions) {
                if (permission.equals(PERMISSION)) {
                    return true;
                }
            }
        } catch (Exception e) {
            MSLog.e(e.toString() + "");
        }
        return false;
    }

    /**
     * @return imsi号(仅供参考)
     */
    public static String getImsi(Context context) {
        // A permission that is declared but refused at runtime makes the telephony call throw
        // SecurityException, which is caught below and leaves the empty string.
        if (!isPermissionAvaiable(context, Manifest.permission.READ_PHONE_STATE)) {
            return "";
        }
        String re = "";
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            re = telephonyManager.getSubscriberId();
            // Null is normalised to the empty string, so callers never receive null.
            if (TextUtils.isEmpty(re)) {
                re = "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return re;
    }

    /**
     * Same pattern as getImsi, returning the telephony device id or the empty string.
     */
    public static String getDeviceID(Context context) {
        if (!isPermissionAvaiable(context, Manifest.permission.READ_PHONE_STATE)) {
            return "";
        }
        String re = "";
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            re = telephonyManager.getDeviceId();
            if (TextUtils.isEmpty(re)) {
                re = "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return re;

    }

}
