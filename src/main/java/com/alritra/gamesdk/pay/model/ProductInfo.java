/*
 * Builds a ProductInfo and its PayType list from the product JSON.
 */
package com.alritra.gamesdk.pay.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * A product as the server's pay type reply gives it, with the pay types it can be paid with.
 */
public class ProductInfo {
	public String prodId;
	public String prodName;
	/** price in yuan, e.g. "6" */
	public String prodPrice;
	public ArrayList<PayType> types;

	public static ProductInfo parse(JSONObject o) {
		if (o == null) {
			return null;
		}
		ProductInfo p = new ProductInfo();
		p.prodId = o.optString("prodId");
		p.prodName = o.optString("prodName");
		p.prodPrice = o.optString("prodPrice");
		// types is always a list here, and stays empty when the key is missing.
		p.types = new ArrayList<PayType>();
		JSONArray a = o.optJSONArray("types");
		for (int i = 0; a != null && i < a.length(); i++) {
			JSONObject t = a.optJSONObject(i);
			// Entries that are not objects are skipped; for example, [{..}, "x", {..}] gives two
			// pay types.
			if (t != null) {
				p.types.add(PayType.parse(t));
			}
		}
		return p;
	}
}
