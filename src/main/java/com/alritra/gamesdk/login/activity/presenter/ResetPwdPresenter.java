/*
 * Keeps the phone, new password and SMS code in a LoginClick that may come from the launching
 * screen, so an account chosen there arrives filled in. Requesting a code sends type
 * "set_password". Submitting validates the phone, the password and a non-empty code, then sets the
 * password with the code. Only a reply with code 0 leads to a login with the same LoginClick, now
 * holding the new password, whose token goes to LoginManager. Every network error goes to
 * SDKWrapper first and is toasted only if not handled there.
 */
package com.alritra.gamesdk.login.activity.presenter;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.event.data.ViewEventData;
import com.alritra.gamesdk.login.LoginManager;
import com.alritra.gamesdk.login.activity.AlriTraResetPwdAct;
import com.alritra.gamesdk.login.model.PwdResetResult;
import com.alritra.gamesdk.login.model.TokenResult;
import com.alritra.gamesdk.login.model.VerifyCodeModel;
import com.alritra.gamesdk.login.network.LoginNetMsgCenter;
import com.alritra.gamesdk.util.SDKLog;
import com.alritra.gamesdk.util.SDKToast;
import com.alritra.gamesdk.util.SDKValid;

import org.json.JSONObject;

import rx.Subscriber;

/**
 * Presenter for the reset-password screen: a "set_password" SMS code, the new password, then a
 * password login with it.
 */
public class ResetPwdPresenter
{
    /**
     * Extra key for a LoginClick passed in by the launching screen.
     */
    private static final String KEY_CLICK_DATA = "clickData";

    private AlriTraResetPwdAct activity;

    /**
     * Null until initViews; every other method needs initViews to have run first, or it
     * dereferences null.
     */
    private ViewEventData.LoginClick loginData = null;

    public ResetPwdPresenter(AlriTraResetPwdAct activity)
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
        if (extras != null && extras.containsKey(KEY_CLICK_DATA))
            loginData = (ViewEventData.LoginClick) extras.getSerializable(KEY_CLICK_DATA);
        // No extra, or an extra holding null, falls back to an empty LoginClick.
        if (loginData == null)
            loginData = new ViewEventData.LoginClick();
        activity.setDefault();
        // Only a non-empty account is put into the phone field; otherwise the user types one.
        if (!TextUtils.isEmpty(loginData.account))
            activity.setStaticAccount(loginData.account);
    }

    public void onAccountTextChange(Editable s)
    {
        loginData.account = s.toString().trim();
        validateAcc(false);
    }

    public void onPwdTextChange(Editable s)
    {
        loginData.password = s.toString().trim();
        validatePwd(false);
    }

    public boolean validateAcc(boolean isShow)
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
        // Uses validatePwd where the login screen uses validatePwdSimple, so a new password can be
        // held to rules a login password is not.
        boolean b = SDKValid.validatePwd(loginData.password);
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

    public void requestVerifyCode()
    {
        loginData.typeVerifyCode = "set_password";
        LoginNetMsgCenter.getInstance().requestVerifyCode(activity, loginData).subscribe(new Subscriber<JSONObject>()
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
                // The reply can arrive after free, so the null check keeps the callback off a
                // released screen.
                if (activity != null)
                    activity.resetSmsCodeBtn();
            }

            @Override
            public void onNext(JSONObject result)
            {
                VerifyCodeModel model = new Gson().fromJson(result.toString(), VerifyCodeModel.class);
                if (model == null)
                    return;
                if (model.getResult().getCode() == 0)
                {
                    String mobile = model.getResult().getMobile();
                    // On success the toast shows only when the echoed mobile equals the typed
                    // phone.
                    if (!TextUtils.isEmpty(mobile) && mobile.equals(loginData.account))
                        SDKToast.Toast(model.getResult().getInfo());
                } else
                {
                    if (activity != null)
                        activity.resetSmsCodeBtn();
                    SDKToast.Toast(model.getResult().getInfo());
                }
            }
        });
    }

    public void onSubmitClick(String code)
    {
        loginData.smsCode = code;
        // Short-circuit: a bad phone stops before the password is checked, so only one error toast
        // shows.
        if (!validateAcc(true) || !validatePwd(true))
            return;
        if (TextUtils.isEmpty(loginData.smsCode))
        {
            SDKToast.Toast("请输入验证码");
            return;
        }
        // The phone, new password and code go in one request.
        LoginNetMsgCenter.getInstance().setPwdByVerifyCode(activity, loginData).subscribe(new Subscriber<JSONObject>()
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
            public void onNext(JSONObject jsonObject)
            {
                PwdResetResult result = new Gson().fromJson(jsonObject.toString(), PwdResetResult.class);
                // A refusal shows the server's text and stops; only code 0 goes on to the login.
                if (result.getResult().getCode() != 0)
                    SDKToast.Toast(result.getResult().getInfo());
                else
                    login();
            }
        });
    }

    private void login()
    {
        // Reuses loginData, so the login is made with the phone and the password just set.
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
                // Only the code is checked; the token goes to LoginManager as the reply gives it.
                if (tokenResult.getCode() != 0)
                    SDKToast.Toast(tokenResult.getInfo());
                else
                    LoginManager.getInstance().loginByToken(activity, tokenResult.token);
            }
        });
    }
}
