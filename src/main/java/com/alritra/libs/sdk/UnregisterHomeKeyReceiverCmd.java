/*
 * Ignores the request map and calls the SNSDelegate singleton's unregisterHomeKeyReceiver with no
 * arguments.
 */
package com.alritra.libs.sdk;

import java.util.Map;

/**
 * cmd "unregisterHomeKeyReceiver": SNSDelegate.unregisterHomeKeyReceiver().
 */
class UnregisterHomeKeyReceiverCmd implements SDKCmd {
    @Override
    public void run(Map<String, Object> data) {
        SNSDelegate.getInstance().unregisterHomeKeyReceiver();
    }
}
