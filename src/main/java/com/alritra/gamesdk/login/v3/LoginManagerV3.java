/*
 * Runs the V3 account and guest logins. Each login reads device details from the SDK's phone info,
 * calls a LoginServiceV3 endpoint built from the SDK's Retrofit instance, and reports the result
 * to LoginManager through loginFailed, parseLoginResultForV3 or loginSuccessV3. tyAccount first
 * loads the records from getOldAll on an io thread and hands the first one to accountLogin, so an
 * account login runs only after that lookup finds data. Every response passes through
 * TyTransformer's JSON transformer and is then parsed by LoginResultV3, where a code of 0 is the
 * only success value. Apart from its single shared instance, the class keeps no state between
 * calls.
 */
package com.alritra.gamesdk.login.v3;

import android.app.Dialog;
import android.text.TextUtils;

import com.alritra.gamesdk.android.TyTransformer;
import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.config.Platform;
import com.alritra.gamesdk.dialog.DialogFactory;
import com.alritra.gamesdk.dialog.SDKDialog;
import com.alritra.gamesdk.login.LoginManager;
import com.alritra.gamesdk.login.model.LocalLoginData;
import com.alritra.gamesdk.login.model.data.LocalLoginDataWrapper;
import com.alritra.gamesdk.util.SDKLog;
import com.alritra.gamesdk.util.AlriTraDB;
import com.alritra.gamesdk.util.AlriTraUtil;

