/*
 * Reads the SMS upload settings out of the reply's result object into an SMSConfigInfo.
 */
package com.alritra.gamesdk.login.model;

import com.alritra.gamesdk.login.model.data.SMSConfigInfo;
import com.alritra.gamesdk.model.response.ResultBase;

import org.json.JSONObject;

/**
 * 短信上行的配置（端口、短信内容、绑定单号）
 */
public class SMSConfigResult extends ResultBase<SMSConfigResult> {
    public SMSConfigInfo configInfo = null;

    @Override
    protected void parseResult(JSONObject result) {
        JSONObject info = result.optJSONObject("configInfo");
        // configInfo stays null when the key is missing or is not an object; a present object that
        // lacks a field gives an empty string for it, not null.
        if (info != null) {
            configInfo = new SMSConfigInfo();
            configInfo.port = info.optString("port");
            configInfo.sms = info.optString("sms");
            configInfo.bindOrderId = info.optString("bindOrderId");
        }
    }
}
