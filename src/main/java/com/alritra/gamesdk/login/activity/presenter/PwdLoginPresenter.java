/*
 * Keeps the phone, password and optional local account in one LoginClick that the text watchers
 * update as the user types. initViews must run first: it reads the local account from the intent
 * extras and, when there is one, shows a tip with its id and fixes the phone field to its phone. A
 * login click validates both fields and sends a normal login. A reply with code 0 and a token goes
 * to LoginManager, and anything else is shown as a toast.
 */
package com.alritra.gamesdk.login.activity.presenter;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;

import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.event.data.ViewEventData;
import com.alritra.gamesdk.login.LoginManager;
import com.alritra.gamesdk.login.activity.AlriTraPwdLoginAct;
import com.alritra.gamesdk.login.activity.AlriTraRegistAct;
import com.alritra.gamesdk.login.activity.AlriTraResetPwdAct;
import com.alritra.gamesdk.login.model.TokenResult;
import com.alritra.gamesdk.login.model.data.LocalLoginDataWrapper;
import com.alritra.gamesdk.login.network.LoginNetMsgCenter;
import com.alritra.gamesdk.util.SDKLog;
import com.alritra.gamesdk.util.SDKToast;
import com.alritra.gamesdk.util.SDKValid;

import rx.Subscriber;

/**
 * Presenter for the phone-and-password login screen. A local account passed in locks the phone.
 */
public class PwdLoginPresenter
{
    /**
     * Extra key under which a LocalLoginDataWrapper is passed in.
     */
    private static final String LOCAL_LOGIN_DATA = "local_login_data";

    private AlriTraPwdLoginAct activity;

    /**
     * One instance for the screen's life; every handler reads and writes it.
     */
    private ViewEventData.LoginClick loginData = new ViewEventData.LoginClick();

    public PwdLoginPresenter(AlriTraPwdLoginAct activity)
    {
        this.activity = activity;
    }

    public void free()
    {
        activity = null;
    }

    public void initViews()
    {
        Bundle extras = activity.getIntent().getExtras();
        // Without this extra the local account stays null and the screen acts as a plain phone
        // login.
        if (extras != null && extras.containsKey(LOCAL_LOGIN_DATA))
            loginData.localLoginData = (LocalLoginDataWrapper) extras.getSerializable(LOCAL_LOGIN_DATA);
        activity.setDefaultState();
        if (loginData.localLoginData != null)
        {
            activity.showTip(String.format(activity.getString("sdk_login_tips_01"), loginData.localLoginData.getId()));
            activity.setStaticAccount(loginData.localLoginData.getPhone());
        } else
            activity.hideTip();
    }

    public void onAccountTextChanged(Editable s)
    {
        // Trimmed, so surrounding spaces never reach validation or the server; typing only marks
        // the field, without a toast.
        loginData.account = s.toString().trim();
        validateAcc(false);
    }

    public void onPwdTextChanged(Editable s)
    {
        loginData.password = s.toString().trim();
        validatePwd(false);
    }

    public void onForgotPwdClick()
    {
        // With a local account the whole LoginClick is passed on, so the reset screen can read it;
        // otherwise the reset screen opens blank.
        if (loginData.localLoginData != null)
            AlriTraResetPwdAct.start(activity, loginData);
        else
            AlriTraResetPwdAct.start(activity);
    }

    public void onRegistClick()
    {
        AlriTraRegistAct.start(activity);
    }

    public void loginClick()
    {
        // Short-circuit: a bad phone stops here, so the password is not checked and only one toast
        // shows.
        if (!validateAcc(true) || !validatePwd(true))
            return;
        LoginNetMsgCenter.getInstance().loginNormal(activity, loginData).subscribe(new Subscriber<TokenResult>()
        {
            @Override
            public void onCompleted()
            {
            }

            @Override
            public void onError(Throwable e)
            {
                SDKLog.e(e.getLocalizedMessage(), e);
                if (!SDKWrapper.getInstance().handledNetworkError(e))
                    SDKToast.Toast(e.getMessage());
            }

            @Override
            public void onNext(TokenResult tokenResult)
            {
                // An empty token counts as a failure even with code 0, and the server's info text
                // is toasted.
                if (TextUtils.isEmpty(tokenResult.token) || tokenResult.getCode() != 0)
                    SDKToast.Toast(tokenResult.getInfo());
                else
                    LoginManager.getInstance().loginByToken(activity, tokenResult.token);
            }
        });
    }

    /**
     * isShow false only marks the field; true, as on login, also toasts the error text.
     */
    private boolean validateAcc(boolean isShow)
    {
        boolean b = SDKValid.validatePho(loginData.account);
        if (b)
            activity.setAccountDefault();
        else
        {
            activity.setAccountError();
            if (isShow)
                SDKToast.Toast(activity.getString("sdk_input_error_00"));
        }
        return b;
    }

    private boolean validatePwd(boolean isShow)
    {
        boolean b = SDKValid.validatePwdSimple(loginData.password);
        if (b)
            activity.setPwdDefault();
        else
        {
            activity.setPwdError();
            if (isShow)
                SDKToast.Toast(activity.getString("sdk_input_error_01"));
        }
        return b;
    }
}
