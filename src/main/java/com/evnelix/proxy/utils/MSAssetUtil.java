package com.evnelix.proxy.utils;

import android.content.Context;

import java.io.InputStream;

/**
 * assets文件相关工具类<br>
 */

public class MSAssetUtil
{
	/**
	 * 打开文件<br>
	 * 
	 * @param context
	 * @param filename
	 * @return
	 * @throws Exception
	 * 
	 */
	public static InputStream open(Context context,String filename) throws Exception
	{
		return context.getAssets().open(filename);
	}
	
	/**
	 * 列出目录下的文件<br>
	 * 
	 * @param context
	 * @param filename
	 * @return
	 * @throws Exception
	 */
	public static String[] list(Context context,String filename) throws Exception
	{
		return context.getAssets().list(filename);
	}
}
