/*
 * Extends the shared result parser for the login call so the response is decoded into typed fields
 * up front. The whole result object becomes a LoginInfo, and each usable entry of its userList
 * array becomes a ServerUserInfo in bindList.
 */
package com.alritra.gamesdk.login.model;

import com.alritra.gamesdk.login.model.data.LoginInfo;
import com.alritra.gamesdk.login.model.data.ServerUserInfo;
import com.alritra.gamesdk.model.response.ResultBase;
import com.alritra.gamesdk.util.Util;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 针对login接口进行了扩充，提前进行了解析
 */
public class LoginResult extends ResultBase<LoginResult> implements Serializable{
    public LoginInfo loginInfo = null;//登陆信息
    /**
     * Stays null, not empty, when userList is missing or empty or yields no parsable entries, so
     * callers must null-check it.
     */
    public ArrayList<ServerUserInfo> bindList = null;//服务器返回的绑定列表
    public String exitSDK = null;
    public boolean disableDuokuAds = false;//是否禁用多酷广告

    @Override
    protected void parseResult(JSONObject result) {
        // optString returns an empty string, not null, when the key is absent, so this field is
        // never null after parsing.
        this.exitSDK = result.optString("exitSDK");
        this.disableDuokuAds = result.optBoolean("disableDuokuAds", false);
        // The whole result object, not a nested field, is mapped onto LoginInfo.
        this.loginInfo = Util.fromJson(result.toString(), LoginInfo.class);
        JSONArray json = result.optJSONArray("userList");
        if (json != null && json.length() > 0) {
            for (int i = 0; i < json.length(); i++) {
                JSONObject u = json.optJSONObject(i);
                // Entries that are not objects, or that Util.fromJson turns into null, are
                // skipped. The list is created only when the first entry is added.
                if (u != null) {
                    ServerUserInfo serverUserInfo = Util.fromJson(u.toString(), ServerUserInfo.class);
                    if (serverUserInfo != null) {
                        if (this.bindList == null) {
                            this.bindList = new ArrayList<>();
                        }
                        this.bindList.add(serverUserInfo);
                    }
                }
            }
        }
    }
}
