/*
 * Declares the two v3 account calls for Retrofit 1, each a GET that returns an RxJava Observable
 * of the raw Gson reply.
 */
package com.alritra.gamesdk.login.v3;

import com.google.gson.JsonObject;

import retrofit.http.GET;
import retrofit.http.Query;
import rx.Observable;

/**
 * 老版（v3）账号接口
 */
public interface LoginServiceV3 {

    /**
     * desId and desPwd are sent under userId and userPwd, while phoneNum, npsw and nismesson go as
     * given.
     */
    @GET("open/v3/user/accountLogin")
    Observable<JsonObject> accountLogin(@Query("iccid") String iccid, @Query("imsi") String imsi,
            @Query("appId") String appId, @Query("clientId") String clientId,
            @Query("deviceType") String deviceType, @Query("deviceName") String deviceName,
            @Query("mac") String mac, @Query("androidId") String androidId, @Query("phoneNum") String phoneNum,
            @Query("userId") String desId, @Query("userPwd") String desPwd, @Query("npsw") String npsw,
            @Query("nismesson") String nismesson);

    /**
     * Unlike the v6 guestLogin, this one sends deviceType and no deviceId.
     */
    @GET("open/v3/user/guestLogin")
    Observable<JsonObject> guestLogin(@Query("appId") String appId, @Query("deviceType") String deviceType,
            @Query("clientId") String clientId, @Query("deviceName") String deviceName,
            @Query("phoneType") String phoneType, @Query("mac") String mac, @Query("imei") String imei,
            @Query("androidId") String androidId, @Query("iccid") String iccid, @Query("imsi") String imsi);
}
