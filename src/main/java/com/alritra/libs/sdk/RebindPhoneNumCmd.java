/*
 * Collects five text fields and passes them to the SNSDelegate singleton's exchangeMobile in the
 * order phone, authCode, uid, pwd, deviceId; missing fields arrive as "".
 */
package com.alritra.libs.sdk;

import java.util.Map;

/**
 * cmd "rebindPhoneNum": SNSDelegate.exchangeMobile(phone, authCode, uid, pwd, deviceId).
 */
class RebindPhoneNumCmd implements SDKCmd {
    @Override
    public void run(Map<String, Object> data) {
        SNSDelegate.getInstance().exchangeMobile(
                SDKCmd.getString(data, "phone"),
                SDKCmd.getString(data, "authCode"),
                SDKCmd.getString(data, "uid"),
                SDKCmd.getString(data, "pwd"),
                SDKCmd.getString(data, "deviceId"));
    }
}