import java.util.ArrayList;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class LoginManagerV3 {

    /**
     * Created on the first getInstance call and reused after that.
     */
    private static LoginManagerV3 instance = null;

    private LoginManagerV3() {
    }

    /**
     * Sends the stored id and password through AlriTraUtil.desEncodeString. A successful response
     * may show a confirm dialog before the login is finished.
     */
    private void accountLogin(final LocalLoginData data) {
        LoginServiceV3 loginServiceV3 = getLoginServiceV3();

        // These start as empty strings, so the request always carries both parameters. They take
        // the raw id and password only when the platform reports isSheDiao.
        String npsw = "";
        String nismesson = "";
        if (Platform.getIns().isSheDiao()) {
            npsw = data.getId();
            nismesson = data.getPwd();
        }
        // Device fields are read from the SDK's phone info on every call and are not cached here.
        String deviceType = SDKWrapper.getInstance().getPhoneInfo().getDevice();
        String deviceName = SDKWrapper.getInstance().getPhoneInfo().getPhoneType();
        String macAddress = SDKWrapper.getInstance().getPhoneInfo().getMac();
        String androidId = SDKWrapper.getInstance().getPhoneInfo().getAndroidId();
        String phoneNum = SDKWrapper.getInstance().getPhoneInfo().getPhoneNum();
        String iccid = SDKWrapper.getInstance().getPhoneInfo().getICCID();
        String imsi = SDKWrapper.getInstance().getPhoneInfo().getIMSI();

        // Every argument is a String, so a swapped position still compiles; the order must match
        // the parameter list of LoginServiceV3.accountLogin.
        loginServiceV3.accountLogin(iccid, imsi, SDKWrapper.getInstance().getAppId(), SDKWrapper.getInstance().getClientId(), deviceType, deviceName, macAddress, androidId, phoneNum, AlriTraUtil.desEncodeString(data.getId()), AlriTraUtil.desEncodeString(data.getPwd()), npsw, nismesson)
                .compose(TyTransformer.<JSONObject>getJsonTransformer())
                .subscribe(new Subscriber<JSONObject>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        SDKLog.e("" + e.getMessage(), e);
                        // When handledNetworkError returns true, the failure is reported as
                        // numeric code 6 and the text message below is skipped.
                        if (SDKWrapper.getInstance().handledNetworkError(e)) {

                            LoginManager.getInstance().loginFailed(6);
                            return;
                        }
                        LoginManager.getInstance().loginFailed("V3账号登录异常，请尝试其他登录方式");
                    }

                    @Override
                    public void onNext(JSONObject jsonObject) {
                        SDKLog.i(jsonObject.toString());

                        // The JSONObject is turned back into a string because LoginResultV3.parse
                        // reads text; any code other than 0 falls to the failure branch.
                        LoginResultV3 loginResultV3 = new LoginResultV3().parse(jsonObject.toString());
                        if (loginResultV3.getCode() == 0) {
                            // The wrapper is parsed before any dialog opens, so the bind-mobile
                            // button can use it later.
                            final LocalLoginDataWrapper localLoginData = LoginManager.getInstance().parseLoginResultForV3(loginResultV3.getJson());
                            // The confirm dialog appears only when infoV3 is present and its
                            // mobile is empty. A null infoV3 or a filled mobile goes straight to
                            // loginSuccessV3.
                            if (loginResultV3.infoV3 != null && TextUtils.isEmpty(loginResultV3.infoV3.mobile)) {
                                DialogFactory.createLoginConfirmDialog(SDKWrapper.getInstance().getContext(), SDKWrapper.getInstance().getStringData("sdk_login_confirm"), new SDKDialog.Two() {
                                    @Override
                                    public void onButtonClick(Dialog dialog, int index) {
                                        // Button 0 finishes the login as it is, and button 1
                                        // starts binding a mobile to the account just parsed. The
                                        // dialog is dismissed for any index, including ones not
                                        // handled here.
                                        switch (index) {
                                            case 0:
                                                LoginManager.getInstance().loginSuccessV3();
                                                break;
                                            case 1:
                                                LoginManager.getInstance().oneKeyBindMobile(SDKWrapper.getInstance().getContext(), localLoginData, true);
                                                break;
                                        }
                                        dialog.dismiss();
                                    }

                                    // Closing the dialog without choosing a button still completes
                                    // the login.
                                    @Override
                                    public void onClose() {
                                        LoginManager.getInstance().loginSuccessV3();
                                    }
                                });
                            } else {
                                LoginManager.getInstance().loginSuccessV3();
                            }
                        } else {
                            // The whole response JSON is added to the failure message, so the
                            // server's reply can be seen.
                            LoginManager.getInstance().loginFailed("V3账号登录失败:" + loginResultV3.getJson());
                        }

                    }
                });
    }

    public static LoginManagerV3 getInstance() {
        if (instance == null) {
            instance = new LoginManagerV3();
        }
        return instance;
    }

    /**
     * Builds a new service proxy on every call instead of keeping one.
     */
    private LoginServiceV3 getLoginServiceV3() {
        return SDKWrapper.getInstance().getRetrofit(true).create(LoginServiceV3.class);
    }


    /**
     * Saves the login type as tyOld before the lookup starts. Stored records are read on an io
     * thread and delivered on the main thread.
     */
    public void tyAccount() {
        LoginManager.getInstance().saveLoginType("tyOld");
        Observable.create(new Observable.OnSubscribe<ArrayList<LocalLoginData>>() {
            @Override
            public void call(Subscriber<? super ArrayList<LocalLoginData>> subscriber) {
                // When isForCP is true, null is emitted, and onNext treats null the same as an
                // empty list. The source never calls onCompleted, so only the single onNext
                // arrives.
                if (!SDKWrapper.getInstance().isForCP())
                    subscriber.onNext(AlriTraDB.getDB().getOldAll());
                else
                    subscriber.onNext(null);
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ArrayList<LocalLoginData>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        SDKLog.e(e.getLocalizedMessage(), e);
                        // This uses isNetWorkError, while accountLogin uses handledNetworkError; a
                        // network error reports code 6, and any other error reports its localized
                        // message.
                        if (SDKWrapper.getInstance().isNetWorkError(e)) {
                            LoginManager.getInstance().loginFailed(6);
                            return;
                        }
                        LoginManager.getInstance().loginFailed("V3账号登录失败:[" + e.getLocalizedMessage() + "]");
                    }

                    @Override
                    public void onNext(ArrayList<LocalLoginData> localLoginDatas) {
                        // Only index 0 is used. With three stored accounts, the other two are
                        // ignored.
                        if (localLoginDatas != null && localLoginDatas.size() > 0) {
                            accountLogin(localLoginDatas.get(0));
                        } else {
                            LoginManager.getInstance().loginFailed("老版数据不存在，尝试新版登录");
                        }
                    }
                });
    }

    /**
     * 游客登录接口
     */
    public void tyGuest() {
        // Guest login sends only device identifiers, including IMEI, and no account id or
        // password.
        LoginServiceV3 loginServiceV3 = getLoginServiceV3();
        String deviceType = SDKWrapper.getInstance().getPhoneInfo().getDevice();
        String deviceName = SDKWrapper.getInstance().getPhoneInfo().getPhoneType();
        String phoneType = SDKWrapper.getInstance().getPhoneInfo().getDeviceName();
        String macAddress = SDKWrapper.getInstance().getPhoneInfo().getMac();
        String imei = SDKWrapper.getInstance().getPhoneInfo().getIMEI();
        String imsi = SDKWrapper.getInstance().getPhoneInfo().getIMSI();
        String androidId = SDKWrapper.getInstance().getPhoneInfo().getAndroidId();
        String iccid = SDKWrapper.getInstance().getPhoneInfo().getICCID();
        loginServiceV3
                .guestLogin(SDKWrapper.getInstance().getAppId(), deviceType, SDKWrapper.getInstance().getClientId(), deviceName, phoneType, macAddress, imei, androidId, iccid, imsi)
                .compose(TyTransformer.<JSONObject>getJsonTransformer())
                .subscribe(new Subscriber<JSONObject>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        SDKLog.e(e.getLocalizedMessage(), e);
                        // The result of handledNetworkError is ignored, so every error, network or
                        // not, still ends in the text failure below.
                        SDKWrapper.getInstance().handledNetworkError(e);
                        LoginManager.getInstance().loginFailed("V3游客登录失败:[" + e.getLocalizedMessage() + "]");
                    }

                    @Override
                    public void onNext(JSONObject jsonObject) {
                        SDKLog.i(jsonObject.toString());
                        LoginResultV3 loginResultV3 = new LoginResultV3().parse(jsonObject.toString());

                        // On success this method only calls parseLoginResultForV3 and calls
                        // nothing more itself. On failure it passes code 2 and the raw response
                        // JSON.
                        if (loginResultV3.getCode() == 0) {
                            LoginManager.getInstance().parseLoginResultForV3(loginResultV3.getJson());
                        } else {
                            LoginManager.getInstance().loginFailed(2, loginResultV3.getJson());
                        }
                    }

                });
    }

}
