/*
 * Ignores the request map and calls the SNSDelegate singleton's getNearByList.
 */
package com.alritra.libs.sdk;

import java.util.Map;

/**
 * cmd "getNearbyPlayer": SNSDelegate.getNearByList().
 */
class GetNearbyPlayerListCmd implements SDKCmd {
    @Override
    public void run(Map<String, Object> data) {
        SNSDelegate.getInstance().getNearByList();
    }
}
