/*
 * Provides two device keys. One is a MAC address read from the network interfaces. The other is a
 * random UUID, made once and then read back from the app's SharedPreferences so it stays the same
 * across launches. Both are reached through the lazy singleton returned by getins.
 */
package com.alritra.gamesdk.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.alritra.gamesdk.api.SDKWrapper;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.UUID;

/**
 * The device's MAC address and the SDK's own device UUID (made once, kept in the app's prefs).
 */
public class CMacAddr2 {
    private static CMacAddr2 ins;

    public static synchronized CMacAddr2 getins() {
        if (ins == null) {
            ins = new CMacAddr2();
        }
        return ins;
    }

    /** A random UUID (v4) made on first use and kept after. */
    public synchronized String getUuid() {
        // The method is synchronized on the single instance, so two threads reaching the first use
        // can't each make and store a different UUID.
        Context c = SDKWrapper.getInstance().getContext();
        SharedPreferences sp = c.getSharedPreferences("com.alritra.sdk", Context.MODE_PRIVATE);
        // Null means nothing was stored yet. The new UUID is saved with apply, which updates the
        // in-memory prefs at once and the file later.
        String uuid = sp.getString("uuid_v4", null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            sp.edit().putString("uuid_v4", uuid).apply();
        }
        return uuid;
    }

    /** The MAC of wlan0 (or of the first interface that has one) as aa:bb:..., or "". */
    public String GetMac() {
        try {
            String first = "";
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] mac = ni.getHardwareAddress();
                if (mac == null || mac.length == 0) {
                    continue;
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    if (sb.length() > 0) {
                        sb.append(':');
                    }
                    // Masking with 0xff keeps a byte such as -128 printing as "80" instead of a
                    // sign-extended value.
                    sb.append(String.format("%02x", b & 0xff));
                }
                // wlan0 wins wherever it comes in the list. Otherwise the first interface found
                // with an address is kept, and any exception gives "".
                if ("wlan0".equals(ni.getName())) {
                    return sb.toString();
                }
                if (first.isEmpty()) {
                    first = sb.toString();
                }
            }
            return first;
        } catch (Exception e) {
            return "";
        }
    }
}
