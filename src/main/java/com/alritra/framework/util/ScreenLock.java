/*
 * Holds one screen-bright wake lock, made in the constructor, that acquireLock takes and
 * releaseLock gives up only while it is held.
 */
package com.alritra.framework.util;

import android.content.Context;
import android.os.PowerManager;

/**
 * Keeps the screen on while the game is in front: acquired on resume, released on pause.
 */
public class ScreenLock {
	private final PowerManager.WakeLock wakeLock_;

	@SuppressWarnings("deprecation")
	public ScreenLock(Context context) {
		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		wakeLock_ = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK
				| PowerManager.ON_AFTER_RELEASE, "alritra:ScreenLock");
		// Not reference counted, so any number of acquireLock calls is undone by a single
		// releaseLock.
		wakeLock_.setReferenceCounted(false);
	}

	public void acquireLock() {
		wakeLock_.acquire();
	}

	public void releaseLock() {
		if (wakeLock_.isHeld()) {
			wakeLock_.release();
		}
	}
}
