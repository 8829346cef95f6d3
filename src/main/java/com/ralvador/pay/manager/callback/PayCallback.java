/*
 * Delivers a payment outcome to the game: a PayResult on success, a coded failure, or a
 * cancellation.
 */
package com.ralvador.pay.manager.callback;

import com.ralvador.pay.manager.outdata.PayResult;

/** Pay result handed to the game. */
public interface PayCallback {
    void onPaySuccess(PayResult result);

    void onPayFail(int errCode, String msg);

    void onPayCancel();
}
