/*
 * Forwards connectivity broadcasts to the game framework as a connected flag and a Wi-Fi flag, and
 * drops them while the framework is not loaded.
 */
package com.alritra.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.alritra.framework.util.Log;

public class NetworkChangeReceiver extends BroadcastReceiver {
	@Override  
    public void onReceive(Context context, Intent intent) {  
		if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
			if (!FrameworkHelper.isFrameworkLoaded()) {
				Log.d("NetworkChangeReceiver", "network change: framework not loaded");
				return;
			}
			Log.d("NetworkChangeReceiver", "network change: framework loaded");
			ConnectivityManager conMan = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = conMan.getActiveNetworkInfo();
			// With no active network both flags are false; a connected non-Wi-Fi network gives
			// (true, false).
			boolean connected = info != null && info.isConnected();
			boolean wifi = info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
			FrameworkHelper.onNetworkStateChanged(connected, wifi);
		}
    }
}
