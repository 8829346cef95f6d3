// Stand-in for the Alipay SDK's PayTask (com.alipay.sdk, a billing service not served on Maven
// Central or Debian). It reaches no payment service: every payment answers unpaid, as the user
// leaving the cashier ("6001"), unless a test has called setNextResult itself.
package com.alipay.sdk.app;

import android.app.Activity;

import com.alipay.sdk.util.H5PayResultModel;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static String nextStatus = "6001";

    public PayTask(Activity activity) {
    }

    /** For tests only: the status the next payment answers ("9000" paid). */
    public static void setNextResult(String resultStatus) {
        nextStatus = resultStatus;
    }

    private static String takeStatus() {
        String status = nextStatus;
        nextStatus = "6001";
        return status;
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", takeStatus());
        result.put("memo", "");
        result.put("result", "");
        return result;
    }

    /** Takes only Alipay cashier pages (alipay.com); answers unpaid for them. */
    public boolean payInterceptorWithUrl(String url, boolean showLoading, H5PayCallback callback) {
        if (url == null || !url.contains("alipay.com")) {
            return false;
        }
        callback.onPayResult(new H5PayResultModel(takeStatus()));
        return true;
    }
}
