/*
 * Single registry of SDKPayImpl pay channels, made by the first get call.
 */
package com.alritra.gamecenter.android.thirdSDK.manager;

import com.alritra.gamecenter.android.thirdSDK.SDKPayImpl;

public class PaySDKs extends SDKs<SDKPayImpl> {
	private static PaySDKs instance = null;

	private PaySDKs() {
	}

	public static PaySDKs get() {
		if (instance == null) {
			instance = new PaySDKs();
		}
		return instance;
	}
}
