/*
 * Hands pkgName and scheme as text and othParams as an int to the static
 * FrameworkHelper.thirdAppInstallOrNot; a missing othParams is sent as 0.
 */
package com.alritra.libs.sdk;

import com.alritra.main.FrameworkHelper;
import java.util.Map;

/**
 * cmd "third_app_install_or_not": FrameworkHelper.thirdAppInstallOrNot(pkgName, scheme, othParams).
 */
class ThirdAppInstallOrNotCmd implements SDKCmd {
    @Override
    public void run(Map<String, Object> data) {
        FrameworkHelper.thirdAppInstallOrNot(SDKCmd.getString(data, "pkgName"), SDKCmd.getString(data, "scheme"), SDKCmd.getInt(data, "othParams"));
    }
}
