/*
 * Implements the user-account interface by handing login, logout, listener registration,
 * login-callback sync and the fast-login check to the MsBtSdk singleton, and holds no state of its
 * own. The extra arguments are untyped Object values passed through untouched. fastLoginCheck
 * returns whatever MSUserInfo MsBtSdk gives back, null included.
 */
package com.pelvitix.proxy.basetemplate;

import android.app.Activity;
import android.content.Context;

import com.evnelix.proxy.IMSUserListener;
import com.evnelix.proxy.IMSUserManager;
import com.evnelix.proxy.MSUserInfo;

/**
 * MoreUserSdk相关接口-代理实现
 */
public final class MsBtUserProxy implements IMSUserManager {

    @Override
    public void login(Activity activity, Object extra) {
        MsBtSdk.getInstance().login(activity, extra);
    }

    @Override
    public void logout(Activity activity, Object extra) {
        MsBtSdk.getInstance().logout(activity, extra);
    }

    @Override
    public void setUserListener(Activity activity, IMSUserListener listener) {
        MsBtSdk.getInstance().setUserListener(activity, listener);
    }

    @Override
    public void syncLoginCallBack(Context context, Object extra) {
        MsBtSdk.getInstance().syncLoginCallBack(context, extra);
    }

    @Override
    public MSUserInfo fastLoginCheck(Context context) {
        return MsBtSdk.getInstance().fastLoginCheck(context);
    }
}
