/*
 * Record for application exit: sets the tag onAppExit and stores any extra parameters as one
 * nested entry under m10.
 */
package com.landalia.statisticmob.data;

import java.util.HashMap;

/**
 * 程序退出
 */
public final class recordDataOnAppExit extends recordDataBase {
	private static final String Tag = "onAppExit";

	public recordDataOnAppExit() {
		setTag(Tag); 
	}

	public void setParams(HashMap<String, String> params) {
		super.setParams(params, "m10");
	}
}
