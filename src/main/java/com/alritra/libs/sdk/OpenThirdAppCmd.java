/*
 * Hands pkgName and scheme as text and othParams as an int to the static
 * FrameworkHelper.openThirdApp; a missing othParams becomes 0 and 1.9 is truncated to 1.
 */
package com.alritra.libs.sdk;

import com.alritra.main.FrameworkHelper;
import java.util.Map;

/**
 * cmd "open_third_app": FrameworkHelper.openThirdApp(pkgName, scheme, othParams).
 */
class OpenThirdAppCmd implements SDKCmd {
    @Override
    public void run(Map<String, Object> data) {
        FrameworkHelper.openThirdApp(SDKCmd.getString(data, "pkgName"), SDKCmd.getString(data, "scheme"), SDKCmd.getInt(data, "othParams"));
    }
}
