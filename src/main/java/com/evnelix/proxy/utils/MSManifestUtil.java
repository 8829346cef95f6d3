/*
 * Reads this application's own manifest data through PackageManager: the meta-data values of its
 * application element and its requested permissions. getMetaDataVaule looks a key up in the Bundle
 * returned by getApplicationMetaData. On a failed lookup these methods return null or false
 * instead of throwing.
 */
package com.evnelix.proxy.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * manifest.xml文件相关工具类<br>
 */


public class MSManifestUtil 
{
	private final static String Tag = "MSManifestUtil";
	
	/**
	 * 获取指定的meta值<br>
	 * 
	 * @param context
	 * @return
	 */
	public static Object getMetaDataVaule(Context context,String keyName)
	{
		Object res = null;
		Bundle metaData = getApplicationMetaData(context);
		if(metaData != null)
		{
			// Returns null when the key is absent; the value's type depends on how the manifest
			// declared it.
			res = metaData.get(keyName);

		}
		return res;
	}

	/**
	 * 获取application的meta值<br>
	 *  
	 * @param context
	 * @return
	 */
	public static Bundle getApplicationMetaData(Context context)
	{
		Bundle metaData = null;
		try 
		{
			String pkgName = context.getPackageName();     
			PackageManager pm = context.getPackageManager();
			ApplicationInfo app = pm.getApplicationInfo(pkgName, PackageManager.GET_META_DATA);     
			metaData = app.metaData;   
	    } 
		catch (Exception e)
		{
			// A failed package lookup is logged as a warning, and null is returned.
			MSLog.w(Tag, "getMetaData err=" + e.toString());
			e.printStackTrace();
		}
		
		return metaData;
	}
	
	/**
	 * 判断apk是否包含指定权限<br>
	 * 
	 * @param context
	 * @param permission 权限名称 例如 android.permission.RECEIVE_SMS
	 * @return 是否包含该权限
	 */
	public static boolean isHasPermission(Context context,String permission){
		boolean ret = false;
		try {
			String pkgName = context.getPackageName();
			PackageManager pm = context.getPackageManager();
			PackageInfo pInfo = pm.getPackageInfo(pkgName, PackageManager.GET_PERMISSIONS);
			String[] permissions = pInfo.requestedPermissions;
			
			for (String string : permissions){
				// This is a substring match, so "RECEIVE_SMS" matches
				// "android.permission.RECEIVE_SMS". When the package requests no permissions the
				// array is null, the loop throws, and the result stays false.
				if(string.contains(permission)){
					ret = true;
					break;
				}
			}
			
		} catch (Exception e) {
		}

		return ret;
	}
	
}
