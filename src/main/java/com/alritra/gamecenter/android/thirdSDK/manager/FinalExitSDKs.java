/*
 * Lazily created singleton that keeps SDKFinalExit instances in registration order and allows
 * duplicates. getAll returns the live list, or null when nothing is registered, so callers must
 * null-check it.
 */
package com.alritra.gamecenter.android.thirdSDK.manager;

import com.alritra.gamecenter.android.thirdSDK.SDKFinalExit;

import java.util.ArrayList;
import java.util.List;

public class FinalExitSDKs {

	private static FinalExitSDKs instance = null;
	private List<SDKFinalExit> sdks = null;

	private FinalExitSDKs() {
		sdks = new ArrayList<SDKFinalExit>();
	}

	public static FinalExitSDKs get() {
		if (instance == null) {
			instance = new FinalExitSDKs();
		}
		return instance;
	}

	public List<SDKFinalExit> getAll() {
		return sdks.size() > 0 ? sdks : null;
	}

	public void regist(SDKFinalExit sdk) {
		sdks.add(sdk);
	}
}
