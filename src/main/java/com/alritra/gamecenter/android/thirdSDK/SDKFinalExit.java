/*
 * ThirdSDKManager registers every created SDK of this type in FinalExitSDKs.
 */
package com.alritra.gamecenter.android.thirdSDK;

import com.alritra.gamesdk.event.data.LoginEventData;

public interface SDKFinalExit {
	void finalExit(LoginEventData.Login data);
}
