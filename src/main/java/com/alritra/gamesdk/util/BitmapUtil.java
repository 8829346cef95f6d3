/*
 * Decodes images into Bitmaps, either from a file path or from an app drawable looked up by name
 * through ResourceUtil. It returns null instead of throwing when nothing can be decoded.
 */
package com.alritra.gamesdk.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

public class BitmapUtil {

    /** The image file decoded, or null when it is no image. */
    public static Bitmap zipBitmap(String path) {
        return path == null || !new File(path).isFile() ? null : BitmapFactory.decodeFile(path);
    }

    /** The drawable of that name, or null when there is none. */
    public static Bitmap zipBitmap(Context context, String resName) {
        int id = ResourceUtil.getDrawableId(context, resName);
        // ResourceUtil gives 0 for an unknown name, so that case never reaches decodeResource.
        return id == 0 ? null : BitmapFactory.decodeResource(context.getResources(), id);
    }

    /** The image file scaled to width x height, or null when it is no image. */
    public static Bitmap zipBitmap(String path, int width, int height) {
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // This first pass only reads the size into outWidth and outHeight, allocating no pixels.
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        if (opts.outWidth <= 0 || opts.outHeight <= 0) {
            return null;
        }
        // Example: a 4000x3000 file asked at 1000x500 gives min(4, 6) = 4, so about 1000x750 is
        // decoded before the exact scale to 1000x500; the ratio is not kept. Width and height must
        // be above 0 for these integer divisions.
        opts.inSampleSize = Math.max(1, Math.min(opts.outWidth / width, opts.outHeight / height));
        opts.inJustDecodeBounds = false;
        Bitmap b = BitmapFactory.decodeFile(path, opts);
        return b == null ? null : Bitmap.createScaledBitmap(b, width, height, true);
    }
}
