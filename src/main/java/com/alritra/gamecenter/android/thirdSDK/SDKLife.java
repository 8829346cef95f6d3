/*
 * Activity result, pause and resume hooks of a third SDK, held in the LifeSDKs registry.
 */
package com.alritra.gamecenter.android.thirdSDK;

import android.app.Activity;

import com.alritra.gamesdk.event.data.GameEventData;

public interface SDKLife {
	void onActivityResult(GameEventData.ActivityResult data);

	void onPause(Activity activity);

	void onResume(Activity activity);
}
