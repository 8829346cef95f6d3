/*
 * Statistics hooks that MSBaseProxy calls from its matching activity lifecycle and event methods.
 */
package com.evnelix.proxy;

import android.app.Activity;
import android.content.Intent;

public interface IMSStatist {
	
	public static final String EVENT_CREATE_ROLE = "";
	public static final String EVENT_LEVEL_UP = "";
	public static final String EVENT_ENTER_GAME = "";
	public static final String EVENT_STAGE_CLEAR = "";

	public abstract void onNewIntent(Intent intent);

	/**
	 * MSBaseProxy calls this once, from its first initSdk, after all components are initialised;
	 * its destroySdk calls destroyApplication.
	 */
	public abstract void initApplication(Activity context);

	public abstract void destroyApplication(Activity context);

	public abstract void onCreate(Activity context);

	public abstract void onRestart(Activity context);

	public abstract void onStart(Activity context);

	public abstract void onResume(Activity context);

	public abstract void onPause(Activity context);

	public abstract void onStop(Activity context);

	public abstract void onDestroy(Activity context);

	public abstract void onActivityResult(Activity context, int requestCode, int resultCode,
			Intent data);

	/**
	 * Reached through MSBaseProxy.onEvent, which passes the id and value through unchanged.
	 */
	public abstract void onEvent(Activity context, String evId, String evValue);

}
