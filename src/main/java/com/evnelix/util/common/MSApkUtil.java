/*
 * Reads package metadata through PackageManager into MSApkInfo records, either for one package (by
 * default the calling app) or for every installed package. Each record gets the label, package
 * name, version name and code, the raw application flags, and a type derived from those flags. The
 * single-package path also adds an MD5 digest of the calling app's first signing certificate,
 * built by getSign and getSignPublickey. On the single-package path a failed lookup is logged and
 * yields a partly filled record or null instead of an exception; getInstallApkList has no catch.
 */
package com.evnelix.util.common;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.evnelix.proxy.utils.MD5;
import com.evnelix.proxy.utils.MSLog;

import java.util.ArrayList;
import java.util.List;

public class MSApkUtil {
    private static String Tag = MSApkUtil.class.getSimpleName();

    /**
     * Type codes stored in MSApkInfo; neither branch below sets Normal_App, so a record with
     * neither system flag keeps MSApkInfo's initial type.
     */
    public static int Normal_App = 0; // 非系统预制的app
    public static int System_App = 1; // 系统预制的app
    public static int Updated_System_App = 2; // 属于系统app，并已被更新

    /**
     * Returns null when the context or package name is null; otherwise a record whose package name
     * is always set and whose other fields are filled up to the first step that throws, such as an
     * unknown package.
     */
    public static MSApkInfo getApkInfo(Context mycontext, String packageName) {
        MSApkInfo ai = null;
        if (mycontext != null && packageName != null) {
            ai = new MSApkInfo();
            try {
                ai.setPackagename(packageName);
                PackageManager pm = mycontext.getPackageManager();
                PackageInfo pi = pm.getPackageInfo(packageName, 0);

                ai.setVername(pi.versionName);
                ai.setVercode(pi.versionCode);
                ai.setFlag(pi.applicationInfo.flags);

                String appName = pi.applicationInfo.loadLabel(pm).toString();
                ai.setAppname(appName);

                // FLAG_SYSTEM is tested first, so an updated system app with both bits set is
                // typed System_App; Updated_System_App is reached only when the updated bit is set
                // without the system bit.
                if ((ai.getFlag() & ApplicationInfo.FLAG_SYSTEM) != 0) {
                    ai.setType(System_App);
                } else if ((ai.getFlag() & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0) {
                    ai.setType(Updated_System_App);
                }

                // The key is computed from the calling context's own package, not from
                // packageName, so every record built here carries the same key whatever package it
                // describes.
                String spckey = getSignPublickey(mycontext);
                ai.setSpckey(spckey);
            } catch (Exception e) {
                MSLog.w(Tag, "getApkInfo err=" + e.toString());
            }
        }

        return ai;
    }

    /**
     * Describes the calling app itself; a null context gives a null package name and so a null
     * result.
     */
    public static MSApkInfo getApkInfo(Context mycontext) {
        String packageName = getPackageName(mycontext);
        MSApkInfo ai = getApkInfo(mycontext, packageName);

        return ai;
    }

    public static String getPackageName(Context mycontext) {
        String pn = null;
        if (mycontext != null) {
            pn = mycontext.getPackageName();
        }

        return pn;
    }

    public static MSInstallApps getInstallApps(Context context) {
        MSInstallApps apps = new MSInstallApps();
        List<MSApkInfo> ps = getInstallApkList(context);
        apps.setIasinfo(ps);
        return apps;
    }

    /**
     * Builds one record per package from getInstalledPackages(0), in list order, with the same
     * flag-to-type rule as getApkInfo but no signature key; exceptions propagate to the caller.
     */
    public static List<MSApkInfo> getInstallApkList(Context context) {
        List<MSApkInfo> lst = new ArrayList<MSApkInfo>();
        PackageManager pm = context.getPackageManager();
        List<PackageInfo> headers = pm.getInstalledPackages(0);

        for (int i = 0; i < headers.size(); i++) {
            PackageInfo pi = headers.get(i);

            MSApkInfo ai = new MSApkInfo();

            String appName = pi.applicationInfo.loadLabel(pm).toString();
            ai.setAppname(appName);

            ai.setPackagename(pi.packageName);
            ai.setVername(pi.versionName);
            ai.setVercode(pi.versionCode);
            ai.setFlag(pi.applicationInfo.flags);

            if ((ai.getFlag() & ApplicationInfo.FLAG_SYSTEM) != 0) {
                ai.setType(System_App);
            } else if ((ai.getFlag() & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0) {
                ai.setType(Updated_System_App);
            }

            lst.add(ai);
        }

        return lst;
    }

    /**
     * Returns the bytes of the first certificate in the app's signature list, or null for a null
     * context or when the lookup throws.
     */
    private static byte[] getSign(Context mycontext) {
        if (mycontext == null) {
            return null;
        }

        byte[] signbyte = null;
        PackageInfo packageinfo = null;
        try {
            PackageManager pm = mycontext.getPackageManager();
            packageinfo = pm.getPackageInfo(mycontext.getPackageName(),
                    PackageManager.GET_SIGNATURES);
            if (packageinfo != null) {
                signbyte = packageinfo.signatures[0].toByteArray();
            }
        } catch (Exception e) {
            MSLog.w("getSign e=" + e.toString());
        }

        return signbyte;
    }

    /**
     * Never returns null: a missing signature or a null digest both give an empty string.
     */
    public static String getSignPublickey(Context mycontext) {
        byte[] signbyte = getSign(mycontext);
        String key = "";
        if (signbyte != null) {
            key = MD5.toMD5(signbyte);
        }

        if (key == null) {
            key = "";
        }
        return key;
    }

}
