/*
 * Ignores the request map and calls the SNSDelegate singleton's GetGameLoginType.
 */
package com.alritra.libs.sdk;

import java.util.Map;

/**
 * cmd "getGameLoginType": SNSDelegate.GetGameLoginType().
 */
class GetGameLoginTypeCmd implements SDKCmd {
    @Override
    public void run(Map<String, Object> data) {
        SNSDelegate.getInstance().GetGameLoginType();
    }
}
