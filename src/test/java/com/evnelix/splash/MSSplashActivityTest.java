/*
 * Checks MSSplashActivity and MSSplashSequence: a sequence with no images calls onSplashStop once
 * resumed, an activity brought to front finishes in create, and a sequence of images shows each
 * for 1500 ms before its done callback runs. The timing is tested on the paused main looper by
 * advancing its clock.
 */
package com.evnelix.splash;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.callenia.landalia.xiyou.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import android.os.Looper;

/** The splash host: a sequence of images, 1500 ms each, then the game's onSplashStop. */
@RunWith(RobolectricTestRunner.class)
public class MSSplashActivityTest {

    /**
     * A minimal concrete splash that only records whether onSplashStop was called.
     */
    public static class GameSplash extends MSSplashActivity {
        boolean stopped;

        @Override
        public int getBackgroundColor() {
            return Color.BLACK;
        }

        @Override
        public void onSplashStop() {
            stopped = true;
        }
    }

    @Test
    public void splashWithoutImagesStopsOnResume() {
        // setup() goes through resume; with no images to show, stop is called at once.
        GameSplash splash = Robolectric.buildActivity(GameSplash.class).setup().get();
        assertTrue(splash.stopped);
    }

    @Test
    public void broughtToFrontFinishesAtOnce() {
        Intent intent = new Intent().addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        // Only create() runs: the BROUGHT_TO_FRONT flag is enough for the activity to finish
        // there.
        GameSplash splash = Robolectric.buildActivity(GameSplash.class, intent).create().get();
        assertTrue(splash.isFinishing());
    }

    @Test
    public void eachImageShowsFor1500ms() {
        Activity act = Robolectric.buildActivity(Activity.class).setup().get();
        RelativeLayout layout = new RelativeLayout(act);
        ImageView image = new ImageView(act);
        MSSplashSequence sequence = new MSSplashSequence();
        // Both splashes share one layout and one ImageView, each showing a different drawable.
        sequence.addSplash(new MSResSplash(layout, image, R.drawable.landalia_kr_pay_qq));
        sequence.addSplash(new MSResSplash(layout, image, R.drawable.landalia_kr_pay_alipay));
        boolean[] done = {false};
        sequence.play(act, () -> done[0] = true);
        // Two images at 1500 ms each make 3000 ms: at 2900 ms the callback has not run, and after
        // 200 ms more (3100 ms) it has.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertFalse(done[0]);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(done[0]);
    }
}
