/*
 * Turns the old login reply's result object into an InfoV3.
 */
package com.alritra.gamesdk.login.v3;

import com.alritra.gamesdk.model.response.ResultBase;

import org.json.JSONObject;

/**
 * 老版登录结果，infoV3 为其中的用户信息
 */
public class LoginResultV3 extends ResultBase<LoginResultV3> {
    public InfoV3 infoV3 = null;

    @Override
    protected void parseResult(JSONObject result) {
        // infoV3 is always made here, so it is never null after parsing; a missing mobile gives an
        // empty string.
        infoV3 = new InfoV3();
        infoV3.mobile = result.optString("mobile");
    }

    public static class InfoV3 {
        public String mobile = null;
    }
}
