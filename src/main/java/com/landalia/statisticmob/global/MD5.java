/*
 * Computes an MD5 digest and returns it as 32 lowercase hex characters, or null if any exception
 * occurs.
 */
package com.landalia.statisticmob.global;

import android.annotation.SuppressLint;

import java.security.MessageDigest;

public class MD5 { 

	@SuppressLint("DefaultLocale")
	public static String toMD5(byte[] source) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(source);
			byte tmp[] = md.digest();
			char str[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
					'A', 'B', 'C', 'D', 'E', 'F' };
			char[] strs = new char[2];
			String md5Str = "";
			for (int i = 0; i < tmp.length; i++) {
				// The unsigned shift and the mask pick out the high nibble even for negative
				// bytes. Byte 0xF0 (-16) is promoted to int, shifted and masked to 15, giving F;
				// its low nibble gives 0, so the pair is F0 before lowercasing.
				strs[0] = str[(tmp[i] >>> 4) & 0xf];
				strs[1] = str[tmp[i] & 0xf];
				md5Str = md5Str + new String(strs);
			}


			return md5Str.toLowerCase();
		} catch (Exception e) {
			return null;
		}
	}

}
