/*
 * Forwards type as text, "" when missing, to the SNSDelegate singleton's LoginByType.
 */
package com.alritra.libs.sdk;

import java.util.Map;

/**
 * cmd "loginByType": SNSDelegate.LoginByType(type).
 */
class LoginByTypeCmd implements SDKCmd {
    @Override
    public void run(Map<String, Object> data) {
        SNSDelegate.getInstance().LoginByType(SDKCmd.getString(data, "type"));
    }
}
