/*
 * Declares the push token report as a Retrofit 1 GET that returns an RxJava Observable of the raw
 * Gson reply.
 */
package com.alritra.gamesdk.notify.network;

import com.google.gson.JsonObject;

import retrofit.http.GET;
import retrofit.http.Query;

import rx.Observable;

/**
 * The push token report of the login server. The reply is {"result":{"code":"0"}} on success.
 */
public interface PushNetService {

    /**
     * Both token and authorCode are sent, while type, cloudId and language are passed through as
     * given.
     */
    @GET("open/v3/push/feedPushToken")
    Observable<JsonObject> feedPushToken(@Query("type") String type, @Query("authorCode") String authorCode,
            @Query("token") String token, @Query("userId") String userId, @Query("clientId") String clientId,
            @Query("packageName") String packageName, @Query("language") String language,
            @Query("appId") String appId, @Query("cloudId") String cloudId);
}
