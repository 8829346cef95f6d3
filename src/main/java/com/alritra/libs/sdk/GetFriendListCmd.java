/*
 * Ignores the request map and calls the SNSDelegate singleton's getFriendList.
 */
package com.alritra.libs.sdk;

import java.util.Map;

/**
 * cmd "getFriendList": SNSDelegate.getFriendList().
 */
class GetFriendListCmd implements SDKCmd {
    @Override
    public void run(Map<String, Object> data) {
        SNSDelegate.getInstance().getFriendList();
    }
}
