/*
 * Ignores the request map and forwards to the SNSDelegate singleton's bindMobile with no
 * arguments.
 */
package com.alritra.libs.sdk;

import java.util.Map;

/**
 * cmd "bindMobile": SNSDelegate.bindMobile().
 */
class BindMobileCmd implements SDKCmd {
    @Override
    public void run(Map<String, Object> data) {
        SNSDelegate.getInstance().bindMobile();
    }
}
