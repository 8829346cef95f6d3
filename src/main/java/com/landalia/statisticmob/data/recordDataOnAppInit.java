/*
 * Record for application start: sets the tag onAppInit and stores any extra parameters as one
 * nested entry under m10.
 */
package com.landalia.statisticmob.data;

import java.util.HashMap;

/**
 * 程序启动
 */
public final class recordDataOnAppInit  extends recordDataBase {
	
	public static final String TAG = "onAppInit";
	
	public recordDataOnAppInit() {
		setTag(TAG); 
	}
	
	public void setParams(HashMap<String, String> params) {
		super.setParams(params, "m10");
	}
}
