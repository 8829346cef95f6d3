/*
 * Passes session, type and owner as text, each "" when missing, to the SNSDelegate singleton's
 * getRank in that order.
 */
package com.alritra.libs.sdk;

import java.util.Map;

/**
 * cmd "getRank": SNSDelegate.getRank(session, type, owner).
 */
class GetRankCmd implements SDKCmd {
    @Override
    public void run(Map<String, Object> data) {
        SNSDelegate.getInstance().getRank(SDKCmd.getString(data, "session"), SDKCmd.getString(data, "type"), SDKCmd.getString(data, "owner"));
    }
}
