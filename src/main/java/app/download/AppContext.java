/*
 * Static holder for the host Context plus device facts. setContext must run before getContext,
 * getDeviceId or anything that reads the context, since the field starts null. getDeviceId reads
 * the secure ANDROID_ID setting, the model and brand come straight from Build, and getMacAddress
 * scans the network interfaces.
 */
package app.download;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import java.net.NetworkInterface;
import java.util.Collections;

/** The host app's context and the device facts the servers are sent. */
public class AppContext {
    private static Context context;

    public static void setContext(Context ctx) {
        context = ctx;
    }

    public static Context getContext() {
        return context;
    }

    public static String getDeviceId() {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getMacAddress() {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] mac = ni.getHardwareAddress();
                // Only the interface named wlan0 with a hardware address counts; e.g. bytes 0x0a
                // and -1 format as "0a:ff", since %02x prints a negative byte plus 256.
                if ("wlan0".equals(ni.getName()) && mac != null) {
                    StringBuilder sb = new StringBuilder();
                    for (byte b : mac) {
                        sb.append(sb.length() > 0 ? ":" : "").append(String.format("%02x", b));
                    }
                    return sb.toString();
                }
            }
        } catch (Exception e) {
            Logger.debug("mac: " + e);
        }
        // Reached when no wlan0 address exists or the scan throws; this fixed string is returned
        // instead.
        return "02:00:00:00:00:00";
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getDeviceBrand() {
        return Build.BRAND;
    }
}
