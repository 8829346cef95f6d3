/*
 * Decides by a case-insensitive search for "flyme" in Build.DISPLAY and answers false when that
 * field is null.
 */
package com.alritra.libs.tools;

import android.os.Build;

/** Whether the phone runs Meizu's Flyme, which names itself in the build's display id. */
public class FlymeUtils {
	public static boolean isFlyme() {
		return Build.DISPLAY != null && Build.DISPLAY.toLowerCase().contains("flyme");
	}
}
