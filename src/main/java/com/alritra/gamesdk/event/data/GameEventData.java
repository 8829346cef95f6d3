/*
 * Wraps the three parts of an activity result in one object so they travel as a single payload;
 * the constructor stores them as given.
 */
package com.alritra.gamesdk.event.data;

import android.content.Intent;

public class GameEventData {

    /** An activity result relayed to the SDKs (topic ACTIVITY_RESULT). */
    public static class ActivityResult {
        public int requestCode;
        public int resultCode;
        public Intent data;

        public ActivityResult(int requestCode, int resultCode, Intent data) {
            this.requestCode = requestCode;
            this.resultCode = resultCode;
            this.data = data;
        }
    }
}
