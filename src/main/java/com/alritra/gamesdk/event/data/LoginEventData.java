/*
 * Carries one request to a named SDK, with the context and whichever of the login, exit or extend
 * callbacks apply to it.
 */
package com.alritra.gamesdk.event.data;

import android.content.Context;

import com.alritra.gamesdk.api.SDKCallBack;

public class LoginEventData {

    /** A login, exit or extend request to a third-party SDK. */
    public static class Login {
        public String sdkName;
        public Context context;
        public SDKCallBack.Login login;
        public SDKCallBack.Exit exit;
        public SDKCallBack.Extend extend;
        public String thirdExtendInfo;
    }
}
