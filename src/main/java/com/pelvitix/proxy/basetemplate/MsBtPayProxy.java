/*
 * Forwards payment init and sendPay to the MsBtSdk singleton. init must run first, because sendPay
 * there reports code 400 while the singleton is not yet initialised.
 */
package com.pelvitix.proxy.basetemplate;

import android.app.Activity;

import com.evnelix.proxy.IMSComponent;
import com.evnelix.proxy.IMSPayCallBack;
import com.evnelix.proxy.IMSPayment;
import com.evnelix.proxy.MSPayInfo;

public final class MsBtPayProxy implements IMSPayment, IMSComponent {

    @Override
    public void sendPay(Activity activity, MSPayInfo payInfo, IMSPayCallBack callback) {
        MsBtSdk.getInstance().sendPay(activity, payInfo, callback);
    }

    @Override
    public void init(Activity activity) {
        MsBtSdk.getInstance().init(activity);
    }
}
