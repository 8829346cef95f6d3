/*
 * Base class for payment SDKs that obtain a server order before paying. order() attaches the extra
 * parameters from configuration and requests the order from PayNetMsgCenter. The response goes to
 * onOrderBack, which calls the subclass's pay() only if PaySDKs still maps the pay type to this
 * instance; otherwise the response is dropped. It also supplies configuration lookup through
 * ThirdSDKManager and empty default config hooks.
 */
package com.alritra.gamecenter.android.thirdSDK;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.alritra.gamecenter.android.thirdSDK.manager.PaySDKs;
import com.alritra.gamecenter.android.thirdSDK.manager.ThirdSDKManager;
import com.alritra.gamesdk.dialog.DialogFactory;
import com.alritra.gamesdk.event.data.PayEventData;
import com.alritra.gamesdk.pay.model.response.OrderInfoResult;
import com.alritra.gamesdk.pay.network.PayNetMsgCenter;
import com.alritra.gamesdk.util.SDKLog;

import java.util.HashMap;

import org.json.JSONObject;

import rx.Subscriber;
import rx.Subscription;

public abstract class SDKPayImpl implements SDKPay {
	/**
	 * Replaced by each call to order(), so only the latest order's subscription is kept.
	 */
	private Subscription orderBack = null;

	/**
	 * Example: if "alritra_pay_properties" is "a,b", a resolves to "x" and b is empty, the result
	 * is {a=x}. Names are not trimmed, so "a, b" would look up " b".
	 */
	protected HashMap<String, String> getExtraParamsMap() {
		HashMap<String, String> extraParams = new HashMap<String, String>();
		String params_values = getString("alritra_pay_properties");
		if (!TextUtils.isEmpty(params_values)) {
			String[] params = params_values.split(",");
			for (String param : params) {
				String item = getString(param);
				if (!TextUtils.isEmpty(item)) {
					extraParams.put(param, item);
				}
			}
		}
		return extraParams;
	}

	protected String getString(String name) {
		return ThirdSDKManager.getString(name);
	}

	@Override
	public void onAttachBaseContext(Context base, Application application) {

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	}

	protected void onOrderBack(final PayEventData.PayData payData) {
		// payData.obj is the JSON string stored by order()'s onNext.
		OrderInfoResult orderinfo = new OrderInfoResult()
				.parse(((String) payData.obj));
		// Success needs both code 0 and a non-null orderInfo; otherwise the server's info text is
		// shown in a one-button dialog.
		if (orderinfo.getCode() == 0 && orderinfo.orderInfo != null) {
			payData.orderInfo = orderinfo.orderInfo;
			// If the pay type now maps to another SDK, the order is dropped and no dialog is
			// shown.
			if (PaySDKs.get().getSDK(payData.payType.paytype).equals(this)) { // 如果通道没有改变
				pay(payData);
			}
		} else {
			// 显示错误信息
			DialogFactory.createOneButtonDialog(orderinfo.getInfo(), null);
		}
	}

	@Override
	public void order(final PayEventData.PayData payData) {
		// Captured so the anonymous subscriber can compare against this SDK.
		final SDKPayImpl ins = this;
		payData.extraMap = getExtraParamsMap();
		orderBack = PayNetMsgCenter.getIns().getOrderInfo(payData)
				.subscribe(new Subscriber<JSONObject>() {

					@Override
					public void onCompleted() {

					}

					@Override
					public void onError(Throwable e) {
						// Failures are only logged: no dialog is shown and pay() is not reached.
						SDKLog.e(e.getMessage(), e);
					}

					@Override
					public void onNext(JSONObject t) {
						// A response for a pay type now owned by another SDK is ignored, and the
						// subscription stays open.
						if (PaySDKs.get().getSDK(payData.payType.paytype)
								.equals(ins)) {
							payData.obj = t.toString();
							onOrderBack(payData);
							// Stops after the first handled response, so later emissions do not
							// trigger another payment.
							orderBack.unsubscribe();
						}
					}
				});
	}
}
