/*
 * Ignores the request map and calls the SNSDelegate singleton's postLifePic.
 */
package com.alritra.libs.sdk;

import java.util.Map;

/**
 * cmd "postLifePic": SNSDelegate.postLifePic().
 */
class PostLifePicCmd implements SDKCmd {
    @Override
    public void run(Map<String, Object> data) {
        SNSDelegate.getInstance().postLifePic();
    }
}
