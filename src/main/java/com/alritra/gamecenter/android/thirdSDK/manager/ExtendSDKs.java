/*
 * The one SDKs registry for SDKExtend handlers, built lazily by the first get call.
 */
package com.alritra.gamecenter.android.thirdSDK.manager;

import com.alritra.gamecenter.android.thirdSDK.SDKExtend;

public class ExtendSDKs extends SDKs<SDKExtend> {
	private static ExtendSDKs instance = null;

	private ExtendSDKs() {
	}

	public static ExtendSDKs get() {
		if (instance == null) {
			instance = new ExtendSDKs();
		}
		return instance;
	}
}
