/*
 * Receives the outcome of initialisation: success, or failure with a code and message.
 */
package com.ralvador.pay.manager.callback;

/** Result of XiYouPay.init. */
public interface InitCallback {
    void onInitSuccess();

    void onInitFail(int errCode, String msg);
}
