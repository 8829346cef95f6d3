/*
 * Passes frituid as text and isPass as an int, so 1.0 or "1" gives 1 and a missing isPass 0.
 */
package com.alritra.libs.sdk;

import java.util.Map;

/**
 * cmd "sendFriendReqVerify": SNSDelegate.sendFriendReqVerify(frituid, isPass).
 */
class SendFriendReqVerifyCmd implements SDKCmd {
    @Override
    public void run(Map<String, Object> data) {
        SNSDelegate.getInstance().sendFriendReqVerify(SDKCmd.getString(data, "frituid"), SDKCmd.getInt(data, "isPass"));
    }
}
