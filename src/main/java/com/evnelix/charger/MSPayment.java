/*
 * Routes payment requests to a component found by MSComponentMananger and uses a static isPaying
 * flag to stop payments from overlapping. sendPay stores the caller's callback and gives the
 * component the internal compPayCb, which clears the flag and forwards the result. A request made
 * while the flag is set gets result 402 at once. init must run before sendPay.
 */
package com.evnelix.charger;

import android.app.Activity;
import android.content.Context;

import com.evnelix.component.MSComponentMananger;
import com.evnelix.proxy.IMSComponent;
import com.evnelix.proxy.IMSPayCallBack;
import com.evnelix.proxy.IMSPayment;
import com.evnelix.proxy.MSPayInfo;
import com.evnelix.proxy.utils.MSLog;
import com.evnelix.proxy.utils.MSReflectUtils;

import java.util.HashMap;

/**
 * payment
 */
public class MSPayment implements IMSPayment, IMSComponent {
	private static String Tag = MSPayment.class.getSimpleName();
	private Object component;
	private IMSPayCallBack payCb;
	/**
	 * Static, so the guard covers every instance; only compPayCb and setIsPaying clear it.
	 */
	private static boolean isPaying;

	private IMSPayCallBack compPayCb = new IMSPayCallBack() {

		@Override
		public void onPayResult(int result, HashMap<String, String> map) {
			MSLog.d(Tag, "MSPayment onPayResult:" + result + "," + isPaying);
			isPaying = false;
			payCb.onPayResult(result, map);
		}
	};

	public static void setIsPaying() {
		isPaying = false;
	}

	@Override
	public void init(Activity act) {
		try {
			component = MSComponentMananger.getInstance().getPayComponent(act);

			MSReflectUtils.invoke(component, "init", new Class[] { Activity.class }, act);
		} catch (Exception e) {
			MSLog.w(Tag, "init err=" + e.toString());
			e.printStackTrace();
		}
	}

	@Override
	public void sendPay(Activity act, MSPayInfo info, IMSPayCallBack payCb) {
		try {
			// Example: if sendPay is called twice before any result arrives, the second call gets
			// 402 with a null map and does not replace payCb.
			if (isPaying) {
				payCb.onPayResult(402, null);
				return;
			}
			this.payCb = payCb;
			isPaying = true;
			MSReflectUtils.invoke(component, "sendPay", new Class[] { Activity.class, MSPayInfo.class, IMSPayCallBack.class }, act, info, compPayCb);
		} catch (Exception e) {
			MSLog.w(Tag, "sendPay err=" + e.toString());
			// Sending the failure through compPayCb also clears isPaying, so a failed reflective
			// call does not block later payments.
			compPayCb.onPayResult(402, null);
		}
	}
}
