/*
 * Passes phone as text and type as an int, so a JSON 2.0 and the text "2" both reach
 * getV6VerfyCode as 2, and a missing type as 0.
 */
package com.alritra.libs.sdk;

import java.util.Map;

/**
 * cmd "getV6VerifyCodeByPhoneNum": SNSDelegate.getV6VerfyCode(phone, type).
 */
class GetV6VerifyCodeByPhoneNumCmd implements SDKCmd {
    @Override
    public void run(Map<String, Object> data) {
        SNSDelegate.getInstance().getV6VerfyCode(SDKCmd.getString(data, "phone"), SDKCmd.getInt(data, "type"));
    }
}
