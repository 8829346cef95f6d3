/*
 * Takes "uid" from the command data through SDKCmd.getString and passes it to the shared
 * SNSDelegate for binding.
 */
package com.alritra.libs.sdk;

import java.util.Map;

/**
 * cmd "bindBySnsId": SNSDelegate.bindBySnsId(uid).
 */
class BindBySnsIdCmd implements SDKCmd {
    @Override
    public void run(Map<String, Object> data) {
        SNSDelegate.getInstance().bindBySnsId(SDKCmd.getString(data, "uid"));
    }
}
