/*
 * Drives the SMS-code login screen. initViews reads an optional serialized local account and a
 * hide flag from the intent and, together with LoginConfig.account, decides whether the
 * password-login entry is shown. Account edits validate the phone number. requestVerifyCode asks
 * for a register-type code and keeps its subscription so free() can cancel it. onLoginClick
 * validates the phone and the code, checks the code on the server, and on success publishes
 * REGISTER_SUCCESS_DATA and logs in by token. Whether data is set decides back-press handling and
 * what onDataSaved stores.
 */
package com.alritra.gamesdk.login.activity.presenter;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.Gson;
import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.event.EventBus;
import com.alritra.gamesdk.event.data.ViewEventData;
import com.alritra.gamesdk.login.LoginManager;
import com.alritra.gamesdk.login.activity.AlriTraLoginAct;
import com.alritra.gamesdk.login.activity.AlriTraPwdLoginAct;
import com.alritra.gamesdk.login.model.TokenResult;
import com.alritra.gamesdk.login.model.VerifyCodeModel;
import com.alritra.gamesdk.login.model.data.LocalLoginDataWrapper;
import com.alritra.gamesdk.login.model.data.LoginConfig;
import com.alritra.gamesdk.login.network.LoginNetMsgCenter;
import com.alritra.gamesdk.util.SDKLog;
import com.alritra.gamesdk.util.SDKToast;
import com.alritra.gamesdk.util.SDKValid;

import org.json.JSONObject;

import rx.Subscriber;
import rx.Subscription;

public class LoginPresenter
{
    /**
     * Keys used for the intent extras in initViews and for the saved-state bundle in onDataSaved.
     */
    private static final String LOCAL_LOGIN_DATA = "local_login_data";
    private static final String HIDE_PWD_LOGIN = "hide_pwd_login";

    private AlriTraLoginAct activity;

    /**
     * 登录点击操作的缓存数据
     */
    private ViewEventData.LoginClick loginData = new ViewEventData.LoginClick();

    /**
     * Set only from the intent; when non-null, back presses are held and it is passed on to
     * password login.
     */
    private LocalLoginDataWrapper data = null;

    /**
     * Read from the intent, and saved only together with data.
     */
    private boolean hidePwd = false;

    /**
     * Only the verify-code request is tracked here; the code check in validateSMSCode is not.
     */
    private Subscription codeSubscription;

    public LoginPresenter(AlriTraLoginAct activity)
    {
        this.activity = activity;
    }

    public void free()
    {
        // free() can run before any code request, so the subscription may still be null.
        if (codeSubscription != null)
            codeSubscription.unsubscribe();
        activity = null;
    }
    public void initViews(Intent intent)
    {
        if (intent != null && intent.getExtras() != null)
        {

            Bundle extras = intent.getExtras();
            if (extras.containsKey(LOCAL_LOGIN_DATA))
            {
                data = (LocalLoginDataWrapper) extras.getSerializable(LOCAL_LOGIN_DATA);
            }
            if (extras.containsKey(HIDE_PWD_LOGIN))
                hidePwd = extras.getBoolean(HIDE_PWD_LOGIN);

        }
        LoginConfig loginConfig = SDKWrapper.getInstance().getLoginConfig();
        // With the account option on, hidePwd false hides the password entry and true shows it;
        // with no config or the option off, the entry is always shown.
        if (loginConfig != null && loginConfig.account)
        {
            if (!hidePwd)
                activity.hidePwdLogin();
            else
                activity.showPwdLogin();
        } else
        {
            activity.showPwdLogin();
        }
    }

    public void onAccountTextChanged(Editable s)
    {
        loginData.account = s.toString().trim();
        validateAcc(false);
    }

    /**
     * 处理activity回退的情况
     */
    public void onBackPressed()
    {
        // With a local account passed in, the activity holds the back press; otherwise the login
        // is reported as failed with a cancel message.
        if (data != null)
            activity.holdBackPressedEvent();
        else
            LoginManager.getInstance().loginFailed("登录取消");
    }

    /**
     * 保存状态数据
     */
    public void onDataSaved(Bundle outState)
    {
        // hidePwd is saved only when data exists; the typed phone is saved under "phone" only when
        // it is not empty.
        if (data != null)
        {
            outState.putSerializable(LOCAL_LOGIN_DATA, data);
            outState.putBoolean(HIDE_PWD_LOGIN, hidePwd);
        }
        if (!TextUtils.isEmpty(loginData.account))
            outState.putString("phone", loginData.account);
    }

    public void onGetCode(VerifyCodeModel model)
    {
        if (model != null)
        {
            // Code 0 toasts the info only when the returned mobile matches the current account;
            // any other code resets the code button and toasts the info.
            if (model.getResult().getCode() == 0)
            {
                String mobile = model.getResult().getMobile();
                if (!TextUtils.isEmpty(mobile) && mobile.equals(loginData.account))
                    SDKToast.Toast(model.getResult().getInfo());
            } else
            {
                activity.resetCodeBtn();
                SDKToast.Toast(model.getResult().getInfo());
            }
        }
    }

    public void onLoginClick(String pwd)
    {
        // The parameter is used as the SMS code for the server check.
        loginData.smsCode = pwd;
        if (validateAcc(true))
            if (!TextUtils.isEmpty(loginData.smsCode))
                validateSMSCode();
            else
                SDKToast.Toast("请输入验证码");
    }

    public void onPwdLoginClick()
    {
        // Passes data, which is null when the intent carried no local account.
        AlriTraPwdLoginAct.start(activity, data);
    }

    public void requestVerifyCode()
    {
        // Always a register-type code here, set before the request reads loginData.
        loginData.typeVerifyCode = "register";
        codeSubscription = LoginNetMsgCenter.getInstance()
                .requestVerifyCode(activity, loginData)
                .subscribe(new Subscriber<JSONObject>()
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
                        // Resetting the button lets the user ask again; the null check covers
                        // replies that arrive after free().
                        if (activity != null)
                            activity.resetCodeBtn();
                    }

                    @Override
                    public void onNext(JSONObject result)
                    {
                        VerifyCodeModel model = new Gson().fromJson(result.toString(), VerifyCodeModel.class);
                        onGetCode(model);
                    }
                });
    }

    public boolean validateAcc(boolean isShow)
    {
        // The style is updated on each call; isShow adds a toast for an invalid number. Returns
        // the validation result.
        boolean b = SDKValid.validatePho(loginData.account);
        if (b)
            activity.showAccountNomalStyle();
        else
        {
            activity.showAccountErrorStyle();
            if (isShow)
                SDKToast.Toast(activity.getString("sdk_input_error_00"));
        }
        return b;
    }

    public void validateSMSCode()
    {
        LoginNetMsgCenter.getInstance().checkSmsVerifyCode(activity, loginData)
                .subscribe(new Subscriber<JSONObject>()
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
                        SDKLog.d("JSON====>" + jsonObject.toString());
                        TokenResult tokenResult = new TokenResult().parse(jsonObject.toString());
                        // A non-zero code gives a long toast with the server info, and code 0 with
                        // an empty token does nothing. Otherwise the raw JSON is published first
                        // and token login starts after it.
                        if (tokenResult.getCode() != 0)
                            SDKToast.Toast(tokenResult.getInfo(), Toast.LENGTH_LONG);
                        else
                        {
                            String token = tokenResult.token;
                            if (!TextUtils.isEmpty(token))
                            {
                                EventBus.publish("REGISTER_SUCCESS_DATA", jsonObject);
                                LoginManager.getInstance().loginByToken(activity, token);
                            }
                        }
                    }
                });
    }
}
