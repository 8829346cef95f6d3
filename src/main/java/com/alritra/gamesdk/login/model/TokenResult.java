/*
 * Pulls the token string out of the reply's result object.
 */
package com.alritra.gamesdk.login.model;

import com.alritra.gamesdk.model.response.ResultBase;

import org.json.JSONObject;

/**
 * 返回登录token的接口结果
 */
public class TokenResult extends ResultBase<TokenResult> {
    public String token = null;

    @Override
    protected void parseResult(JSONObject result) {
        // The null fallback makes a missing token null rather than an empty string.
        this.token = result.optString("token", null);
    }
}
