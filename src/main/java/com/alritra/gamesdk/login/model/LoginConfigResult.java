/*
 * Turns a reply's result object into a LoginConfig; parseResult overrides the ResultBase hook.
 */
package com.alritra.gamesdk.login.model;

import com.alritra.gamesdk.login.model.data.LoginConfig;
import com.alritra.gamesdk.model.response.ResultBase;
import com.google.gson.Gson;

import org.json.JSONObject;

/**
 * 服务器下发的登录方式配置
 */
public class LoginConfigResult extends ResultBase<LoginConfigResult> {
    /**
     * Null until parseResult runs, so readers must check it.
     */
    public LoginConfig loginConfig = null;

    @Override
    protected void parseResult(JSONObject result) {
        // The JSON object is turned back into text so Gson can map its fields by name onto
        // LoginConfig.
        loginConfig = new Gson().fromJson(result.toString(), LoginConfig.class);
    }
}
