/*
 * Hands the productInfo object to ProductInfo.parse; productInfo ends null when that key is
 * missing or is not an object.
 */
package com.alritra.gamesdk.pay.model.response;

import com.alritra.gamesdk.model.response.ResultBase;
import com.alritra.gamesdk.pay.model.ProductInfo;

import org.json.JSONObject;

/**
 * Reply to the pay type request: result.productInfo.
 */
public class ProductInfoResult extends ResultBase<ProductInfoResult> {
	public ProductInfo productInfo;

	@Override
	protected void parseResult(JSONObject json) {
		productInfo = ProductInfo.parse(json.optJSONObject("productInfo"));
	}
}
