/*
 * Answers every fast-login config request at once with success, on the caller's thread, without
 * reading the context.
 */
package com.evnelix.getloginConfig;

import android.content.Context;

public final class MSGetFastLoginConfig {
	private MSGetFastLoginConfig() {
	}

	public static final void getFastLoginConfig(Context ctx,
			GetFastLoginConfigCallback callback) {
		callback.onRequestResult(true);
	}
}
