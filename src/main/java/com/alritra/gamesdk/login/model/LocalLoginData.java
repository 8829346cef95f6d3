/*
 * A Realm-stored record of one remembered account, keyed by id. Two factory methods build
 * unmanaged instances, one from a login response and one from an entry of a server bind list. Both
 * stamp time with the current epoch milliseconds as a decimal string and clear isOldData.
 * LocalLoginDataWrapper copies these fields out to a plain object and back.
 */
package com.alritra.gamesdk.login.model;

import com.alritra.gamesdk.login.model.data.LoginInfo;
import com.alritra.gamesdk.login.model.data.ServerUserInfo;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.RealmClass;

@RealmClass
public class LocalLoginData extends RealmObject {

    /**
     * Realm primary key, so no two stored records can share an id; both factories fill it from the
     * server's user id.
     */
    @PrimaryKey private String id;
    private String name;
    private String coins;
    private String juan;
    private String token;
    private String pwd;
    private String phone;
    /**
     * Holds System.currentTimeMillis() joined with an empty string, so it is a number kept as
     * text, not a long.
     */
    private String time;
    private String picUrl;
    /**
     * Defaults to false, and both factories also set it to false explicitly.
     */
    private boolean isOldData = false;

    /**
     * Builds an unmanaged record from a login response. coins, juan and picUrl are not taken from
     * info; they are set to empty strings rather than left null.
     */
    public static LocalLoginData fromLoginInfo(LoginInfo info) {
        LocalLoginData data = new LocalLoginData();

        data.setId(info.userId);
        data.setToken(info.token);
        data.setName(info.userName);
        data.setCoins("");
        data.setJuan("");
        data.setOldData(false);
        data.setPhone(info.mobile);
        data.setPicUrl("");
        data.setPwd(info.userPwd);
        data.setTime(System.currentTimeMillis() + "");

        return data;
    }

    /**
     * Builds an unmanaged record from a bind-list entry. Unlike fromLoginInfo, it fills coins,
     * juan (from coupon) and picUrl (from purl), and it sets pwd to an empty string.
     */
    public static LocalLoginData fromServerUserInfo(ServerUserInfo info) {
        LocalLoginData data = new LocalLoginData();

        data.setId(info.id);
        data.setTime(System.currentTimeMillis() + "");
        data.setPwd("");
        data.setPicUrl(info.purl);
        data.setPhone(info.mobile);
        data.setCoins(info.coins);
        data.setJuan(info.coupon);
        data.setName(info.userName);
        data.setToken(info.token);
        data.setOldData(false);
        return data;
    }

    public String getCoins() {
        return coins;
    }


    public String getId() {
        return id;
    }


    public String getJuan() {
        return juan;
    }


    public String getName() {
        return name;
    }


    public String getPhone() {
        return phone;
    }


    public String getPicUrl() {
        return picUrl;
    }


    public String getPwd() {
        return pwd;
    }


    public String getTime() {
        return time;
    }


    public String getToken() {
        return token;
    }


    public boolean isOldData() {
        return isOldData;
    }


    public void setCoins(String coins) {
        this.coins = coins;
    }


    public void setId(String id) {
        this.id = id;
    }


    public void setJuan(String juan) {
        this.juan = juan;
    }


    public void setName(String name) {
        this.name = name;
    }


    public void setOldData(boolean isOldData) {
        this.isOldData = isOldData;
    }


    public void setPhone(String phone) {
        this.phone = phone;
    }


    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }


    public void setPwd(String pwd) {
        this.pwd = pwd;
    }


    public void setTime(String time) {
        this.time = time;
    }


    public void setToken(String token) {
        this.token = token;
    }

}
