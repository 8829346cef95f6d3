/*
 * Ignores the request map and calls the SNSDelegate singleton's upgradeAccount.
 */
package com.alritra.libs.sdk;

import java.util.Map;

/**
 * cmd "upgradeAccount": SNSDelegate.upgradeAccount().
 */
class UpgradeAccountCmd implements SDKCmd {
    @Override
    public void run(Map<String, Object> data) {
        SNSDelegate.getInstance().upgradeAccount();
    }
}
