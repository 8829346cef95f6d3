/*
 * Holds the fixed list of Android permissions the SDK relies on; the class cannot be instantiated.
 */
package com.landalia.statisticmob.data;

/**
 * Constants of the statistics SDK.
 */
public final class TagDef
{
	/** The permissions the SDK's probes and uploads use; InitParams.checkPermission requires them. */
	public static final String[] PERMISSION_REQUIRED = new String[] {
			"android.permission.INTERNET",
			"android.permission.ACCESS_NETWORK_STATE",
			"android.permission.ACCESS_WIFI_STATE",
			"android.permission.READ_PHONE_STATE",
			"android.permission.ACCESS_COARSE_LOCATION",
			"android.permission.WRITE_EXTERNAL_STORAGE" };

	/**
	 * The private constructor keeps this a constants-only holder.
	 */
	private TagDef()
	{
	}
}
