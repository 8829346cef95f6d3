/*
 * Record for a logout: tag onLogout, the account id under m22 and extra parameters nested under
 * m10.
 */
package com.landalia.statisticmob.data;

import java.util.HashMap;

public final class recordDataOnLogout extends recordDataBase {

	private static final String TAG = "onLogout";
	
	public recordDataOnLogout() {
		setTag(TAG);
	}
	
	public void setParams(HashMap<String, String> params) {
		super.setParams(params, "m10");
	}
	
	/**
	 * 游戏账户标识 
	 * @param userId
	 */
	public void setUserId(String userId) {
		getExtend().put("m22", userId);
	}

}
