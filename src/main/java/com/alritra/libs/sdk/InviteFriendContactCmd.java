/*
 * Ignores the request map and calls the SNSDelegate singleton's inviteFriendContact with no
 * arguments.
 */
package com.alritra.libs.sdk;

import java.util.Map;

/**
 * cmd "inviteFriendContact": SNSDelegate.inviteFriendContact().
 */
class InviteFriendContactCmd implements SDKCmd {
    @Override
    public void run(Map<String, Object> data) {
        SNSDelegate.getInstance().inviteFriendContact();
    }
}
