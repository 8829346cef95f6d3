/*
 * GetSnsInfoImp implements it; while set on SDKSnsLogin, it receives the SNS id, token, extras and
 * a listener.
 */
package com.alritra.gamesdk.android;

import android.os.Bundle;

import com.alritra.gamesdk.api.SDKCallBack;

/**
 * Takes over an SNS login once the third-party SDK has given the user's SNS id and token.
 */
public interface SnsCallbackHook {
    void snsLogin(String uid, String snsToken, Bundle extra, SDKCallBack.Sns listener);
}
