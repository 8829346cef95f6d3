/*
 * A plain, non-Realm copy of LocalLoginData that can be held and edited apart from any Realm
 * instance. read copies every field out of a live managed record. write builds a new unmanaged
 * LocalLoginData from the held values, so changes made here can be saved back. EMPTY is one shared
 * default instance.
 */
package com.alritra.gamesdk.login.model.data;

import com.alritra.gamesdk.data.RealmObjectWrapper;
import com.alritra.gamesdk.login.model.LocalLoginData;

public class LocalLoginDataWrapper implements RealmObjectWrapper<LocalLoginData> {
    /**
     * A single shared instance with public setters, so any change made through it is seen by every
     * user of EMPTY.
     */
    public static final LocalLoginDataWrapper EMPTY = new LocalLoginDataWrapper();
    private String id;
    private String name;
    private String coins;
    private String juan;
    private String token;
    private String pwd;
    private String phone;
    private String time;
    /**
     * Default avatar until read copies a record. read overwrites it even with an empty value; a
     * record made by fromLoginInfo, for example, has an empty picUrl.
     */
    private String picUrl = "http://image.gamesdk.example/avatar/head_female_2.png";
    private boolean isOldData = false;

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

    @Override
    public void read(LocalLoginData data) {
        // Copies only from a record that is non-null, loaded and still valid. Otherwise the call
        // does nothing and the current values, defaults included, are kept.
        if (data != null && data.isLoaded() && data.isValid()) {
            this.id = data.getId();
            this.name = data.getName();
            this.coins = data.getCoins();
            this.juan = data.getJuan();
            this.token = data.getToken();
            this.pwd = data.getPwd();
            this.phone = data.getPhone();
            this.time = data.getTime();
            this.picUrl = data.getPicUrl();
            this.isOldData = data.isOldData();
        }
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

    @Override
    public LocalLoginData write() {
        LocalLoginData data = new LocalLoginData();
        data.setId(this.id);
        data.setName(this.name);
        data.setCoins(this.coins);
        data.setJuan(this.juan);
        data.setToken(this.token);
        data.setPwd(this.pwd);
        data.setPhone(this.phone);
        data.setTime(this.time);
        data.setPicUrl(this.picUrl);
        data.setOldData(this.isOldData);
        return data;
    }
}
