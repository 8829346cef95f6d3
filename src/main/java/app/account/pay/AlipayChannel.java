/*
 * Alipay payment channel: a web URL opens in an in-app web page, app parameters go to the Alipay
 * SDK's PayTask, and a web pay URL can be intercepted and turned into a native payment. Outcomes
 * are mapped to PayChannel result codes and sent through notifyResult, which posts them to the
 * callback set by startPay.
 */
package app.account.pay;

import android.app.Activity;
import android.text.TextUtils;

import com.alipay.sdk.app.H5PayCallback;
import com.alipay.sdk.app.PayTask;
import com.alipay.sdk.util.H5PayResultModel;
import com.ralvador.pay.WebSimpleActivity;

import java.util.Map;

import org.json.JSONObject;

public class AlipayChannel extends PayChannel {

    @Override
    public boolean openWapPay(Activity activity, JSONObject params) {
        String url = params.optString("wap_pay_url", "");
        // A missing key gives an empty string, so startPay returns false and no page opens.
        if (url.length() == 0) {
            return false;
        }
        WebSimpleActivity.start(activity, "", url, null);
        return true;
    }

    @Override
    public boolean payWithAppParams(final Activity activity, JSONObject params) {
        final String orderInfo = params.optString("app_pay_params", "");
        if (orderInfo.length() == 0) {
            return false;
        }

        // payV2 blocks until the payment screen finishes, so it runs off the caller's thread; the
        // result is posted from this worker thread.
        new Thread() {
            public void run() {
                PayTask alipay = new PayTask(activity);
                Map<String, String> result = alipay.payV2(orderInfo, true);
                String resultStatus = result.get("resultStatus");
                String code = result.get("memo");
                sendResult(resultStatus, code);
            }
        }.start();
        return true;
    }

    /**
     * Any status that matches neither branch is reported as RESULT_FAIL, with the SDK memo as the
     * message.
     */
    private void sendResult(String resultStatus, String code) {
        int result;
        if (TextUtils.equals(resultStatus, "")) {
            result = RESULT_SUCCESS;
        } else if (TextUtils.equals(resultStatus, "")) {
            result = RESULT_CANCEL;
        } else {
            result = RESULT_FAIL;
        }
        notifyResult(result, code);
    }

    @Override
    public boolean payUrl(Activity activity, String url) {
        // Returns whether the SDK recognized the URL as a payment it will handle; the result
        // arrives later in onPayResult.
        return new PayTask(activity).payInterceptorWithUrl(url, true, new H5PayCallback() {
            @Override
            public void onPayResult(H5PayResultModel result) {
                if (result == null) {
                    notifyResult(RESULT_FAIL, "");
                } else {
                    sendResult(result.getResultCode(), "");
                }
            }
        });
    }

    @Override
    public boolean isSupported() {
        // Always false, whatever the pay type or package name.
        return false;
    }
}
