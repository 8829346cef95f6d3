/*
 * A process-wide list of open SDK screens that AlriTraBaseActivity pushes in onCreate and removes
 * in onDestroy; every method synchronizes on the single instance.
 */
package com.alritra.gamesdk.activity;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The SDK's own screens that are open, so that they can all be closed at once.
 */
public class ActivityStack {
    private static ActivityStack instance;
    private final List<Activity> activities = new ArrayList<Activity>();

    public static synchronized ActivityStack getInstance() {
        if (instance == null) {
            instance = new ActivityStack();
        }
        return instance;
    }

    public synchronized void push(Activity activity) {
        activities.add(activity);
    }

    public synchronized void remove(Activity activity) {
        activities.remove(activity);
    }

    /** Finishes every screen on the stack, the top one first. */
    public synchronized void finishAll() {
        // Walks from the end so the most recently pushed screen finishes first; screens already
        // finishing are skipped.
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity a = activities.get(i);
            if (!a.isFinishing()) {
                a.finish();
            }
        }
        // Cleared at once, so the onDestroy calls that follow find nothing left to remove.
        activities.clear();
    }
}
