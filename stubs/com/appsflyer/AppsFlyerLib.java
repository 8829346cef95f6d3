/*
 * Stand-in for the AppsFlyer attribution SDK (com.appsflyer.AppsFlyerLib, 4.x/5.x API, an ad
 * attribution service not served from a public repository): the members the project calls; an
 * event is written to the log (tag "AppsFlyerLib") instead of being sent.
 */
package com.appsflyer;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class AppsFlyerLib {
    private static final AppsFlyerLib instance = new AppsFlyerLib();

    public static AppsFlyerLib getInstance() {
        return instance;
    }

    public void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
        Log.i("AppsFlyerLib", "trackEvent " + eventName + " " + eventValues);
    }
}
