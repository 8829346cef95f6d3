/*
 * Copies user fields with a null fallback for each absent key; e.g. data {"user_id":"7"} yields
 * userId "7" and every other field null.
 */
package app.pay.http.parser;

import app.pay.http.model.UserInfo;

import org.json.JSONObject;

public class UserInfoParser implements ResponseParser<UserInfo> {
    @Override
    public UserInfo parse(JSONObject data) {
        UserInfo info = new UserInfo();
        info.userId = data.optString("user_id", null);
        info.userName = data.optString("username", null);
        info.sessionToken = data.optString("access_token", null);
        info.gameUserId = data.optString("game_user_id", null);
        info.type = data.optString("type", null);
        return info;
    }
}
