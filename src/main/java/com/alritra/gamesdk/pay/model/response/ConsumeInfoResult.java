/*
 * Lifts prodId out of the consume reply's result object into a ConsumeInfo.
 */
package com.alritra.gamesdk.pay.model.response;

import com.alritra.gamesdk.model.response.ResultBase;
import com.alritra.gamesdk.pay.model.ConsumeInfo;

import org.json.JSONObject;

/**
 * Reply to a diamond consume: the consume record stands flat in result (the game reads the same
 * keys there).
 */
public class ConsumeInfoResult extends ResultBase<ConsumeInfoResult> {
	public ConsumeInfo consumeInfo;

	@Override
	protected void parseResult(JSONObject json) {
		// Without a prodId key, consumeInfo stays null, so readers must allow for that.
		if (json.has("prodId")) {
			consumeInfo = new ConsumeInfo();
			consumeInfo.prodId = json.optString("prodId");
		}
	}
}
