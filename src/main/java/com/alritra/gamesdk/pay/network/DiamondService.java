package com.alritra.gamesdk.pay.network;

import com.google.gson.JsonObject;

import java.util.HashMap;

import retrofit.http.GET;
import retrofit.http.Query;
import retrofit.http.QueryMap;
import rx.Observable;

/**
 * The game SDK server's pay calls (relative to SDKWrapper.getServer()). Every reply is a JSON
 * object with "cmd" and "result":{code, info, ...}.
 */
public interface DiamondService {

	/** spend diamonds on a product; reply cmd "consume" (done) or "charge" (too few diamonds: the product's pay types) */
	@GET("open/v4/pay/consumeDiamond")
	Observable<JsonObject> consumeDiamond(@Query("uid") String uid, @Query("appId") String appId,
			@Query("gameId") String gameId, @Query("tyGameName") String tyGameName,
			@Query("prodId") String prodId, @Query("clientId") String clientId,
			@QueryMap HashMap<String, String> map);

	/** the product and the pay types it can be paid with: result.productInfo */
	@GET("open/v4/pay/getPaytype")
	Observable<JsonObject> getPaytype(@Query("prodId") String prodId, @Query("prodName") String prodName,
			@Query("uid") String uid, @Query("appId") String appId, @Query("gameId") String gameId,
			@Query("prodCount") String prodCount, @Query("appInfo") String appInfo,
			@Query("clientId") String clientId, @Query("tyPackageName") String tyPackageName,
			@Query("tyGameName") String tyGameName, @Query("tySubGameName") String tySubGameName,
			@Query("tyChannelName") String tyChannelName, @Query("tyVersionName") String tyVersionName);

	/** make an order for a product and a pay type: result.orderInfo */
	@GET("open/v4/pay/getOrderInfo")
	Observable<JsonObject> getOrderInfo(@Query("prodId") String prodId, @Query("paytype") String paytype,
			@Query("uid") String uid, @Query("appId") String appId, @Query("gameId") String gameId,
			@Query("clientId") String clientId, @Query("tyPackageName") String tyPackageName,
			@Query("tyGameName") String tyGameName, @Query("tySubGameName") String tySubGameName,
			@Query("tyChannelName") String tyChannelName, @Query("tyVersionName") String tyVersionName,
			@QueryMap HashMap<String, String> extraMap);

	/** cancel an order */
	@GET("open/v4/pay/cancelOrder")
	Observable<JsonObject> cancelOrder(@Query("authCode") String authCode, @Query("uid") String uid,
			@Query("clientId") String clientId, @Query("appId") String appId,
			@Query("orderId") String orderId, @Query("payType") String payType,
			@Query("errInfo") String errInfo, @Query("reson") String reson);

	/** state of an order: result.action success, fail, process or bug */
	@GET("open/v4/pay/queryOrder")
	Observable<JsonObject> queryOrder(@Query("platformOrderId") String platformOrderId,
			@Query("uid") String uid, @Query("authCode") String authCode, @Query("appId") String appId,
			@Query("clientId") String clientId, @Query("payType") String payType,
			@Query("flag") String flag);
}
