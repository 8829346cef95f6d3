package com.alritra.libs.tools;

/** Whether the phone runs Xiaomi's MIUI: its system property ro.miui.ui.version.name is set. */
public class MIUIUtils {
	/**
	 * Reads the property through reflection on the hidden android.os.SystemProperties class. Its
	 * static get(String) is invoked with a null receiver, and any failure to find or call it
	 * returns false.
	 */
	public static boolean isMIUI() {
		try {
			Object name = Class.forName("android.os.SystemProperties")
					.getMethod("get", String.class).invoke(null, "ro.miui.ui.version.name");
			// The property counts as set only when it is non-null and non-empty.
			return name != null && name.toString().length() > 0;
		} catch (Exception e) {
			return false;
		}
	}
}
