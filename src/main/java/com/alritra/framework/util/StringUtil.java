/*
 * Encodes a byte array as Base64 text without line breaks, using Android's Base64 class.
 */
package com.alritra.framework.util;

import android.util.Base64;

public class StringUtil {
	/** Base64 of the bytes on one line, as the script side decodes it. */
	public static String base64String(byte[] bytes) {
		return Base64.encodeToString(bytes, Base64.NO_WRAP);
	}
}
