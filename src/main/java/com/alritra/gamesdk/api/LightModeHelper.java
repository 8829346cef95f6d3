/*
 * Offers the SDK's login screens one shared object for reading local login state, account-type
 * labels and the server's login configuration. Most methods hand off directly to LocalDataManager,
 * LoginManager, UserSourceHelper or ThirdSDKManager. getLoginConfig sends an asynchronous GET and
 * returns its outcome through the caller's callback. isCanGuestLogin decides whether guest login
 * is possible from the last login type, stored guest info, the device API level, the phone-state
 * permission and the IMEI.
 */
package com.alritra.gamesdk.api;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;

import com.alritra.gamecenter.android.thirdSDK.manager.ThirdSDKManager;
import com.alritra.gamesdk.data.ApiHelper;
import com.alritra.gamesdk.data.ApiResult;
import com.alritra.gamesdk.login.LocalDataManager;
import com.alritra.gamesdk.login.LoginManager;
import com.alritra.gamesdk.login.UserSourceHelper;
import com.alritra.gamesdk.login.model.data.LocalLoginDataWrapper;
import com.alritra.gamesdk.util.Http;
import com.alritra.gamesdk.util.SDKLog;

import org.json.JSONObject;

import rx.Subscriber;

public class LightModeHelper {
    /**
     * Holder class: the JVM creates the instance once, on the first call to getInstance.
     */
    private static final class LightModeHelperCreator {

        private static final LightModeHelper modeHelper = new LightModeHelper();
    }

    public static LightModeHelper getInstance() {
        return LightModeHelperCreator.modeHelper;
    }

    /*
     * 获取上次登录类型
     */
    public String getLastLoginType() {
        SDKLog.i("sdk last login type" + LoginManager.getInstance().getLastLoginType());
        return LoginManager.getInstance().getLastLoginType();
    }

    /**
     * 获取本地临时账号信息
     */
    public String getLocalGuestInfo() {
        return LocalDataManager.getIns().getLocalGuest();
    }

    /**
     * 获取登录配置
     *
     * @param callBack 回调
     */
    public void getLoginConfig(final SDKCallBack.Base1 callBack) {
        String url = SDKWrapper.getInstance().getServer() + "open/v4/sdk/util/login/getLoginType";

        Bundle requestData = new Bundle();
        requestData.putString("appId", SDKWrapper.getInstance().getAppId());
        requestData.putString("packageName", SDKWrapper.getInstance().getContext().getPackageName());
        // The request identifies the caller by appId, the app's package name and the clientId, all
        // taken from SDKWrapper.
        requestData.putString("clientId", SDKWrapper.getInstance().getClientId());

        ApiHelper.getInstance().get(url, requestData, true, 0)
                .subscribe(new Subscriber<JSONObject>() {
                    @Override
                    public void onCompleted() {

                    }

                    // On failure the error first goes through SDKWrapper's network error handling,
                    // and the callback then gets code 1 and the error's localized message.
                    @Override
                    public void onError(Throwable throwable) {
                        SDKLog.i(throwable.toString());
                        SDKWrapper.getInstance().handledNetworkError(throwable);
                        if (callBack != null) {
                            callBack.callback(1, throwable.getLocalizedMessage());
                        }
                    }

                    @Override
                    public void onNext(JSONObject jsonObject) {
                        // The response is parsed with ApiResult and its code and JSON are passed
                        // on. A null response or a null callback produces no callback at all.
                        if (jsonObject != null && callBack != null) {
                            ApiResult apiResult = new ApiResult().parse(jsonObject);
                            callBack.callback(apiResult.getCode(), apiResult.getJson());
                        }
                    }
                });
    }

    /*
     * 获取本地登录数据
     */
    public String getLoginData() {
        return LocalDataManager.getIns().getLocalLoginData();
    }

    public boolean getTyUidDefaultVisibility(String uid) {
        LocalLoginDataWrapper info = LocalDataManager.getIns().getUserInfoWrapperById(uid);
        // True only when a local record exists for the uid and it either has a phone number or
        // UserSourceHelper marks the uid visible. An unknown uid always gives false.
        if (info != null && (!TextUtils.isEmpty(info.getPhone()) || UserSourceHelper.visible(uid))) {
            return true;
        }
        return false;
    }

    public String getTyUidSource(String uid) {
        return UserSourceHelper.get(uid);
    }

    /*
     * return 账号类型名称
     */
    public String getTypeName(String type) {
        return ThirdSDKManager.getIns().getSDKLabel(type);
    }

    public boolean isCanGuestLogin(Context context) {
        boolean canGuestLogin = false;
        String lastType = LightModeHelper.getInstance().getLastLoginType();
        // An empty last type counts as a first login. Guest login is then allowed only if stored
        // guest info is neither empty nor the literal "{}".
        if (TextUtils.isEmpty(lastType)) {
            String guestInfo = LightModeHelper.getInstance().getLocalGuestInfo();
            SDKLog.i("==guestInfo:==" + guestInfo);
            if (!TextUtils.isEmpty(guestInfo) && !guestInfo.equals("{}")) {
                canGuestLogin = true;
            }
        } else { //非首次登录
            // Any last type other than "tyGuest" leaves the result false.
            if (lastType.equals("tyGuest")) { //之前是游客登录
                //检查游客设备标识
                if (Build.VERSION.SDK_INT >= 29) {
                    String guestInfo = LightModeHelper.getInstance().getLocalGuestInfo();
                    SDKLog.i("==guestInfo:==" + guestInfo);
                    if (!TextUtils.isEmpty(Http.getImei())) {
                        canGuestLogin = true;
                    } else if (!TextUtils.isEmpty(guestInfo) && !guestInfo.equals("{}")) {
                        canGuestLogin = true;
                    }
                } else {
                    // Below API 29 the checks run in order: a granted READ_PHONE_STATE, then a
                    // non-empty IMEI, then stored guest info. For example, on API 28 with the
                    // permission denied, an empty IMEI and guest info "{}", the result is false.
                    if (ActivityCompat.checkSelfPermission(
                            context, Manifest.permission.READ_PHONE_STATE) ==
                            PackageManager.PERMISSION_GRANTED) {
                        SDKLog.i("==checkSelfPermission:==");
                        canGuestLogin = true;
                    } else if (!TextUtils.isEmpty(Http.getImei())) {
                        canGuestLogin = true;
                    } else {
                        String guestInfo = LightModeHelper.getInstance().getLocalGuestInfo();
                        SDKLog.i("==guestInfo:==" + guestInfo);
                        if (!TextUtils.isEmpty(guestInfo) && !guestInfo.equals("{}")) {
                            canGuestLogin = true;
                        }
                    }
                }
            }
        }
        return canGuestLogin;
    }

}
