/*
 * Callback that MorePayListActivity fires when a pay button or a close control is tapped.
 */
package com.pelvitix.proxy.listener;

public interface PayListClickListener {
    /**
     * 支付按钮点击回调
     */
    void onPayListClick(String clickTag,String purchaseType,String orderUrl);
}
