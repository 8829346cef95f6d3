/*
 * Reads the version name of a jar kept in the module's private directory by asking PackageManager
 * to parse it as a package archive. Both public methods share this lookup. They return 2.0.000
 * when the file is missing, cannot be read as an archive or has no version name.
 */
package com.landalia.statisticmob.global;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.io.File;

public class JarFileUtils {

	private static final String SHELL_JAR_NAME = "cooeeplatform.jar";
	private static final String PAY_JAR_NAME = "LandaliaPayment.jar";

	private static String getPrivateJarVersion(Context context, String jarName) {
		String version = "2.0.000";

		String moduleDataPath = SdkPathUtils
				.getModulePrivateDir(context);   
		// The jar name is appended straight to the directory string, with no separator added.
		String sdcardJarFileName = moduleDataPath + jarName;
		File file = new File(sdcardJarFileName);
		if (file.exists()) {
			PackageManager pm = context.getPackageManager();
			PackageInfo info = pm.getPackageArchiveInfo(file.toString(),
					PackageManager.GET_ACTIVITIES);
			if (null != info && !TextUtils.isEmpty(info.versionName)) {
				version = info.versionName;
			}
		}

		return version;
	}

	public static String getPrivateShellJarVersion(Context context) {
		return getPrivateJarVersion(context, SHELL_JAR_NAME);
	}

	public static String getPrivatePayJarVersion(Context context) {
		return getPrivateJarVersion(context, PAY_JAR_NAME);
	}

}
