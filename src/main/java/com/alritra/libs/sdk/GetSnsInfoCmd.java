/*
 * Forwards loginType as text, "" when missing, to the SNSDelegate singleton's getSnsInfo.
 */
package com.alritra.libs.sdk;

import java.util.Map;

/**
 * cmd "getSnsInfo": SNSDelegate.getSnsInfo(loginType).
 */
class GetSnsInfoCmd implements SDKCmd {
    @Override
    public void run(Map<String, Object> data) {
        SNSDelegate.getInstance().getSnsInfo(SDKCmd.getString(data, "loginType"));
    }
}
