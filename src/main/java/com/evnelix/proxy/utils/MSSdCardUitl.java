package com.evnelix.proxy.utils;

import android.os.Environment;

/**
 * sdcard相关工具类<br>
 */


public class MSSdCardUitl{
	private final static String Tag = "MSSdCardUitl";
	/**
     * 判断该手机sdcard是否存在<br>
     * 
     * @return
     */
	public static boolean isSdCardExist()
	{
		boolean res = false;
		try 
		{
	    	// If external storage is not currently mounted this will think the card does not exist
	        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))  
	        {
	        	res = true;
	        }
		} 
		catch (Exception e) 
		{
			MSLog.w(Tag, "isSdCardExist err=" + e.toString());
		}
		return res;
	}
	
	/**
     * 获取sdcard根目录路径。<br>
     * 
     * @return
     */
    public static String getSdCardRootPath()
    {
		String rootPath = null;
    	try 
    	{
    		// Returns null if the lookup throws.
    		rootPath = Environment.getExternalStorageDirectory().getAbsolutePath();
	    } 
    	catch (Exception e)
    	{
    		MSLog.w(Tag, "getSdCardRootPath err=" + e.toString());
	    }
	    return rootPath;
    }
	
}
