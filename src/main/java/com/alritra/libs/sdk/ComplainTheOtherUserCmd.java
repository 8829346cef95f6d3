/*
 * Passes userId and type as text, "" when missing, to the static SDKDelegate.complainUser.
 */
package com.alritra.libs.sdk;

import java.util.Map;

/**
 * cmd "complain_the_other_user": SDKDelegate.complainUser(userId, type).
 */
class ComplainTheOtherUserCmd implements SDKCmd {
    @Override
    public void run(Map<String, Object> data) {
        SDKDelegate.complainUser(SDKCmd.getString(data, "userId"), SDKCmd.getString(data, "type"));
    }
}
