/*
 * Two callbacks reporting whether a charge succeeded or failed.
 */
package com.pelvitix.proxy.listener;

public interface PayOrderClickListener {
    /**
     * 页面关闭回调
     */
    void onPayChargeOk();

    void onPayChargeFail();
}
