/*
 * Record for a login: tag onLogin, the login result under m21, the account id under m22 and extra
 * parameters nested under m10. Null values are stored as they are and serialize as the text null.
 */
package com.landalia.statisticmob.data;

import java.util.HashMap;

public final class recordDataOnLogin extends recordDataBase {

	private static final String TAG = "onLogin";

	public recordDataOnLogin() {
		setTag(TAG);
	}
	
	public void setParams(HashMap<String, String> params) {
		super.setParams(params, "m10");
	}

	/**
	 * 登陆结果
	 * 
	 * @param loginResult
	 */
	public void setLoginResult(String loginResult) {
		getExtend().put("m21", loginResult);
	}
	
	/**
	 * 游戏账户标识
	 * @param userId
	 */
	public void setUserId(String userId) {
		getExtend().put("m22", userId);
	}
}
