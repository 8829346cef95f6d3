/*
 * Success hands over the parsed PayParams; failure gives a code and a message.
 */
package app.pay.listener;

import app.pay.http.model.PayParams;

/** Order placement result. */
public interface PayResultListener {
    void onOrderPlaced(PayParams payParams);

    void onPlaceOrderFail(int errorCode, String msg);
}
