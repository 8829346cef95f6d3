/*
 * Forwards uiStyle as text, "" when missing, to the static SDKDelegate.SDKExit.
 */
package com.alritra.libs.sdk;

import java.util.Map;

/**
 * cmd "ask_sdk_exit_ornot": SDKDelegate.SDKExit(uiStyle).
 */
class SDKExitCmd implements SDKCmd {
    @Override
    public void run(Map<String, Object> data) {
        SDKDelegate.SDKExit(SDKCmd.getString(data, "uiStyle"));
    }
}
