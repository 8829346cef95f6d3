/*
 * Passes strExtend and strParam as text, each "" when missing, to the SNSDelegate singleton's
 * thirdExtend.
 */
package com.alritra.libs.sdk;

import java.util.Map;

/**
 * cmd "thirdExtend": SNSDelegate.thirdExtend(strExtend, strParam).
 */
class ThirdExtendCmd implements SDKCmd {
    @Override
    public void run(Map<String, Object> data) {
        SNSDelegate.getInstance().thirdExtend(SDKCmd.getString(data, "strExtend"), SDKCmd.getString(data, "strParam"));
    }
}
