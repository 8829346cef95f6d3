/*
 * Splash step whose image is a drawable resource ID. Loading is synchronous and reports success
 * right after the image is set, so the image stays up for the base class's fixed delay.
 */
package com.evnelix.splash;

import android.app.Activity;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class MSResSplash extends MSBaseImageSplash {
    private int resourceId = 0;

    public MSResSplash(RelativeLayout layout, ImageView image, int resourceId) {
        super(layout, image);
        this.resourceId = resourceId;
    }

    @Override
    protected void loadImage(Activity activity, ImageView imageView,
                             MSLoadSplashCallback callback) {
        imageView.setImageResource(resourceId);
        callback.onLoadSuccess();
    }

}
