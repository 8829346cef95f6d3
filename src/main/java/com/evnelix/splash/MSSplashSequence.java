/*
 * Plays a list of splash steps one after another: each step's onFinish starts the next index.
 * After the last step, or at once for an empty list, the outer listener's onFinish runs.
 */
package com.evnelix.splash;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class MSSplashSequence {
    private List<MSSplash> list;

    public MSSplashSequence() {
        list = new ArrayList<MSSplash>();
    }
    public void addSplash(MSSplash splash) {
        list.add(splash);
    }

    public void play(final Activity context, final MSSplashListener listener) {
        play(context, listener, 0);
    }

    private void play(final Activity context,
                      final MSSplashListener listener,
                      final int index) {
        // Each step must call its listener exactly once; a second call would play the following
        // steps again.
        if (index >= list.size()) {
            listener.onFinish();
        } else {
            list.get(index).play(context, new MSSplashListener() {
                @Override
                public void onFinish() {
                    play(context, listener, index + 1);
                }
            });
        }
    }
}
