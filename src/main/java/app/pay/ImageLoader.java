/*
 * Each loader has its own single worker thread, so its images download one after another in call
 * order. The download and decode run on that thread, and only setImageBitmap is posted to the main
 * thread.
 */
package app.pay;

import app.download.EventBus2;
import app.download.HttpHelper;
import app.download.Logger;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Fetches an image and shows it in the view. */
public class ImageLoader {
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public void load(final String url, final ImageView image) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    byte[] bytes = HttpHelper.get(url);
                    // decodeByteArray returns null for data it cannot decode, which then clears
                    // the view rather than failing.
                    final Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                    EventBus2.getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            image.setImageBitmap(bitmap);
                        }
                    });
                } catch (Exception e) {
                    // Any failure, including a non-200 answer, is only logged, and the view keeps
                    // its old image.
                    Logger.log("image " + url + ": " + e);
                }
            }
        });
    }
}
