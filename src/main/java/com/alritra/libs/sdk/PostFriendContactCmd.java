/*
 * Ignores the request map and calls the SNSDelegate singleton's getFriendContact.
 */
package com.alritra.libs.sdk;

import java.util.Map;

/**
 * cmd "postFriendContact": SNSDelegate.getFriendContact().
 */
class PostFriendContactCmd implements SDKCmd {
    @Override
    public void run(Map<String, Object> data) {
        SNSDelegate.getInstance().getFriendContact();
    }
}
