/*
 * Record for a payment outcome. It uses the same m12 to m17 keys as the click record, plus m18 for
 * the setCPOrderId value and m20 for the numeric result, with extra parameters nested under m19.
 * The constructor sets no tag, so m01 stays empty until setTag is given TAG_SUCCESS, TAG_FAIL or
 * another value.
 */
package com.landalia.statisticmob.data;

import com.landalia.statisticmob.global.InitParams;

import java.util.HashMap;

/**
 * 支付结果
 */
public final class recordDataOnPaymentResult extends recordDataBase {
	public static final String TAG_SUCCESS = "onPaymentSuccess";
	public static final String TAG_FAIL = "onPaymentFail";

	public recordDataOnPaymentResult() {
	}

	public void setVirtualAmount(double virtualAmount) {
		getExtend().put("m16", virtualAmount + "");
	}

	public void setOrderId(String orderId) {
		// Order id and charge node pass through InitParams.filterValue; the other string setters
		// store their values unchanged.
		getExtend().put("m17", InitParams.filterValue(orderId));
	}

	public void setChargeNode(String chargeNode) {
		getExtend().put("m12", InitParams.filterValue(chargeNode));
	}

	public void setCurrencyAmount(double currencyAmount) {
		getExtend().put("m13", currencyAmount + "");
	}
	
	/**
	 * 支付币种
	 */
	public String getCurrencyType() {
		// A missing currency type reads as the empty string.
		String ret = getExtend().get("m14");
		if (null == ret) {
			ret = "";
		}
		return ret;
	}
	
	/**
	 * 支付币种
	 * @param currencyType
	 */
	public void setCurrencyType(String currencyType) {
		getExtend().put("m14", currencyType);
	}

	public void setPaymentType(String paymentType) {
		getExtend().put("m15", paymentType);
	}

	public void setCPOrderId(String cpOrderId) {
		getExtend().put("m18", cpOrderId);
	}

	public void setParams(HashMap<String, String> params) {
		super.setParams(params, "m19");
	}

	public void setResult(int result) {
		getExtend().put("m20", result + "");
	}
}
