/*
 * Plain holder for the login way settings; every switch is false and every reference null until
 * set, so sdks is null, not empty, when no list was given.
 */
package com.alritra.gamesdk.login.model.data;

import java.util.ArrayList;

/**
 * 登录方式配置：服务器下发，失败时由本地配置生成
 */
public class LoginConfig {
    public boolean account = false;
    public boolean lotteries = false;
    public boolean local = false;
    public boolean single = false;
    public boolean snsIdVisible = false;
    public String forceLogin = null;
    public String tips = null;
    public ArrayList<SdkInfo> sdks = null;

    public static class SdkInfo {
        public String name = null;
        public String label = null;
        public boolean force = false;
    }
}
