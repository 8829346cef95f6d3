/*
 * Reads four text parameters from the request and passes them, in the same order, to the
 * PayDelegate singleton's pay.
 */
package com.alritra.libs.sdk;

import java.util.Map;

/**
 * cmd "buy": PayDelegate.pay(productId, userId, prodPrice, appInfo).
 */
class BuyCmd implements SDKCmd {
    @Override
    public void run(Map<String, Object> data) {
        // A missing key arrives as "" and a JSON whole number such as 6.0 arrives as "6", so pay
        // never receives null here.
        String productId = SDKCmd.getString(data, "productId");
        String userId = SDKCmd.getString(data, "userId");
        String prodPrice = SDKCmd.getString(data, "prodPrice");
        String appInfo = SDKCmd.getString(data, "appInfo");
        PayDelegate.getInstance().pay(productId, userId, prodPrice, appInfo);
    }
}
