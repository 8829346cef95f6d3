/*
 * Builds fixed file locations from constants. Every method is static and keeps no state, so
 * callers may use the names at any time. The config path and asset dir share the SDK_ASSETS_PATH
 * prefix.
 */
package com.evnelix.proxy.utils;

/**
 * Where the proxy finds its files: the module list and the per-component "<comp>_config.dat" in the
 * assets, the splash images (an assets dir, also the prefix of the splash drawables) and the
 * debug-level file on external storage.
 */
public class MSSdkPath {
	private final static String SDK_ASSETS_PATH = "mssdk/";

	public static String getSdkAssestPath() {
		return SDK_ASSETS_PATH;
	}

	public static String getSdkConfigFileName() {
		// Gives "mssdk/ms_modules.xml", relative to the assets root.
		return SDK_ASSETS_PATH + "ms_modules.xml";
	}

	public static String getSdkSplashImageDir() {
		// Unlike the config path, this is not under the mssdk/ prefix.
		return "ms_splash";
	}

	public static String getDebugFileName() {
		// Appended to the card root, so a root of /x gives /x/mssdk_debug.txt.
		return MSSdCardUitl.getSdCardRootPath() + "/mssdk_debug.txt";
	}
}
