/*
 * Lazily created singleton that keeps SDKPlugin instances in registration order and allows
 * duplicates. getAll returns the live list, or null when nothing is registered, so callers must
 * null-check it.
 */
package com.alritra.gamecenter.android.thirdSDK.manager;

import com.alritra.gamecenter.android.thirdSDK.SDKPlugin;

import java.util.ArrayList;
import java.util.List;

public class PluginSDKs {
	private static PluginSDKs instance = null;
	private List<SDKPlugin> plugSDKs = null;

	private PluginSDKs() {
		plugSDKs = new ArrayList<SDKPlugin>();
	}

	public static PluginSDKs get() {
		if (instance == null) {
			instance = new PluginSDKs();
		}
		return instance;
	}

	public List<SDKPlugin> getAll() {
		return plugSDKs.size() > 0 ? plugSDKs : null;
	}

	public void regist(SDKPlugin plugSDK) {
		plugSDKs.add(plugSDK);
	}
}
