/*
 * Ignores the request map and calls the SNSDelegate singleton's Login.
 */
package com.alritra.libs.sdk;

import java.util.Map;

/**
 * cmd "login": SNSDelegate.Login().
 */
class LoginCmd implements SDKCmd {
    @Override
    public void run(Map<String, Object> data) {
        SNSDelegate.getInstance().Login();
    }
}
