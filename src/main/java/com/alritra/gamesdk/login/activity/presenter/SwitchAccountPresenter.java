/*
 * Decides once, in initViews, whether a user is logged in: a login result with login info and code
 * 0. That flag drives the title bar, the logout button, each list refresh in onResume and what a
 * click on an account does. It is not recomputed later, so initViews must run before onResume or
 * any click.
 */
package com.alritra.gamesdk.login.activity.presenter;

import android.text.TextUtils;

import com.alritra.gamesdk.api.SDKAPI;
import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.event.data.ViewEventData;
import com.alritra.gamesdk.login.LoginManager;
import com.alritra.gamesdk.login.activity.AlriTraResetPwdAct;
import com.alritra.gamesdk.login.activity.AlriTraSwitchAccount;
import com.alritra.gamesdk.login.model.LoginResult;
import com.alritra.gamesdk.login.model.data.LocalLoginDataWrapper;
import com.alritra.gamesdk.login.model.data.LoginConfig;

/**
 * Presenter for the account chooser. Logged in, it offers logout and marks the current account;
 * otherwise it is a login screen over the local accounts.
 */
public class SwitchAccountPresenter
{
    private AlriTraSwitchAccount activity;

    private boolean isLogin = false;

    public SwitchAccountPresenter(AlriTraSwitchAccount activity)
    {
        this.activity = activity;
    }

    public void free()
    {
        activity = null;
    }

    public void initViews()
    {
        LoginResult result = LoginManager.getInstance().getLoginResult();
        isLogin = result != null && result.loginInfo != null && result.getCode() == 0;
        activity.initTitleBar(isLogin);
        if (isLogin)
            activity.showLogout();
        else
            activity.hideLogout();
    }

    public void onResume()
    {
        activity.refreshList(isLogin);
    }

    /**
     * The current account with a phone goes to password reset, any other account with a phone
     * logs in, and an account without a phone goes to binding.
     */
    public void onAccountItemClick(LocalLoginDataWrapper wrapper)
    {
        if (!TextUtils.isEmpty(wrapper.getPhone()))
        {
            // Only when logged in is the clicked id compared with the SDK uid; a match opens the
            // reset screen with that account's phone.
            if (isLogin && wrapper.getId().equals(SDKWrapper.getInstance().getUid()))
            {
                ViewEventData.LoginClick param = new ViewEventData.LoginClick();
                param.account = wrapper.getPhone();
                AlriTraResetPwdAct.start(activity, param);
            } else if (!TextUtils.isEmpty(wrapper.getToken()))
                LoginManager.getInstance().loginByToken(activity, wrapper.getToken());
            else
            {
                // With no token the login config picks the screen: account true gives password
                // login, while a missing config or false gives mobile login.
                LoginConfig config = SDKWrapper.getInstance().getLoginConfig();
                if (config != null && config.account)
                    LoginManager.getInstance().showPwdLogin(activity, wrapper);
                else
                    LoginManager.getInstance().showMobileLogin(wrapper);
            }
        } else
            LoginManager.getInstance().showBindActivity(true, wrapper.getId());
    }

    public void onLogoutClick()
    {
        // Logout is started through the public API before the screen closes.
        SDKAPI.getIns().logout();
        activity.finish();
    }
}
