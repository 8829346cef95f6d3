/*
 * Base registry that each per-ability singleton, such as LoginSDKs, extends.
 */
package com.alritra.gamecenter.android.thirdSDK.manager;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

/**
 * A registry of third SDKs of one kind: a list in registration order (each SDK once) and, for
 * SDKs registered under a name, a name lookup. getAll() returns null when nothing is registered.
 */
public class SDKs<T> {
	private final List<T> sdks = new ArrayList<T>();
	private final LinkedHashMap<String, T> named = new LinkedHashMap<String, T>();

	protected SDKs() {
	}

	public void regist(T sdk) {
		// Null and repeated SDKs are dropped, so an SDK registered under several names appears in
		// the list once.
		if (sdk != null && !sdks.contains(sdk)) {
			sdks.add(sdk);
		}
	}

	public void regist(String name, T sdk) {
		// A repeated name replaces the earlier SDK in the lookup, but that SDK stays in the list;
		// a null sdk is mapped under the name but not listed.
		named.put(name, sdk);
		regist(sdk);
	}

	public T getSDK(String name) {
		return name == null ? null : named.get(name);
	}

	public Set<String> getNames() {
		return named.keySet();
	}

	public List<T> getAll() {
		return sdks.isEmpty() ? null : sdks;
	}
}
