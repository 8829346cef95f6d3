/*
 * Reads seven text fields and passes them to the SNSDelegate singleton's setUserInfo in the order
 * name, sex, phone, photo, email, pwd, sdk. Any missing field arrives as "", and a numeric phone
 * sent as a JSON number arrives without ".0".
 */
package com.alritra.libs.sdk;

import java.util.Map;

/**
 * cmd "setUserInfo": SNSDelegate.setUserInfo(name, sex, phone, photo, email, pwd, sdk).
 */
class SetUserInfoCmd implements SDKCmd {
    @Override
    public void run(Map<String, Object> data) {
        SNSDelegate.getInstance().setUserInfo(
                SDKCmd.getString(data, "name"),
                SDKCmd.getString(data, "sex"),
                SDKCmd.getString(data, "phone"),
                SDKCmd.getString(data, "photo"),
                SDKCmd.getString(data, "email"),
                SDKCmd.getString(data, "pwd"),
                SDKCmd.getString(data, "sdk"));
    }
}
