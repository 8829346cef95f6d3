/*
 * A third SDK's handling of exit requests and of the activity's destruction, held in the
 * DestroySDKs registry.
 */
package com.alritra.gamecenter.android.thirdSDK;

import android.app.Activity;

import com.alritra.gamesdk.event.data.LoginEventData;

public interface SDKDestroy {
	void exit(LoginEventData.Login... data);

	void onActivityDestroy(Activity activity);
}
