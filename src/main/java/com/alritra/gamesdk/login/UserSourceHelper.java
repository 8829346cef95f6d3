/*
 * Stores the login source recorded for each user id in the "user_source" key-value reader, and
 * decides from that source whether an account is shown.
 */
package com.alritra.gamesdk.login;

import android.text.TextUtils;

import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.data.LocalKVReader;
import com.alritra.gamesdk.data.Reader;
import com.alritra.gamesdk.login.model.data.LoginConfig;
import com.alritra.gamesdk.util.SDKLog;

public class UserSourceHelper {

    private static Reader userSource = LocalKVReader.getInstance().get("user_source");

    public static String get(String key){
        return userSource.read(key);
    }

    /**
     * Returns true, meaning shown, when no source is recorded or the source is one of the seven
     * listed types; any other source gives false.
     */
    private static boolean hideOrNot(String userId) {

        String userSourceType = get(userId);

        boolean hide = false;

        if (!TextUtils.isEmpty(userSourceType)) {

            if (userSourceType.equals("tyGuest") || userSourceType.equals("tyAccount") || userSourceType.equals("tyOneKey") || userSourceType.equals("tyOld") || userSourceType.equals("weixin") || userSourceType.equals("weixinPay") || userSourceType.equals("tyId")) {
                hide = false;
            } else {
                hide = true;
                SDKLog.i("user id source type : " + userSourceType + "   hide!");
            }

        } else {
            hide = false;
        }

        return !hide;
    }

    /**
     * Every id is visible when the login config sets snsIdVisible. Otherwise, or when there is no
     * config, the recorded source decides.
     */
    public static boolean visible(String id) {

        boolean visible = false;

        LoginConfig loginConfig = SDKWrapper.getInstance().getLoginConfig();

        if (loginConfig != null) {
            visible = loginConfig.snsIdVisible;
        } else {
            SDKLog.i("has no config");
        }

        if (visible) {
            return true;
        } else {
            return hideOrNot(id);
        }
    }

    /**
     * Returns the Reader so callers can chain commit, as saveLoginInfo does.
     */
    public static Reader write(String id, String source) {
        return userSource.write(id, source);
    }
}
