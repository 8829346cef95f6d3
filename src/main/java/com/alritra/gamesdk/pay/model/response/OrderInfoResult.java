/*
 * Hands the result's orderInfo object to OrderInfo.parse; orderInfo ends null when that key is
 * missing or is not an object.
 */
package com.alritra.gamesdk.pay.model.response;

import com.alritra.gamesdk.model.response.ResultBase;
import com.alritra.gamesdk.pay.model.OrderInfo;

import org.json.JSONObject;

/**
 * Reply to the order request: result.orderInfo.
 */
public class OrderInfoResult extends ResultBase<OrderInfoResult> {
	public OrderInfo orderInfo;

	@Override
	protected void parseResult(JSONObject json) {
		orderInfo = OrderInfo.parse(json.optJSONObject("orderInfo"));
	}
}
