/*
 * Declares the v6 user center calls for Retrofit 1: each method maps to a GET on a path relative
 * to the adapter's endpoint and returns an RxJava Observable of the raw Gson JsonObject reply, so
 * parsing falls to the caller. Several calls share one device block of keys (appId, deviceId,
 * clientId, phoneType, deviceName, mac, imei, imsi, androidId, iccid). Retrofit leaves out a
 * @Query whose argument is null, and every @QueryMap entry is added as a further key beside the
 * named ones.
 */
package com.alritra.gamesdk.login.network;

import com.google.gson.JsonObject;

import java.util.HashMap;

import retrofit.http.GET;
import retrofit.http.Query;
import retrofit.http.QueryMap;
import rx.Observable;

/**
 * 用户中心接口（v6）。所有参数走 query，以便拦截器计算签名 code。
 */
public interface UserService {

    /**
     * The device block, plus every entry of msg as an extra query key.
     */
    @GET("open/v6/user/accountExistCheck")
    Observable<JsonObject> v6accountExistCheck(@Query("appId") String appId, @Query("deviceId") String deviceId,
            @Query("clientId") String clientId, @Query("phoneType") String phoneType,
            @Query("deviceName") String deviceName, @Query("mac") String mac, @Query("imei") String imei,
            @Query("imsi") String imsi, @Query("androidId") String androidId, @Query("iccid") String iccid,
            @QueryMap HashMap<String, String> msg);

    /**
     * Takes only appId, clientId and token, with none of the device keys.
     */
    @GET("open/v6/user/listSamePhoneUser")
    Observable<JsonObject> listSamePhoneUser(@Query("appId") String appId, @Query("clientId") String clientId,
            @Query("token") String token);

    /**
     * clientId comes before appId here, unlike most calls, and userId and userPwd are passed as
     * given.
     */
    @GET("open/v6/user/getGuestBindCode")
    Observable<JsonObject> getGuestBindCode(@Query("clientId") String clientId, @Query("appId") String appId,
            @Query("token") String token, @Query("userId") String userId, @Query("userPwd") String userPwd);

    /**
     * Takes only clientId and appId.
     */
    @GET("open/v6/user/getSmsConfig")
    Observable<JsonObject> getSmsConfig(@Query("clientId") String clientId, @Query("appId") String appId);

    /**
     * The Java parameter account is sent under the key mobile, and loginId goes along with the
     * password.
     */
    @GET("open/v6/user/checkPassword")
    Observable<JsonObject> checkPassword(@Query("appId") String appId, @Query("clientId") String clientId,
            @Query("mobile") String account, @Query("password") String password, @Query("loginId") String loginId);

    /**
     * account goes out as mobile and smsCode as verifyCode.
     */
    @GET("open/v6/user/checkSmsVerifyCode")
    Observable<JsonObject> checkSmsVerifyCode(@Query("appId") String appId, @Query("clientId") String clientId,
            @Query("mobile") String account, @Query("verifyCode") String smsCode);

    /**
     * The method name says login, but the path is the general getSmsVerifyCode one; type and
     * loginId are passed through as given.
     */
    @GET("open/v6/user/getSmsVerifyCode")
    Observable<JsonObject> getSmsLoginVerifyCode(@Query("appId") String appId, @Query("clientId") String clientId,
            @Query("mobile") String account, @Query("type") String type, @Query("loginId") String loginId);

    /**
     * account is sent as mobile and smsCode as verifyCode, beside the new password.
     */
    @GET("open/v6/user/changePassword")
    Observable<JsonObject> changePassword(@Query("appId") String appId, @Query("clientId") String clientId,
            @Query("mobile") String account, @Query("password") String password, @Query("verifyCode") String smsCode);

    /**
     * The keys differ from the Java names: tyId is sent as mobile, code as userId and smsPassword
     * as userPwd, so a change on either side must keep this mapping.
     */
    @GET("open/v6/user/bindByTyId")
    Observable<JsonObject> bindByTyId(@Query("appId") String appId, @Query("clientId") String clientId,
            @Query("mobile") String tyId, @Query("userId") String code, @Query("userPwd") String smsPassword);

    /**
     * The device block, plus type and packageName.
     */
    @GET("open/v6/user/configLoginWay")
    Observable<JsonObject> configLoginWay(@Query("appId") String appId, @Query("deviceId") String deviceId,
            @Query("clientId") String clientId, @Query("phoneType") String phoneType,
            @Query("deviceName") String deviceName, @Query("mac") String mac, @Query("imei") String imei,
            @Query("imsi") String imsi, @Query("androidId") String androidId, @Query("iccid") String iccid,
            @Query("type") String type, @Query("packageName") String packageName);

    /**
     * The Java phone goes out as mobile; unlike getVerifyCode, which sends imei, this call sends
     * imsi.
     */
    @GET("open/v6/user/accountInfoCheck")
    Observable<JsonObject> v6AccountInfoCheck(@Query("appId") String appId, @Query("clientId") String clientId,
            @Query("imsi") String imsi, @Query("androidId") String androidId, @Query("mac") String mac,
            @Query("uuid") String uuid, @Query("mobile") String phone, @Query("letter") String letter);

