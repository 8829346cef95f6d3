/*
 * Provides an install-scoped device identifier: a random UUID created on first request and kept in
 * a private SharedPreferences file, so later calls return the same value until app data is
 * cleared.
 */
package com.pelvitix.proxy.Utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.evnelix.proxy.utils.MSLog;

import java.util.UUID;

public class StatMobUtils {


    public static final String FINLENAME = "LANDALIA_IDATA";
    private static synchronized SharedPreferences getSharedPreferences(Context context) {
        return context.getSharedPreferences(FINLENAME, Context.MODE_PRIVATE);
    }
    public static String getDeviceId(final Context context) {
        SharedPreferences sp = getSharedPreferences(context);
        String DeviceId = sp.getString("LANDALIA_DEVICE_ID", null);
        // The first call yields 32 hex characters (the 36-character UUID minus its four dashes),
        // and the value is returned even if saving fails.
        if (null == DeviceId) {
            DeviceId = UUID.randomUUID().toString().replace("-", "");
            SharedPreferences.Editor edit = sp.edit();
            edit.putString("LANDALIA_DEVICE_ID", DeviceId);
            try {
                // commit is used on very old API levels and apply otherwise; apply writes to disk
                // asynchronously, but the in-memory value is visible to the next read at once.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
                    edit.commit();
                } else {
                    edit.apply();
                }
            } catch (Exception e) {
                MSLog.e("" + e.toString());
            }
        }
        return DeviceId;
    }
}
