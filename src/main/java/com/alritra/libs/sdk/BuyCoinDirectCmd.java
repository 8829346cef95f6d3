/*
 * Reads the four purchase fields as text and picks the five- or four-argument buyCoinDirect
 * overload by whether the request carries payType.
 */
package com.alritra.libs.sdk;

import java.util.Map;

/**
 * cmd "buyCoinDirect": PayDelegate.buyCoinDirect(productId, userId, prodPrice, appInfo[, payType]).
 */
class BuyCoinDirectCmd implements SDKCmd {
    @Override
    public void run(Map<String, Object> data) {
        String productId = SDKCmd.getString(data, "productId");
        String userId = SDKCmd.getString(data, "userId");
        String prodPrice = SDKCmd.getString(data, "prodPrice");
        String appInfo = SDKCmd.getString(data, "appInfo");
        // Tests only that the key is present: a payType mapped to null still takes the
        // five-argument branch, with "" as its value.
        if (data.containsKey("payType")) {
            PayDelegate.getInstance().buyCoinDirect(productId, userId, prodPrice, appInfo, SDKCmd.getString(data, "payType"));
        } else {
            PayDelegate.getInstance().buyCoinDirect(productId, userId, prodPrice, appInfo);
        }
    }
}
