/*
 * Ignores the request map and calls the static FrameworkHelper.hideSplashView.
 */
package com.alritra.libs.sdk;

import com.alritra.main.FrameworkHelper;
import java.util.Map;

/**
 * cmd "hideSplashView": FrameworkHelper.hideSplashView().
 */
class HideSplashViewCmd implements SDKCmd {
    @Override
    public void run(Map<String, Object> data) {
        FrameworkHelper.hideSplashView();
    }
}
