/*
 * Further activity lifecycle hooks of a third SDK, kept in LifeMoreSDKs.
 */
package com.alritra.gamecenter.android.thirdSDK;

import android.content.Intent;

public interface SDKLifeMore {
	void onRestart();

	void onStop();

	void onStart();

	void onNewIntent(Intent intent);
}
