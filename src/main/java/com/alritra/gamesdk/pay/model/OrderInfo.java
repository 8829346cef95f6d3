/*
 * Builds an OrderInfo from the order JSON, with every field a string except chargeData.
 */
package com.alritra.gamesdk.pay.model;

import org.json.JSONObject;

/**
 * An order the server made for a product and a pay type.
 */
public class OrderInfo {
	public String platformOrderId;
	/** the pay type the order is charged through */
	public String chargeType;
	/** amount to pay, in yuan */
	public String chargeTotal;
	public String appInfo;
	public String diamondCount;
	public String diamondPrice;
	public String buttonName;
	public String buttonId;
	/** the pay channel's own order data */
	public JSONObject chargeData;

	public static OrderInfo parse(JSONObject o) {
		if (o == null) {
			// A null object gives a null OrderInfo, which OrderInfoResult passes on when orderInfo
			// is missing.
			return null;
		}
		OrderInfo i = new OrderInfo();
		// Missing keys give empty strings here, not null.
		i.platformOrderId = o.optString("platformOrderId");
		i.chargeType = o.optString("chargeType");
		i.chargeTotal = o.optString("chargeTotal");
		i.appInfo = o.optString("appInfo");
		i.diamondCount = o.optString("diamondCount");
		i.diamondPrice = o.optString("diamondPrice");
		i.buttonName = o.optString("buttonName");
		i.buttonId = o.optString("buttonId");
		i.chargeData = o.optJSONObject("chargeData");
		if (i.chargeData == null) {
			// An empty object stands in when chargeData is absent, so chargeData is never null
			// after parse and callers can read it with the opt methods.
			i.chargeData = new JSONObject();
		}
		return i;
	}
}
