/*
 * Lazily built single SDKs registry for the pause, resume and activity result hooks.
 */
package com.alritra.gamecenter.android.thirdSDK.manager;

import com.alritra.gamecenter.android.thirdSDK.SDKLife;

public class LifeSDKs extends SDKs<SDKLife> {
	private static LifeSDKs instance = null;

	private LifeSDKs() {
	}

	public static LifeSDKs get() {
		if (instance == null) {
			instance = new LifeSDKs();
		}
		return instance;
	}
}
