/*
 * Declares the profile and avatar endpoints of the login server as a Retrofit interface. Each call
 * returns an rx Observable of the raw JSON reply, which the caller subscribes to and reads. The
 * paths are relative, so they resolve against the base URL of whatever adapter builds this
 * interface. Every call carries the same appId, clientId, authorCode and userId identity, though
 * not in the same order.
 */
package com.alritra.gamesdk.gameutil;

import com.google.gson.JsonObject;

import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Query;

import rx.Observable;

/**
 * The profile and avatar calls of the login server. Like ApiHelper, every parameter goes in the
 * query string (so the request signing covers it); uploads are POSTs with an empty body.
 */
public interface GameUtilService {

    @POST("open/v3/user/uploadLifePic")
    Observable<JsonObject> upLoadLifePic(@Query("appId") String appId, @Query("clientId") String clientId,
            @Query("authorCode") String authorCode, @Query("userId") String userId, @Query("img") String img);

    @POST("open/v3/user/uploadPreHead")
    Observable<JsonObject> uploadPreHead(@Query("appId") String appId, @Query("clientId") String clientId,
            @Query("authorCode") String authorCode, @Query("userId") String userId, @Query("url") String url);

    @POST("open/v3/user/uploadHead")
    Observable<JsonObject> uploadHead(@Query("appId") String appId, @Query("clientId") String clientId,
            @Query("authorCode") String authorCode, @Query("userId") String userId, @Query("img") String img);

    /**
     * Arguments are positional, and here userId comes first, unlike the upload calls that begin
     * with appId; a swapped pair still compiles because all are Strings.
     */
    @POST("open/v3/user/setUserInfo")
    Observable<JsonObject> setUserInfo(@Query("userId") String userId, @Query("authorCode") String authorCode,
            @Query("clientId") String clientId, @Query("appId") String appId, @Query("platform") String platform,
            @Query("name") String name, @Query("sex") String sex, @Query("trueName") String trueName,
            @Query("phoneNumber") String phoneNumber, @Query("idcardno") String idcardno,
            @Query("address") String address, @Query("headurl") String headurl);

    @GET("open/v3/user/getUserInfo")
    Observable<JsonObject> getUserInfo(@Query("userId") String userId, @Query("authorCode") String authorCode,
            @Query("clientId") String clientId, @Query("appId") String appId);
}
