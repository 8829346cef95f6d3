/*
 * Reads one pay type entry, and compares entries by their paytype code alone.
 */
package com.alritra.gamesdk.pay.model;

import android.text.TextUtils;

import org.json.JSONObject;

/**
 * One pay type a product can be paid with, as the server's product reply lists it.
 */
public class PayType {
	/** the pay type code, e.g. "alipay", "weixin", "more" (the key the pay SDKs register under) */
	public String paytype;
	public String name;
	public String tips;
	public String specialTips;
	/** bonus shown as the green extra tip when above 0 */
	public int bonus;
	/** the highest value above 0 is launched at once; 0 never */
	public int isDefault;
	/** on failure, launch another pay type */
	public boolean switchPay;
	private boolean visible = true;

	public boolean isVisible() {
		return visible;
	}

	static PayType parse(JSONObject o) {
		PayType t = new PayType();
		t.paytype = o.optString("paytype");
		t.name = o.optString("name");
		t.tips = o.optString("tips");
		t.specialTips = o.optString("specialTips");
		t.bonus = o.optInt("bonus");
		t.isDefault = o.optInt("isDefault");
		t.switchPay = o.optBoolean("switchPay");
		// A missing visible key keeps the type shown.
		t.visible = o.optBoolean("visible", true);
		return t;
	}

	@Override
	public boolean equals(Object o) {
		// TextUtils.equals treats two null codes as equal, so entries match whenever their codes
		// match, whatever their names or tips; a list's contains check or a HashSet therefore
		// keeps one entry per code.
		return o instanceof PayType && TextUtils.equals(paytype, ((PayType) o).paytype);
	}

	@Override
	public int hashCode() {
		// Keeps step with equals: a null code hashes to 0.
		return paytype == null ? 0 : paytype.hashCode();
	}
}
