/*
 * Callbacks for an order request: the order type and response bean on success, or a failure
 * message.
 */
package com.pelvitix.proxy.listener;

import com.pelvitix.proxy.bean.PayOrderResBen;

public interface PayOrderListener {
    void onPayOrderSuccess(String orderType,PayOrderResBen resBen);
    void onPayOrderFailed(String msg);
}
