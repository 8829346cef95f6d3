/*
 * Base splash screen that builds a full-screen layout with one ImageView, collects splash steps
 * into an MSSplashSequence and plays them when resumed, then hands control to the subclass through
 * onSplashStop. Subclasses choose the background color and what happens when the sequence ends.
 * Image assets under the SDK splash directory come first in sorted order, followed by numbered
 * drawable resources.
 */
package com.evnelix.splash;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.evnelix.proxy.utils.MSAssetUtil;
import com.evnelix.proxy.utils.MSSdkPath;

import java.io.File;
import java.util.Arrays;

public abstract class MSSplashActivity extends Activity {
    protected ImageView imageView;
    protected RelativeLayout layout;
    protected MSSplashSequence sequence = new MSSplashSequence();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d("krms", "onCreate" );
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // When the activity was only brought to the front of an existing task, it finishes and
        // returns before any layout or sequence is built.
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            Log.d("krms", "brought to front");
            finish();
            return;
        }

        Log.d("krms", "requestWindowFeature");
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        layout = new RelativeLayout(this);
        layout.setBackgroundColor(getBackgroundColor());
        layout.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.FILL_PARENT,
                RelativeLayout.LayoutParams.FILL_PARENT);

        imageView = new ImageView(this);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        int width = RelativeLayout.LayoutParams.FILL_PARENT;
        int height = RelativeLayout.LayoutParams.FILL_PARENT;
        RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(width, height);
        layout.addView(imageView, layoutParams1);

        // A listing failure leaves the empty array, so the splash set then comes only from
        // drawables.
        String dir = MSSdkPath.getSdkSplashImageDir();
        String[] assetsPaths = new String[0];
        try {
            assetsPaths = MSAssetUtil.list(this, dir);
        } catch (Exception e) {
            Log.e("krms", "load assets splash error" + e);
        }

        Log.d("krms", "assetsPaths size " + assetsPaths.length);

        // Sorting makes play order follow file names lexically, so for example 10.png comes before
        // 2.png.
        Arrays.sort(assetsPaths);

        for (String s : assetsPaths) {
            Log.d("krms", "assets splash " + s);
        }

        // count serves both as the asset index and as the drawable suffix, so drawable numbering
        // continues after the assets. With two asset files, the first resource looked up is prefix
        // plus 2, then 3, and so on until getIdentifier returns 0 for a missing name.
        int count = 0;
        String prefix = dir + "_";

        // 先加入assets中的图片，再按序号查找drawable资源，直到找不到为止
        while(true) {
            if (count < assetsPaths.length) {
                Log.d("krms", "count " + count);
                sequence.addSplash(new MSAssetSpash(layout, imageView, dir + File.separator +
                        assetsPaths[count]));

            } else {
                Log.d("krms", "count a " + count);
                int resourceId =
                        getResources().getIdentifier(prefix + count,
                                "drawable", getPackageName());
                if (resourceId == 0) {
                    break;
                }
                Log.d("krms", "count a " + resourceId + prefix + count);
                sequence.addSplash(new MSResSplash(layout, imageView, resourceId));
            }
            count ++;
        }

        setContentView(layout, layoutParams);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d("krms", "onResume ");
        // Each resume starts the sequence again from its first splash, so onSplashStop can run
        // once per resume.
        sequence.play(this, new MSSplashListener() {
            @Override
            public void onFinish() {
                Log.d("krms", "onFinish ");
                onSplashStop();
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    public abstract int getBackgroundColor();
    public abstract void onSplashStop();
}
