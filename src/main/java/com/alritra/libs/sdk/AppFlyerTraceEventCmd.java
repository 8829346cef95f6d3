/*
 * Forwards login, registration and purchase events to the AppsFlyer SDK, building each event's
 * value map from the request map, and does nothing when FrameworkHelper reports AppsFlyer
 * disabled.
 */
package com.alritra.libs.sdk;

import com.appsflyer.AppsFlyerLib;
import com.alritra.framework.util.Log;
import com.alritra.main.FrameworkHelper;

import java.util.HashMap;
import java.util.Map;

class AppFlyerTraceEventCmd implements SDKCmd {
    @Override
    public void run(Map<String, Object> paramMap) {
        // The log comes before the enabled check, so requests are logged even when tracking is
        // off.
        Log.i(TAG, "run-map:" + paramMap.get("cmd"));
        if (!FrameworkHelper.isAppFlyerEnabled()) {
            return;
        }

        // The "event" key is required; an event name that matches no branch sends nothing.
        String event = paramMap.get("event").toString();
        if ("af_login".equals(event)) {
            AppsFlyerLib.getInstance().trackEvent(FrameworkHelper.getApplicationContext(), "af_login", null);
        } else if ("af_complete_registration".equals(event)) {
            // loginType is read, and so required, only for registration events.
            String loginType = paramMap.get("loginType").toString();
            Map<String, Object> eventValue = new HashMap<String, Object>();
            eventValue.put("af_registration_method", loginType);
            AppsFlyerLib.getInstance().trackEvent(FrameworkHelper.getApplicationContext(), "af_complete_registration", eventValue);
        } else if ("af_purchase".equals(event)) {
            // prodPrice arrives as a number (6.0) or text ("6"); the revenue is its whole part.
            int prodPrice = (int) Double.parseDouble(paramMap.get("prodPrice").toString());
            // prodId and orderId must be present for purchases; orderId is sent under both
            // order_id and af_receipt_id.
            String prodId = paramMap.get("prodId").toString();
            String orderId = paramMap.get("orderId").toString();
            Map<String, Object> eventValue = new HashMap<String, Object>();
            // For example, a prodPrice of "6.9" gives a revenue of 6, and quantity is fixed at 1.
            eventValue.put("af_revenue", prodPrice);
            eventValue.put("af_currency", "CNY"); //货币单位, 人民币
            eventValue.put("af_quantity", 1); //数量
            eventValue.put("af_content_id", prodId);
            eventValue.put("order_id", orderId);
            eventValue.put("af_receipt_id", orderId);
            AppsFlyerLib.getInstance().trackEvent(FrameworkHelper.getApplicationContext(), "af_purchase", eventValue);
        }
    }
}
