/*
 * The single SDKs registry for SDKDestroy implementations, created by the first get call.
 */
package com.alritra.gamecenter.android.thirdSDK.manager;

import com.alritra.gamecenter.android.thirdSDK.SDKDestroy;

public class DestroySDKs extends SDKs<SDKDestroy> {
	private static DestroySDKs instance = null;

	/**
	 * Private, so get() hands out the only instance.
	 */
	private DestroySDKs() {
	}

	public static DestroySDKs get() {
		if (instance == null) {
			instance = new DestroySDKs();
		}
		return instance;
	}
}
