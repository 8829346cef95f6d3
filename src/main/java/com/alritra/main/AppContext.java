/*
 * Records itself as a process-wide singleton as soon as its base context is attached, then
 * forwards the attach and create hooks to AlriTra. After that it registers two receivers for the
 * whole process. getInstance returns null until attachBaseContext has run.
 */
package com.alritra.main;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.alritra.framework.util.Log;
import com.alritra.framework.util.SystemInfo;
import com.alritra.gamesdk.api.AlriTra;

/**
 * The game's Application: hands the application hooks to the game SDK, which creates the third
 * SDKs (ThirdSDKManager) before the first activity starts.
 */
public class AppContext extends Application {
	/** Set when the game runs inside the Lebian hot-update host. */
	public static boolean isLebian = false;
	/**
	 * Written once, in attachBaseContext; there is no other setter.
	 */
	private static AppContext instance = null;

	public static AppContext getInstance() {
		return instance;
	}

	@Override
	protected void attachBaseContext(Context base) {
		// super must run first so the base context exists before this Application is handed out.
		super.attachBaseContext(base);
		// Set before AlriTra.onAttachBaseContext runs, so anything that call reaches can already
		// get the instance.
		instance = this;
		AlriTra.onAttachBaseContext(base, this);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Runs after super.onCreate and before the receivers are registered, passing the
		// channel-name string resource's value and this Application.
		AlriTra.onApplicationCreate(getString(IR.string.alritra_channelName), this);
		// Network changes reach the game only through a registered receiver (API 24+), and the
		// battery level only through SystemInfo's.
		registerReceiver(new NetworkChangeReceiver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		// Registers the receiver object held by SystemInfo's singleton, so that instance is the
		// one that gets the battery broadcasts.
		registerReceiver(SystemInfo.getInstance().batteryActionReceiver_, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
	}

	/** Reports a start-up step to the hot-update host's log. */
	public void doLebianLog(String eventId) {
		// Only writes an info line under the tag "Lebian"; doLebianLog("start") logs "event
		// start".
		Log.i("Lebian", "event " + eventId);
	}
}
