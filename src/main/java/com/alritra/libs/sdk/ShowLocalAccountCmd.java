/*
 * Ignores the request map and calls the SNSDelegate singleton's ShowLocalAccount.
 */
package com.alritra.libs.sdk;

import java.util.Map;

/**
 * cmd "showLocalAccount": SNSDelegate.ShowLocalAccount().
 */
class ShowLocalAccountCmd implements SDKCmd {
    @Override
    public void run(Map<String, Object> data) {
        SNSDelegate.getInstance().ShowLocalAccount();
    }
}
