/*
 * Ignores the request map and calls the SNSDelegate singleton's openFloatCrossWnd.
 */
package com.alritra.libs.sdk;

import java.util.Map;

/**
 * cmd "openFloatWnd": SNSDelegate.openFloatCrossWnd().
 */
class OpenFloatWndCmd implements SDKCmd {
    @Override
    public void run(Map<String, Object> data) {
        SNSDelegate.getInstance().openFloatCrossWnd();
    }
}
