/*
 * Writes the bitmap as a JPEG at quality 100. The stream is closed in finally, so a failed
 * compress or flush still releases the file.
 */
package com.alritra.framework.util;

import android.graphics.Bitmap;

import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtil {
	/** Writes the bitmap as a JPEG to path, replacing any file there. */
	public static void savePic(Bitmap bitmap, String path) throws IOException {
		FileOutputStream out = new FileOutputStream(path);
		try {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.flush();
		} finally {
			out.close();
		}
	}
}
