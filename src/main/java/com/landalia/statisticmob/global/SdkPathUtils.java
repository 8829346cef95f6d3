/*
 * Builds the path of the SDK's directory under the app's internal files directory. It only forms
 * the path and does not create the directory.
 */
package com.landalia.statisticmob.global;

import android.content.Context;

import java.io.File;

/**
 * Paths of the SDK's private files.
 */
public final class SdkPathUtils
{
	/**
	 * The module's private directory (app files dir + "/landalia/"), ending with a separator.
	 */
	public static String getModulePrivateDir(Context context)
	{
		File dir = new File(context.getFilesDir(), "landalia");
		return dir.getPath() + File.separator;
	}

	private SdkPathUtils()
	{
	}
}
