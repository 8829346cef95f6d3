/*
 * Callbacks for a pay-list request: the payment entries on success, or a failure message.
 */
package com.pelvitix.proxy.listener;

import com.pelvitix.proxy.bean.PayListResBean;

import java.util.List;

public interface PayListListener {
    void onPayListSuccess(List<PayListResBean.ResBean> resBeans);
    void onPayListFailed(String msg);
}
