/*
 * Two pay entry points take the same Activity, MSPayInfo and IMSPayCallBack as IMSPayment. A
 * fee-list query needs only a Context and returns its answer as one string through the nested
 * callback rather than as a return value.
 */
package com.evnelix.proxy;

import android.app.Activity;
import android.content.Context;

public interface IMSPromotionForFish {
	public abstract void PromotionPay(Activity context, MSPayInfo payInfo, IMSPayCallBack callBack);

	public abstract void PromotionShortcutPay(Activity context, MSPayInfo payInfo, IMSPayCallBack callBack);

	public abstract void getAvailableFeeList(Context context, getAvailableFeeListCallback callBack);

	/**
	 * Nested callback that receives the fee list as a single String.
	 */
	public interface getAvailableFeeListCallback {
		public abstract void callback(String feeList);
	}
}
