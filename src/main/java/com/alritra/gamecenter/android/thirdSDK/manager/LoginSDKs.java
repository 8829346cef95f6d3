/*
 * Single registry of login SDKs keyed by login type, created on the first get; ThirdSDKManager
 * adds its names to the config's login types.
 */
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

	/** The SDK registered under the login type, or the SDK of that name with sub login types. */
	@Override
	public SDKLogin getSDK(String name) {
		SDKLogin sdk = super.getSDK(name);
		// instanceof is false for null, so the cast runs only for an ex-login SDK that also
		// implements SDKLogin.
		if (sdk == null && ExLoginSDKs.get().getSDK(name) instanceof SDKLogin) {
			sdk = (SDKLogin) ExLoginSDKs.get().getSDK(name);
		}
		return sdk;
	}
}
