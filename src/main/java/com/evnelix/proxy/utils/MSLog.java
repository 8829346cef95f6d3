package com.evnelix.proxy.utils;

import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

/**
 * 日志类<br>
 * <br>
 * 日志级别执行优先级<br>
 * 1、setDebug(true)<br>
 * 2、调试文件（MSSdkPath.getDebugFileName()）第一行值<br>
 */
public class MSLog{

	// Debug
	private static boolean isDebug = false;
	/**
	 * 100 is above ERROR, so nothing is logged unless setDebug(true) is called or the debug file
	 * lowers it.
	 */
	private static int LEVEL = 100;
	private static boolean INIT = false;
	
	private final static String Tag = "KRMS";
	
	/**
	 * 设置是否开启日志<br>
	 * 
	 * @param isDebug 是否开启日志
	 */
	public static void setDebug(boolean isDebug) {
		MSLog.isDebug = isDebug;
	}

	/**
	 * v<br>
	 * verbose级别日志<br>
	 * 
	 * @param tag
	 * @param msg
	 */
	public static void v(String tag,String msg) {
		// Every message goes out under the fixed tag KRMS, with the caller's tag prefixed as
		// "[tag]".
		v("["+tag+"]" + msg);
	}

	/**
	 * v<br>
	 * verbose级别日志<br>
	 * 
	 * @param msg
	 */
	public static void v(String msg) {
		if(isDebug(VERBOSE) && msg != null){
			Log.v(Tag, msg);
		}
	}

	/**
	 * d<br>
	 * debug级别日志<br>
	 * 
	 * @param tag
	 * @param msg
	 */
	public static void d(String tag,String msg) {
		d("["+tag+"]" + msg);
	}

	/**
	 * d<br>
	 * debug级别日志<br>
	 * 
	 * @param msg
	 */
	public static void d(String msg) {
		if(isDebug(DEBUG) && msg != null){
			Log.d(Tag, msg);
		}
	}

	/**
	 * i<br>
	 * info级别日志<br>
	 * 
	 * @param tag
	 * @param msg
	 */
	public static void i(String tag,String msg) {
		i("["+tag+"]" + msg);
	}

	/**
	 * i<br>
	 * info级别日志<br>
	 * 
	 * @param msg
	 */
	public static void i(String msg) {
		if(isDebug(INFO) && msg != null){
			Log.i(Tag, msg);
		}
	}

	/**
	 * w<br>
	 * warn级别日志<br>
	 * 
	 * @param tag
	 * @param msg
	 */
	public static void w(String tag,String msg) {
		w("["+tag+"]" + msg);
	}

	/**
	 * w<br>
	 * warn级别日志<br>
	 * 
	 * @param msg
	 */
	public static void w(String msg) {
		if(isDebug(WARN) && msg != null){
			Log.w(Tag, msg);
		}
	}

	/**
	 * e<br>
	 * error级别日志<br>
	 * 
	 * @param tag
	 * @param msg
	 */
	public static void e(String tag,String msg) {
		e("["+tag+"]" + msg);
	}

	/**
	 * e<br>
	 * error级别日志<br>
	 * 
	 * @param msg
	 */
	public static void e(String msg) {
		if(isDebug(ERROR) && msg != null){
			Log.e(Tag, msg);
		}
	}

	private final static int NONE = 0;
	private final static int VERBOSE = 1;
	private final static int DEBUG = 2;
	private final static int INFO = 3;
	private final static int WARN = 4;
	private final static int ERROR = 5;

	/**
	 * setDebug(true) logs every level and skips the file lookup entirely.
	 */
	private static boolean isDebug(int level){
		if(isDebug) return true;
		if(INIT != true){
			// Set before reading, so the debug file is read at most once, even when it is missing
			// or unparsable.
			INIT = true;
			if(MSSdCardUitl.isSdCardExist()){
				String filename = MSSdkPath.getDebugFileName();
				File file = new File(filename);
				if(file.exists()){
					BufferedReader bufferedReader = null;
					try {
						bufferedReader = new BufferedReader(new FileReader(file));
						// The first line must be a bare integer; "3" enables i, w and e. A bad or
						// empty first line leaves LEVEL at 100.
						int level11 = Integer.parseInt(bufferedReader.readLine().trim());
						LEVEL = level11;
					} catch (Exception e) {
						
					}finally{
						if(bufferedReader != null){
							try {
								bufferedReader.close();
							} catch (Exception e2) {
							}
						}
					}
				}
			}
			
			Log.d(Tag, "level="+LEVEL);
		}
		// Only levels 1 to 5 at or above LEVEL pass; a file value of 0 or 1 enables all five.
		return level > 0 && level <= ERROR && level >= LEVEL;
	}

}
