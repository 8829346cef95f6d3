/*
 * Forwards uid as text to the SNSDelegate singleton's deleteFriend; a missing uid is sent as "".
 */
package com.alritra.libs.sdk;

import java.util.Map;

/**
 * cmd "deleteFriend": SNSDelegate.deleteFriend(uid).
 */
class DeleteFriendCmd implements SDKCmd {
    @Override
    public void run(Map<String, Object> data) {
        SNSDelegate.getInstance().deleteFriend(SDKCmd.getString(data, "uid"));
    }
}
