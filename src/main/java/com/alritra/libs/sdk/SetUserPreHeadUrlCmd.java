/*
 * Forwards url as text, "" when missing, to the SNSDelegate singleton's setPreHeadUrl.
 */
package com.alritra.libs.sdk;

import java.util.Map;

/**
 * cmd "setPreHead": SNSDelegate.setPreHeadUrl(url).
 */
class SetUserPreHeadUrlCmd implements SDKCmd {
    @Override
    public void run(Map<String, Object> data) {
        SNSDelegate.getInstance().setPreHeadUrl(SDKCmd.getString(data, "url"));
    }
}
