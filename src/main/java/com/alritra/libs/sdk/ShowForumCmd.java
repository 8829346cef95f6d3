/*
 * Forwards url as text, "" when missing, to the BBSDelegate singleton's showBBS.
 */
package com.alritra.libs.sdk;

import java.util.Map;

/**
 * cmd "showForum": BBSDelegate.showBBS(url).
 */
class ShowForumCmd implements SDKCmd {
    @Override
    public void run(Map<String, Object> data) {
        BBSDelegate.getInstance().showBBS(SDKCmd.getString(data, "url"));
    }
}
