/*
 * Plain holder for the user fields a login yields; all start null, and because it is Serializable
 * it can go into a Bundle or Intent extra as a whole.
 */
package com.alritra.gamesdk.login.model.data;

import java.io.Serializable;

/**
 * 登录返回的用户信息
 */
public class LoginInfo implements Serializable {
    public String userId = null;
    public String token = null;
    public String userName = null;
    public String mobile = null;
    public String userPwd = null;
    public String appId = null;
    public String snsId = null;
    public String snsName = null;
    public String snsPic = null;
    public String snsSex = null;
    public String authorCode = null;
}
