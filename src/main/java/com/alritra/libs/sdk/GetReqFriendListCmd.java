/*
 * Ignores the request map and calls the SNSDelegate singleton's getReqAddFriendList.
 */
package com.alritra.libs.sdk;

import java.util.Map;

/**
 * cmd "getReqFriendList": SNSDelegate.getReqAddFriendList().
 */
class GetReqFriendListCmd implements SDKCmd {
    @Override
    public void run(Map<String, Object> data) {
        SNSDelegate.getInstance().getReqAddFriendList();
    }
}
