/*
 * Single registry of SDKLifeMore hooks; get creates it on first use and returns that same one
 * afterwards.
 */
package com.alritra.gamecenter.android.thirdSDK.manager;

import com.alritra.gamecenter.android.thirdSDK.SDKLifeMore;

public class LifeMoreSDKs extends SDKs<SDKLifeMore> {
	private static LifeMoreSDKs instance = null;

	private LifeMoreSDKs() {
	}

	public static LifeMoreSDKs get() {
		if (instance == null) {
			instance = new LifeMoreSDKs();
		}
		return instance;
	}
}
