/*
 * Record for a payment click with tag onPaymentClicked; each setter writes one extend key. The
 * keys are charge node m12 (passed through InitParams.filterValue), currency amount m13, currency
 * type m14, payment type m15, virtual amount m16, order id m17 and nested extra parameters m19.
 */
package com.landalia.statisticmob.data;

import com.landalia.statisticmob.global.InitParams;

import java.util.HashMap;

/**
 * 支付事件
 */
public final class recordDataOnPaymentClicked extends recordDataBase {
	public static final String TAG = "onPaymentClicked";

	public recordDataOnPaymentClicked() {
		setTag(TAG); 
	}
	public void setChargeNode(String chargeNode) {
		getExtend().put("m12", InitParams.filterValue(chargeNode));
	}

	/**
	 * The double is turned into text by concatenation, so 6 is stored as 6.0.
	 */
	public void setCurrencyAmount(double currencyAmount) {
		getExtend().put("m13", currencyAmount + "");
	}

	public void setCurrencyType(String currencyType) {
		getExtend().put("m14", currencyType);
	}

	public void setOrderId(String orderId) {
		getExtend().put("m17", orderId);
	}

	public void setPaymentType(String paymentType) {
		getExtend().put("m15", paymentType);
	}

	public void setVirtualAmount(double paymentAmount) {
		getExtend().put("m16", paymentAmount + "");
	}

	public void setParams(HashMap<String, String> params) {
		super.setParams(params, "m19");
	}
}
