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

	/**
	 * The SDK registered under the login type. An own type saved as the last one (tyId, ...) reaches
	 * the SDK of the own account login, and the name of an SDK with sub login types the SDK itself.
	 */
	@Override
	public SDKLogin getSDK(String name) {
		SDKLogin sdk = super.getSDK(name);
		if (sdk == null && ThirdSDKManager.OWN_LOGIN_TYPES.contains(name)) {
			sdk = super.getSDK("tyAccount");
		}
		if (sdk == null && ExLoginSDKs.get().getSDK(name) instanceof SDKLogin) {
			sdk = (SDKLogin) ExLoginSDKs.get().getSDK(name);
		}
		return sdk;
	}
}
