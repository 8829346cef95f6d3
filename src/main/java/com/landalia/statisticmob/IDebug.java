/*
 * Gives debug code the device id and the Handler that uploads run on.
 */
package com.landalia.statisticmob;

import android.os.Handler;

/**
 * Debug access to the statistics SDK (see StatMobDebug).
 */
public interface IDebug
{
	String getDeviceID();

	Handler getUploadHandler();
}
