/*
 * Ignores the request map and calls the SNSDelegate singleton's logoutAccount.
 */
package com.alritra.libs.sdk;

import java.util.Map;

/**
 * cmd "logoutAccount": SNSDelegate.logoutAccount().
 */
class LogoutAccountCmd implements SDKCmd {
    @Override
    public void run(Map<String, Object> data) {
        SNSDelegate.getInstance().logoutAccount();
    }
}
