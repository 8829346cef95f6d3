/*
 * Copies action, info and content from the query reply's result object into a QueryInfo.
 */
package com.alritra.gamesdk.pay.model.response;

import com.alritra.gamesdk.model.response.ResultBase;
import com.alritra.gamesdk.pay.model.QueryInfo;

import org.json.JSONObject;

/**
 * Reply to an order query: action, info and content stand flat in result (the game reads info
 * and content there).
 */
public class OrderQueryResult extends ResultBase<OrderQueryResult> {
	public QueryInfo queryInfo;

	@Override
	protected void parseResult(JSONObject json) {
		// queryInfo stays null without an action key, and info and content become empty strings
		// when absent.
		if (json.has("action")) {
			queryInfo = new QueryInfo();
			queryInfo.action = json.optString("action");
			queryInfo.info = json.optString("info");
			queryInfo.content = json.optString("content");
		}
	}
}
