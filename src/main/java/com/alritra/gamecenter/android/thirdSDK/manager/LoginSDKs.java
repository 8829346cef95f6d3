package com.alritra.gamecenter.android.thirdSDK.manager;

import com.alritra.gamecenter.android.thirdSDK.SDKLogin;

public class LoginSDKs extends SDKs<SDKLogin> {
	private static LoginSDKs instance = null;

	private LoginSDKs() {
	}

	public static LoginSDKs get() {
		if (instance == null) {
			instance = new LoginSDKs();
		}
		return instance;
	}
}
