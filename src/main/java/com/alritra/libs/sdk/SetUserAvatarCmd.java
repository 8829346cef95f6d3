/*
 * Ignores the request map and calls the SNSDelegate singleton's setUserAvatar.
 */
package com.alritra.libs.sdk;

import java.util.Map;

/**
 * cmd "setUserAvatar": SNSDelegate.setUserAvatar().
 */
class SetUserAvatarCmd implements SDKCmd {
    @Override
    public void run(Map<String, Object> data) {
        SNSDelegate.getInstance().setUserAvatar();
    }
}
