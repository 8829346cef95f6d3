/*
 * Plain Serializable holder for one account returned by the server; every field is a string, coins
 * and coupon included.
 */
package com.alritra.gamesdk.login.model.data;

import java.io.Serializable;

/**
 * 服务器返回的同手机号绑定账号
 */
public class ServerUserInfo implements Serializable {
    public String id = null;
    public String userName = null;
    public String mobile = null;
    public String token = null;
    public String purl = null;
    public String coins = null;
    public String coupon = null;

    @Override
    public String toString() {
        // The token field is left out of this text.
        return "ServerUserInfo{id=" + id + ", userName=" + userName + ", mobile=" + mobile
                + ", purl=" + purl + ", coins=" + coins + ", coupon=" + coupon + "}";
    }
}
