/*
 * Singleton registry of SDKPush instances built on the generic SDKs base. getAll only delegates to
 * it, and PushSDKWrapper null-checks the result.
 */
package com.alritra.gamecenter.android.thirdSDK.manager;

import com.alritra.gamecenter.android.thirdSDK.SDKPush;

import java.util.List;

public class PushSDKs extends SDKs<SDKPush> {
	private static PushSDKs instance = null;

	private PushSDKs() {
	}

	public static PushSDKs get() {
		if (instance == null) {
			instance = new PushSDKs();
		}
		return instance;
	}

	@Override
	public List<SDKPush> getAll() {
		return super.getAll();
	}
}
