/*
 * Ignores the request map and calls the SNSDelegate singleton's registerHomeKeyReceiver with no
 * arguments.
 */
package com.alritra.libs.sdk;

import java.util.Map;

/**
 * cmd "registerHomeKeyReceiver": SNSDelegate.registerHomeKeyReceiver().
 */
class RegisterHomeKeyReceiverCmd implements SDKCmd {
    @Override
    public void run(Map<String, Object> data) {
        SNSDelegate.getInstance().registerHomeKeyReceiver();
    }
}
