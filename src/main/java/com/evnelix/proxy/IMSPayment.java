package com.evnelix.proxy;

import android.app.Activity;

/**
 * Sends one payment described by MSPayInfo and reports its outcome through IMSPayCallBack.
 */
public interface IMSPayment {
	public abstract void sendPay(Activity context, MSPayInfo payInfo, IMSPayCallBack callback);
}
