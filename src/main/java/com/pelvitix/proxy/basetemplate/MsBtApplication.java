/*
 * Connects the host's application lifecycle to the PayApp base class and receives its init result.
 * onProxyCreate runs the base onCreate and turns on debug output in the XiYouPay manager. A failed
 * init is retried through that manager, but only a limited number of times.
 */
package com.pelvitix.proxy.basetemplate;

import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;

import com.evnelix.proxy.IMSApplication;
import com.ralvador.pay.PayApp;
import com.ralvador.pay.manager.XiYouPay;

public class MsBtApplication extends PayApp implements IMSApplication {

    /**
     * The post-decrement test passes while the value is 3, 2 or 1. The first three failures each
     * start a new init, and the fourth failure stops retrying.
     */
    private int reTryCount = 3;
    @Override
    public void onProxyCreate(Context context) {
        super.onCreate();
        XiYouPay.getInstance().debugAble(true);
    }

    @Override
    public void onProxyAttachBaseContext(Context context) {
        super.attachBaseContext(context);
    }

    @Override
    public void onProxyConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onInitSuccess() {
        Log.i("KRMS","初始化成功，可进行后续操作");
    }

    @Override
    public void onInitFail(int errCode, String msg) {
        Log.i("KRMS","初始化失败，需要重试" + errCode +"  "+ msg);
        if (reTryCount -- > 0 ){
            XiYouPay.getInstance().init(this);
        }
    }
}
