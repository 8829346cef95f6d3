// Stand-in for the Alipay SDK's PayTask (com.alipay.sdk, a billing service not served on Maven
// Central or Debian). It reaches no payment service: every payment answers unpaid, as the user
// leaving the cashier ("6001").
package com.alipay.sdk.app;

import android.app.Activity;

import com.alipay.sdk.util.H5PayResultModel;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static final String UNPAID = "6001";

    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        // Returns at once without showing any cashier, whereas the SDK's payV2 blocks until the
        // user leaves the cashier.
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", UNPAID);
        result.put("memo", "");
        result.put("result", "");
        return result;
    }

    /** Takes only Alipay cashier pages (alipay.com); answers unpaid for them. */
    public boolean payInterceptorWithUrl(String url, boolean showLoading, H5PayCallback callback) {
        if (url == null || !url.contains("alipay.com")) {
            return false;
        }
        callback.onPayResult(new H5PayResultModel(UNPAID));
        return true;
    }
}
