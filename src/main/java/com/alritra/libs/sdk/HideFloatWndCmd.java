/*
 * Ignores the request map and calls the SNSDelegate singleton's hideFloatCrossWnd.
 */
package com.alritra.libs.sdk;

import java.util.Map;

/**
 * cmd "hideFloatWnd": SNSDelegate.hideFloatCrossWnd().
 */
class HideFloatWndCmd implements SDKCmd {
    @Override
    public void run(Map<String, Object> data) {
        SNSDelegate.getInstance().hideFloatCrossWnd();
    }
}
