/*
 * Wraps android.util.Log behind the static isPrintLog_ switch. Alert shows a dialog on the context
 * given to init, or writes an info log line when there is none.
 */
package com.alritra.framework.util;

import android.app.AlertDialog;
import android.content.Context;

public class Log {
	/**
	 * When false, silences every method here, including the Alert dialog.
	 */
	private static boolean isPrintLog_ = true;
	private static Context context_ = null;
	
	/**
	 * Before init receives a non-null context, the title and message go to the info log instead.
	 */
	public static void Alert(String title, String message) {
		if (context_ == null) {
			i(title, message);
		}
		else {
			if (isPrintLog_) {
				AlertDialog.Builder alertDialog = new AlertDialog.Builder(context_);
				alertDialog.setTitle(title);
				alertDialog.setMessage(message);
				alertDialog.setPositiveButton("OK", null);
				alertDialog.setNegativeButton("Cancel", null);
				alertDialog.show();
			}
		}
	}
	
	public static void d(String tag, String msg) {
		if (isPrintLog_) {
			android.util.Log.d(tag, msg);
		}
	}
	
	public static void d(String tag, String msg, Throwable tr) {
		if (isPrintLog_) {
			android.util.Log.d(tag, msg);
		}
	}
	
	public static void e(String tag, String msg) {
		if (isPrintLog_) {
			android.util.Log.e(tag, msg);
		}
	}
	
	public static void e(String tag, String msg, Throwable tr) {
		if (isPrintLog_) {
			android.util.Log.e(tag, msg);
		}
	}
	
	public static void i(String tag, String msg) {
		if (isPrintLog_) {
			android.util.Log.i(tag, msg);
		}
	}
	
	/**
	 * A null context is ignored, so an earlier context is kept.
	 */
	public static void init(Context context) {
		if (context != null) {
			context_ = context;
		}
	}
	
	public static void v(String tag, String msg) {
		if (isPrintLog_) {
			android.util.Log.v(tag, msg);
		}
	}
	
	public static void v(String tag, String msg, Throwable tr) {
		if (isPrintLog_) {
			android.util.Log.v(tag, msg);
		}
	}
	
	public static void w(String tag, String msg) {
		if (isPrintLog_) {
			android.util.Log.w(tag, msg);
		}
	}
	
	public static void w(String tag, String msg, Throwable tr) {
		if (isPrintLog_) {
			android.util.Log.w(tag, tr);
		}
	}
	
	public static void w(String tag, Throwable tr) {
		if (isPrintLog_) {
			android.util.Log.w(tag, tr);
		}
	}
  
}
