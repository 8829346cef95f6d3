/*
 * Shows one splash image for a fixed time. Subclasses supply loadImage, which puts an image into
 * the shared ImageView and reports the outcome through MSLoadSplashCallback. play turns that
 * report into a single onFinish call on the listener, either at once on failure or 1500 ms after a
 * successful load. The Handler is bound to the looper of the thread that constructs the instance,
 * so the delayed onFinish runs on that thread.
 */
package com.evnelix.splash;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

/**
 * 单张splash图片展示
 */
public abstract class MSBaseImageSplash implements MSSplash {
    private View layout;
    private ImageView imageView;
    private Handler mhandler=new Handler();

    public MSBaseImageSplash(View layout, ImageView image) {
        this.layout = layout;
        this.imageView = image;
    }

    protected abstract void loadImage(Activity activity,
                                      ImageView imageView,
                                      MSLoadSplashCallback callback);


    @Override
    public void play(final Activity activity, final MSSplashListener listener) {
        loadImage(activity, imageView, new MSLoadSplashCallback() {
            @Override
            public void onLoadSuccess() {
                playSplash(activity,listener);
            }

            @Override
            public void onLoadFailed() {
                // A failed load skips the display delay, so a sequence moves straight to its next
                // splash.
                listener.onFinish();
            }
        });
    }

    // 展示splash，延时后结束
    public void playSplash(final Activity activity,final MSSplashListener listener) {
        // The 1500 ms delay is the whole display time. Each call posts exactly one delayed
        // onFinish on the Handler's thread.
        mhandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                listener.onFinish();
            }
        }, 1500);
    }

    private Animation getAnimation() {
        Animation animfromblackUI = new AlphaAnimation(0.0f, 1.0f);
        animfromblackUI.setInterpolator(new DecelerateInterpolator());
        animfromblackUI.setDuration(1000);
        Animation animfromblackDay = new AlphaAnimation(1.0f, 0.0f);
        animfromblackDay.setInterpolator(new AccelerateInterpolator());
        animfromblackDay.setStartOffset(2000);
        animfromblackDay.setDuration(1000);
        AnimationSet setblackDay = new AnimationSet(false);
        setblackDay.addAnimation(animfromblackUI);
        setblackDay.addAnimation(animfromblackDay);
        return setblackDay;
    }


    public interface MSLoadSplashCallback {
        public void onLoadSuccess();
        public void onLoadFailed();
    }
}
