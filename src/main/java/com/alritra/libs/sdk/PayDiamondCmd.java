/*
 * Reads the four purchase fields as text and picks the five- or four-argument payDiamond overload
 * by whether payType is present.
 */
package com.alritra.libs.sdk;

import java.util.Map;

/**
 * cmd "payDiamond": PayDelegate.payDiamond(productId, userId, prodPrice, appInfo[, payType]).
 */
class PayDiamondCmd implements SDKCmd {
    @Override
    public void run(Map<String, Object> data) {
        String productId = SDKCmd.getString(data, "productId");
        String userId = SDKCmd.getString(data, "userId");
        String prodPrice = SDKCmd.getString(data, "prodPrice");
        String appInfo = SDKCmd.getString(data, "appInfo");
        // Only key presence matters: a payType mapped to null still takes this branch and passes
        // "".
        if (data.containsKey("payType")) {
            PayDelegate.getInstance().payDiamond(productId, userId, prodPrice, appInfo, SDKCmd.getString(data, "payType"));
        } else {
            PayDelegate.getInstance().payDiamond(productId, userId, prodPrice, appInfo);
        }
    }
}
