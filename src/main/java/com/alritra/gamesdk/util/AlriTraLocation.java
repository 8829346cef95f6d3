/*
 * Reads the last known location on demand and keeps it in a static string shared by every call.
 * Each call checks permission, asks the network provider and then GPS, writes the JSON text into
 * lastLocation and reports through the callback when one is given.
 */
package com.alritra.gamesdk.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;

import com.alritra.gamesdk.api.SDKCallBack;
import com.alritra.gamesdk.api.SDKWrapper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The device's last known location (network, else GPS), as {"latitude":..,"longitude":..}.
 */
public class AlriTraLocation {
    /**
     * Null until a location is first read; calls that fail leave it as it was.
     */
    private static String lastLocation;

    /** Reads the location and keeps it as the last one. */
    public static void getLocation() {
        // With a null callback nothing is reported, so only lastLocation changes.
        getLocation(null);
    }

    /** The callback hears 0 and the location, or 1 and why there is none. */
    @SuppressLint("MissingPermission")
    public static void getLocation(SDKCallBack.Base1 callback) {
        Context c = SDKWrapper.getInstance().getContext();
        // This check is why the lint warning on getLastKnownLocation is suppressed; either
        // permission is enough, and the call stops early only when both are missing.
        if (c.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && c.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            if (callback != null) {
                callback.callback(1, "no location permission");
            }
            return;
        }
        LocationManager lm = (LocationManager) c.getSystemService(Context.LOCATION_SERVICE);
        Location l = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        if (l == null) {
            // The network fix is tried first, and GPS is asked only when the network provider has
            // none.
            l = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        }
        if (l == null) {
            if (callback != null) {
                callback.callback(1, "no location");
            }
            return;
        }
        try {
            JSONObject json = new JSONObject();
            // For example, latitude 12.5 and longitude 45.25 give
            // {"latitude":12.5,"longitude":45.25}.
            json.put("latitude", l.getLatitude());
            json.put("longitude", l.getLongitude());
            lastLocation = json.toString();
        } catch (JSONException e) {
            SDKLog.e("location json", e);
        }
        SDKLog.i("location: " + lastLocation);
        if (callback != null) {
            callback.callback(0, lastLocation);
        }
    }
}
