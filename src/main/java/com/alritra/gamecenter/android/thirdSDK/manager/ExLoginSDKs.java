/*
 * The single registry of SDKs with sub login types, created on the first get; LoginSDKs and
 * ThirdSDKManager look SDKs up here by name.
 */
package com.alritra.gamecenter.android.thirdSDK.manager;

import com.alritra.gamecenter.android.thirdSDK.SDKExLogin;

public class ExLoginSDKs extends SDKs<SDKExLogin> {
	private static ExLoginSDKs instance = null;

	private ExLoginSDKs() {
	}

	public static ExLoginSDKs get() {
		if (instance == null) {
			instance = new ExLoginSDKs();
		}
		return instance;
	}
}
