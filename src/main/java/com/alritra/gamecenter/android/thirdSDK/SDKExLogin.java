/*
 * ThirdSDKManager lists and validates a name's sub login types through getExLoginType of the SDK
 * in ExLoginSDKs.
 */
package com.alritra.gamecenter.android.thirdSDK;

import com.alritra.gamesdk.login.model.data.LoginConfig;

import java.util.ArrayList;

/** A login SDK with sub login types, named "<sdk>_<sub>". */
public interface SDKExLogin {
	ArrayList<LoginConfig.SdkInfo> getExLoginType();
}
