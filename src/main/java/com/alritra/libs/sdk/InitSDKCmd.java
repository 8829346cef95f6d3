/*
 * Reads url as text and mode as an int, so 1.0 becomes 1 and a missing mode 0, before the static
 * SDKDelegate.initSdk.
 */
package com.alritra.libs.sdk;

import java.util.Map;

/**
 * cmd "initSdk": SDKDelegate.initSdk(url, mode).
 */
class InitSDKCmd implements SDKCmd {
    @Override
    public void run(Map<String, Object> data) {
        SDKDelegate.initSdk(SDKCmd.getString(data, "url"), SDKCmd.getInt(data, "mode"));
    }
}
