/*
 * Ignores the request map and calls the SNSDelegate singleton's jumpAppMarket.
 */
package com.alritra.libs.sdk;

import java.util.Map;

/**
 * cmd "jumpAppMarket": SNSDelegate.jumpAppMarket().
 */
class jumpAppMarketCmd implements SDKCmd {
    @Override
    public void run(Map<String, Object> data) {
        SNSDelegate.getInstance().jumpAppMarket();
    }
}
