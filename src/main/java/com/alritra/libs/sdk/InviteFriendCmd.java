/*
 * Ignores the request map and calls the SNSDelegate singleton's inviteFriend.
 */
package com.alritra.libs.sdk;

import java.util.Map;

/**
 * cmd "inviteFriend": SNSDelegate.inviteFriend().
 */
class InviteFriendCmd implements SDKCmd {
    @Override
    public void run(Map<String, Object> data) {
        SNSDelegate.getInstance().inviteFriend();
    }
}
