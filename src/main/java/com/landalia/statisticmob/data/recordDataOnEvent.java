/*
 * Record for a custom event: tag onEvent, the event id passed through InitParams.filterValue under
 * m11, and the event parameters nested under m10. The two-argument constructor does all three in
 * one step.
 */
package com.landalia.statisticmob.data;

import com.landalia.statisticmob.global.InitParams;

import java.util.HashMap;

/**
 * 事件统计
 */
public class recordDataOnEvent extends recordDataBase {

	public static final String TAG = "onEvent";

	public recordDataOnEvent() {
		setTag(TAG); 
	}
	
	/**
	 * 记录事件
	 * 
	 * @param eventId
	 *            事件的ID。
	 * @param params
	 *            事件参数
	 */
	public recordDataOnEvent(String eventId, HashMap<String, String> params) {
		setTag(TAG); 
		setSubTag(eventId);
		setParams(params);
	}
	
	public void setParams(HashMap<String, String> params) {
		super.setParams(params, "m10");
	}

	public void setSubTag(String eventId) {
		getExtend().put("m11", InitParams.filterValue(eventId));
	}
}
