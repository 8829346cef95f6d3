/*
 * Forwards url as text, "" when missing, to the SNSDelegate singleton's updateServer.
 */
package com.alritra.libs.sdk;

import java.util.Map;

/**
 * cmd "updateUrl": SNSDelegate.updateServer(url).
 */
class UpdateUrlCmd implements SDKCmd {
    @Override
    public void run(Map<String, Object> data) {
        SNSDelegate.getInstance().updateServer(SDKCmd.getString(data, "url"));
    }
}
