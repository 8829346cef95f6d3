/*
 * Answers the command with a single info log line under SDKCmd's shared TAG and returns without
 * reading the request or calling any delegate.
 */
package com.alritra.libs.sdk;

import com.alritra.framework.util.Log;

import java.util.Map;

/**
 * cmd "getProductlist": no delegate, SDK call or reply type exists for a product list (the pay
 * server names each product only when it is bought), so the command is only logged.
 */
class GetProductlistCmd implements SDKCmd {
    @Override
    public void run(Map<String, Object> data) {
        Log.i(TAG, "getProductlist: no product list in this SDK");
    }
}
