/*
 * Reads the four purchase fields as text, each "" when missing, and hands them unchanged to the
 * PayDelegate singleton's buyDanJiProds.
 */
package com.alritra.libs.sdk;

import java.util.Map;

/**
 * cmd "buyDanjiProduct": PayDelegate.buyDanJiProds(productId, userId, prodPrice, appInfo).
 */
class BuyDanjiProudctCmd implements SDKCmd {
    @Override
    public void run(Map<String, Object> data) {
        String productId = SDKCmd.getString(data, "productId");
        String userId = SDKCmd.getString(data, "userId");
        String prodPrice = SDKCmd.getString(data, "prodPrice");
        String appInfo = SDKCmd.getString(data, "appInfo");
        PayDelegate.getInstance().buyDanJiProds(productId, userId, prodPrice, appInfo);
    }
}
