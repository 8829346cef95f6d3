/*
 * Reads "uid" with SDKCmd.getString and hands it to the shared SNSDelegate; nothing is returned.
 */
package com.alritra.libs.sdk;

import java.util.Map;

/**
 * cmd "addFriend": SNSDelegate.addFriend(uid).
 */
class AddFriendCmd implements SDKCmd {
    @Override
    public void run(Map<String, Object> data) {
        SNSDelegate.getInstance().addFriend(SDKCmd.getString(data, "uid"));
    }
}
