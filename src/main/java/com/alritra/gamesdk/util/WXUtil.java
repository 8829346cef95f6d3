/*
 * Makes thumbnails from image files, and PNG bytes from bitmaps, for sharing.
 */
package com.alritra.gamesdk.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

/**
 * Thumbnails and bytes of images for sharing and upload.
 */
public class WXUtil {

    /**
     * The image file shrunk to fit height x width (keeping its ratio), or filling it and cut to
     * that size when crop is set. Null when the file is no image.
     */
    public static Bitmap extractThumbNail(String path, int height, int width, boolean crop) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // This first pass reads only the size. A missing or unreadable file leaves the size at 0
        // or less and gives null.
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        if (opts.outWidth <= 0 || opts.outHeight <= 0 || height <= 0 || width <= 0) {
            return null;
        }
        double sx = opts.outWidth * 1.0 / width;
        double sy = opts.outHeight * 1.0 / height;
        // Fit uses the larger ratio so both sides end inside the box; crop uses the smaller so the
        // image covers the box and is then cut. Example: 4000x2000 into width 400 and height 400
        // gives sx 10 and sy 5. Crop uses scale 5, making 800x400 cut at x 200 to 400x400. Fit
        // uses scale 10, making 400x200.
        double scale = crop ? Math.min(sx, sy) : Math.max(sx, sy);
        // BitmapFactory rounds the sample size down to a power of two, so scale 10 decodes at 1/8
        // and createScaledBitmap does the rest.
        opts.inSampleSize = (int) Math.max(1, scale);
        opts.inJustDecodeBounds = false;
        Bitmap b = BitmapFactory.decodeFile(path, opts);
        if (b == null) {
            return null;
        }
        int w = (int) Math.max(1, Math.round(sx * width / scale));
        int h = (int) Math.max(1, Math.round(sy * height / scale));
        Bitmap scaled = Bitmap.createScaledBitmap(b, w, h, true);
        if (crop) {
            int x = Math.max(0, (w - width) / 2);
            int y = Math.max(0, (h - height) / 2);
            // Math.min keeps the cut inside an image that came out smaller than the box.
            scaled = Bitmap.createBitmap(scaled, x, y, Math.min(width, w), Math.min(height, h));
        }
        return scaled;
    }

    /** The bitmap as PNG bytes; the bitmap is recycled after when needRecycle is set. */
    public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so quality 100 has no effect. Recycling waits until after compress,
        // since a recycled bitmap can't be compressed.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        if (needRecycle) {
            bmp.recycle();
        }
        return out.toByteArray();
    }
}
