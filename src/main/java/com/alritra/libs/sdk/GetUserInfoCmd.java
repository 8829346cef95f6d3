/*
 * Ignores the request map and calls the SNSDelegate singleton's getUserInfo.
 */
package com.alritra.libs.sdk;

import java.util.Map;

/**
 * cmd "getUserInfo": SNSDelegate.getUserInfo().
 */
class GetUserInfoCmd implements SDKCmd {
    @Override
    public void run(Map<String, Object> data) {
        SNSDelegate.getInstance().getUserInfo();
    }
}
