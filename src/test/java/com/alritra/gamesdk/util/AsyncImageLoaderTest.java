/*
 * Checks that AsyncImageLoader downloads an image URL once, shows it in the view, and fills a
 * second view for the same URL without another request.
 */
package com.alritra.gamesdk.util;

import static com.alritra.gamesdk.CoreTestSupport.await;
import static com.alritra.gamesdk.CoreTestSupport.initSdk;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;

import standin.server.Reply;
import standin.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AsyncImageLoaderTest {
    private StubServer server;

    @Before
    public void setUp() {
        server = StubServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static Bitmap shown(ImageView v) {
        // Null until the loader has set a bitmap drawable, which is what each await waits for.
        return v.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) v.getDrawable()).getBitmap() : null;
    }

    @Test
    public void imageIsDownloadedOnceAndShown() {
        Activity act = initSdk();
        Bitmap png = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        png.compress(Bitmap.CompressFormat.PNG, 100, out);
        // Any path under /avatar/ on this host answers with the 40x30 PNG encoded above.
        server.route("image.gamesdk.example", "/avatar/*", r -> Reply.bytes("image/png", out.toByteArray()));

        // nanoTime makes the URL new on each run, so a cache left by an earlier test cannot serve
        // the first load.
        String url = "http://image.gamesdk.example/avatar/h" + System.nanoTime() + ".png";
        ImageView first = new ImageView(act);
        AsyncImageLoader.getInstance().load(first, url);
        await(() -> shown(first) != null);

        ImageView second = new ImageView(act);
        AsyncImageLoader.getInstance().load(second, url);
        await(() -> shown(second) != null);
        // Only one request for this URL shows that the second view was filled from the loader's
        // cache.
        assertEquals(1, server.requests().stream().filter(r -> r.url().equals(url)).count());
    }
}