    /**
     * The only call here whose single parameter is token, with no appId or clientId.
     */
    @GET("open/v6/user/get360UserInfo")
    Observable<JsonObject> get360UserInfo(@Query("token") String token);

    /**
     * The device block alone, with no extra map.
     */
    @GET("open/v6/user/deviceAccountExistCheck")
    Observable<JsonObject> v6deviceAccountExistCheck(@Query("appId") String appId, @Query("deviceId") String deviceId,
            @Query("clientId") String clientId, @Query("phoneType") String phoneType,
            @Query("deviceName") String deviceName, @Query("mac") String mac, @Query("imei") String imei,
            @Query("imsi") String imsi, @Query("androidId") String androidId, @Query("iccid") String iccid);

    /**
     * The device block, plus imei1, imei2, nickName and swapInfo.
     */
    @GET("open/v6/user/guestLogin")
    Observable<JsonObject> guestLogin(@Query("appId") String appId, @Query("deviceId") String deviceId,
            @Query("clientId") String clientId, @Query("phoneType") String phoneType,
            @Query("deviceName") String deviceName, @Query("mac") String mac, @Query("imei") String imei,
            @Query("imsi") String imsi, @Query("androidId") String androidId, @Query("iccid") String iccid,
            @Query("imei1") String imei1, @Query("imei2") String imei2, @Query("nickName") String nickName,
            @Query("swapInfo") String swapInfo);

    /**
     * Same keys as v6AccountInfoCheck, except imei in place of imsi.
     */
    @GET("open/v6/user/getVerifyCode")
    Observable<JsonObject> getVerifyCode(@Query("appId") String appId, @Query("clientId") String clientId,
            @Query("imei") String imei, @Query("androidId") String androidId, @Query("mac") String mac,
            @Query("uuid") String uuid, @Query("mobile") String phone, @Query("letter") String letter);

    /**
     * versionCode is the one long parameter here, and Retrofit writes it in its string form; every
     * entry of anti is added as a further query key.
     */
    @GET("open/v6/user/loginByToken")
    Observable<JsonObject> loginByToken(@Query("appId") String appId, @Query("clientId") String clientId,
            @Query("token") String token, @Query("phoneType") String phoneType,
            @Query("deviceName") String deviceName, @Query("mac") String mac, @Query("imei") String imei,
            @Query("imsi") String imsi, @Query("androidId") String androidId, @Query("iccid") String iccid,
            @Query("packageName") String packageName, @Query("channelName") String channelName,
            @Query("buildNumber") String buildNumber, @Query("versionCode") long versionCode,
            @Query("uuid") String uuid, @Query("imei1") String imei1, @Query("imei2") String imei2,
            @QueryMap HashMap<String, String> anti);

    /**
     * Lies outside the open/v6 tree at path api and uses lowercase keys: the Java appId goes as
     * gameid, uid as userid and accusedUid as accused_userid, while md5 is passed as given.
     */
    @GET("api")
    Observable<JsonObject> reportUser(@Query("cmd") String cmd, @Query("userid") String uid,
            @Query("clientid") String clientId, @Query("gameid") String appId,
            @Query("accused_userid") String accusedUid, @Query("type") String type, @Query("md5") String md5);

    /**
     * Takes the bindOrderId that an SMS upload config carries.
     */
    @GET("open/v6/user/checkSmsBind")
    Observable<JsonObject> checkSmsBind(@Query("appId") String appId, @Query("clientId") String clientId,
            @Query("bindOrderId") String bindOrderId);

    /**
     * The device block, plus the Java uid sent as userId, snsType, snsToken and extra, with every
     * msg entry added as a further key.
     */
    @GET("open/v6/user/bindBySnsId")
    Observable<JsonObject> v6BindBySnsId(@Query("appId") String appId, @Query("deviceId") String deviceId,
            @Query("clientId") String clientId, @Query("phoneType") String phoneType,
            @Query("deviceName") String deviceName, @Query("mac") String mac, @Query("imei") String imei,
            @Query("imsi") String imsi, @Query("androidId") String androidId, @Query("iccid") String iccid,
            @Query("userId") String uid, @Query("snsType") String snsType, @Query("snsToken") String snsToken,
            @Query("extra") String extra, @QueryMap HashMap<String, String> msg);

    /**
     * Sends both the old and the new mobile, each with its own verify code, for the account
     * userId.
     */
    @GET("open/v6/user/exchangeMobile")
    Observable<JsonObject> exchangeMobile(@Query("appId") String appId, @Query("clientId") String clientId,
            @Query("imei") String imei, @Query("androidId") String androidId, @Query("mac") String mac,
            @Query("uuid") String uuid, @Query("oldVerifyCode") String oldVerifyCode,
            @Query("oldMobile") String oldMobile, @Query("newVerifyCode") String newVerifyCode,
            @Query("newMobile") String newMobile, @Query("userId") String userId);
}
