/*
 * A third SDK's handler for extra commands, kept in the ExtendSDKs registry.
 */
package com.alritra.gamecenter.android.thirdSDK;

import com.alritra.gamesdk.event.data.LoginEventData;

public interface SDKExtend {
	void command(LoginEventData.Login data);
}
