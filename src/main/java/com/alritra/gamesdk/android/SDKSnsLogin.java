/*
 * Performs a third-party account login. It either passes the request to an installed
 * SnsCallbackHook or sends the account id, optional token and device and app identifiers to the
 * server's processSnsId endpoint. Every public overload fills in the missing token, callback or
 * extra parameters and ends in the four-argument hook method. The shared instance keeps one hook
 * and one loading dialog across calls. A server reply is parsed into a LoginResult and, depending
 * on the callback's return value, handed to LoginManager to complete the login.
 */
package com.alritra.gamesdk.android;

import android.app.Dialog;
import android.os.Bundle;

import com.alritra.gamesdk.api.SDKCallBack;
import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.data.ApiHelper;
import com.alritra.gamesdk.dialog.DialogFactory;
import com.alritra.gamesdk.login.LoginManager;
import com.alritra.gamesdk.login.model.LoginResult;
import com.alritra.gamesdk.util.CMacAddr2;
import com.alritra.gamesdk.util.AlriTraUtil;

import org.json.JSONObject;

import java.util.Set;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

public class SDKSnsLogin implements SnsCallbackHook {

    private static SDKSnsLogin snsLogin;

    /**
     * Creates the shared instance on the first call and reuses it afterwards, so the hook and the
     * dialog persist between logins.
     */
    public static SDKSnsLogin getIns(){
        if (snsLogin == null) {
            snsLogin = new SDKSnsLogin();
            snsLogin.init();
        }
        return snsLogin;
    }


    private SnsCallbackHook hook;
    private void init() {

    }

    public void setSnsCallbackHook(SnsCallbackHook snsCallbackHook) {
        this.hook = snsCallbackHook;
    }




    /**
     * 用默认方式取SNS登录参数
     *
     * @param snsId
     */
    public void snsLogin(final String snsId) {
        // Chains as (snsId, null, null) into the three-argument overload, and from there through
        // an empty extra bundle to the hook method.
        snsLogin(snsId, null, null);
    }

    /**
     * 用默认方式取SNS登录参数
     *
     * @param snsId
     * @param sns
     */
    public void snsLogin(final String snsId, final SDKCallBack.Sns sns) {
        snsLogin(snsId, null, sns);
    }

    /**
     * 传入snsId和snsToken登录
     *
     * @param snsId
     * @param snsToken
     */
    public void snsLogin(String snsId, String snsToken) {
        snsLogin(snsId, snsToken, null);
    }


    private Dialog loading = null;

    /**
     * The first call only asks DialogFactory for a dialog. Later calls show that same dialog again
     * if it was hidden, so one dialog serves every login.
     */
    private void showLoading() {
        if (loading == null) {
            loading = DialogFactory.loading();
        } else if (!loading.isShowing()) {
            loading.show();
        }
    }

    private void dismissLoading() {
        if (loading != null && loading.isShowing()) {
            loading.dismiss();
        }
    }

    @Override
    public void snsLogin(final String uid, String snsToken, Bundle extra, final SDKCallBack.Sns listener) {
        // With a hook installed, none of the request below is built, and the hook alone decides
        // what the listener receives.
        if (hook != null) {
            hook.snsLogin(uid, snsToken, extra, listener);
        } else {
            Bundle params = new Bundle();
            params.putString("appId", SDKWrapper.getInstance().getAppId());
            params.putString("clientId", SDKWrapper.getInstance().getClientId());
            params.putString("deviceId", SDKWrapper.getInstance().getPhoneInfo().getDevice());
            params.putString("mac", SDKWrapper.getInstance().getPhoneInfo().getMac());
            params.putString("imei", SDKWrapper.getInstance().getPhoneInfo().getIMEI());
            params.putString("androidId", SDKWrapper.getInstance().getPhoneInfo().getAndroidId());
            // The uid is sent through AlriTraUtil.desEncodeString, not as given.
            params.putString("snsId", AlriTraUtil.desEncodeString(uid));
            params.putString("phoneType", SDKWrapper.getInstance().getPhoneInfo().getPhoneType());
            params.putString("iccid", SDKWrapper.getInstance().getPhoneInfo().getICCID());
            params.putString("imsi", SDKWrapper.getInstance().getPhoneInfo().getIMSI());
            params.putString("deviceName", SDKWrapper.getInstance().getPhoneInfo().getDeviceName());
            params.putString("svninfo", "");
            params.putString("ty_uid", SDKWrapper.getInstance().getUid());
            params.putString("ty_bindmobile", "");
            params.putString("uuid_v4", CMacAddr2.getins().getUuid());
            params.putString("packageName", SDKWrapper.getInstance().getPackageName());
            params.putString("imei1", SDKWrapper.getInstance().getPhoneInfo().getIMEI1());
            params.putString("imei2", SDKWrapper.getInstance().getPhoneInfo().getIMEI2());
            //添加snsToken
            if (snsToken != null) {
                params.putString("snsToken", snsToken);
            }
            // Extra entries are copied after the defaults, so a key such as appId in extra
            // replaces the value set above. Values that are not strings read back as null through
            // getString.
            if (extra != null) {
                Set<String> bundleKeys = extra.keySet();
                for (String key : bundleKeys) {
                    params.putString(key, extra.getString(key));
                }
            }

            final String processSnsId = SDKWrapper.getInstance().getServer() + "open/v3/user/processSnsId";
            // The endpoint is the configured server base with the path appended directly. As in
            // LoadingTransformer, the request runs on IO, showLoading runs on the main thread
            // because of the second subscribeOn, and results arrive on the main thread.
            ApiHelper.getInstance().get(processSnsId, params, true, null)
                    .subscribeOn(Schedulers.io())
                    .doOnSubscribe(new Action0() {
                        @Override
                        public void call() {
                            showLoading();
                        }
                    })
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<JSONObject>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            // The error is first offered to the SDK's network error handler; the
                            // listener then receives code 1 with the exception text.
                            dismissLoading();
                            SDKWrapper.getInstance().handledNetworkError(e);
                            if (listener != null) {
                                listener.callback(1, e.toString());
                            }
                        }

                        @Override
                        public void onNext(JSONObject jsonObject) {
                            dismissLoading();
                            // A null reply only closes the dialog; neither the listener nor
                            // LoginManager is called.
                            if (jsonObject != null) {
                                final LoginResult result = new LoginResult().parse(jsonObject);
                                final String json = result.getJson();
                                if (listener != null) {
                                    final int callback = listener.callback(result.getCode(), json);
                                    // The listener's return value decides the follow-up: 18 lets
                                    // the SDK finish the login with the same JSON, and any other
                                    // value leaves it to the caller. Without a listener, the SDK
                                    // always finishes the login.
                                    if (callback == 18) {
                                        LoginManager.getInstance().parseLoginResult(SDKWrapper.getInstance().getContext(), json, null);
                                    }
                                } else {
                                    LoginManager.getInstance().parseLoginResult(SDKWrapper.getInstance().getContext(), json, null);
                                }
                            }
                        }
                    });
        }
    }

    /**
     * 传入snsId和snsToken登录
     *
     * @param snsId
     * @param snsToken
     * @param sns
     */
    public void snsLogin(String snsId, String snsToken, SDKCallBack.Sns sns) {
        // An empty bundle is passed rather than null, so the extra loop runs but copies nothing.
        snsLogin(snsId, snsToken, sns, new Bundle());
    }

    public void snsLogin(String snsId, String snsToken, SDKCallBack.Sns sns, Bundle params) {
        // Only reorders the arguments to match the hook method's signature.
        snsLogin(snsId, snsToken, params, sns);
    }


}
