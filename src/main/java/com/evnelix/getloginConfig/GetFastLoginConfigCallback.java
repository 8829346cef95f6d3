/*
 * Receives whether a fast-login config request succeeded; two status constants are also defined.
 */
package com.evnelix.getloginConfig;

public interface GetFastLoginConfigCallback {
	public static final int SUCCESS = 0x1;
	public static final int FAILED = 0x2;

	void onRequestResult(boolean success);
}
