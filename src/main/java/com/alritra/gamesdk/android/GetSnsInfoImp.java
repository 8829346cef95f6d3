/*
 * Set as the SnsCallbackHook on SDKSnsLogin, it receives the SNS id, token and extras, removes
 * itself, and passes them to the stored callback as a SnsInfo with code 0.
 */
package com.alritra.gamesdk.android;

import android.os.Bundle;

import com.alritra.gamesdk.api.SDKCallBack;
import com.alritra.gamesdk.login.model.SnsInfo;

/**
 * Catches one SNS login to hand the game the third-party account (SnsInfo) instead of logging in.
 */
public class GetSnsInfoImp implements SnsCallbackHook {
    private final String type;
    private final SDKCallBack<SnsInfo> callback;

    public GetSnsInfoImp(String type, SDKCallBack<SnsInfo> callback) {
        this.type = type;
        this.callback = callback;
    }

    @Override
    public void snsLogin(String uid, String snsToken, Bundle extra, SDKCallBack.Sns listener) {
        // One account asked for, one delivered: later SNS logins take the normal way again.
        SDKSnsLogin.getIns().setSnsCallbackHook(null);
        SnsInfo info = new SnsInfo();
        info.indentity = uid;
        // The SNS id becomes indentity, while the token and this hook's login type go into ids
        // under snsToken and sdkName.
        info.ids.put("snsToken", snsToken);
        info.ids.put("sdkName", type);
        info.extras = extra;
        callback.call(0, info, "ok");
    }
}
