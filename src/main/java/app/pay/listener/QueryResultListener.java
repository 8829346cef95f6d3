/*
 * Success carries a PayResult; failure carries an error code and message instead.
 */
package app.pay.listener;

import com.ralvador.pay.manager.outdata.PayResult;

/** Result of the order check, or the pay app's own result. */
public interface QueryResultListener {
    void onPayResult(PayResult result);

    void onPayFail(int errorCode, String msg);
}
