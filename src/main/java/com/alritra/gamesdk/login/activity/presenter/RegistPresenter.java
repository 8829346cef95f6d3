/*
 * Collects the phone and SMS code in one LoginClick, and the account watcher marks the phone field
 * valid or not as the user types. Getting a code sends a request of type "register" and re-enables
 * the code button when it fails. Submitting checks the code, and the reply to that check carries
 * the login token. On success the raw reply is published as REGISTER_SUCCESS_DATA, then the token
 * goes to LoginManager.
 */
package com.alritra.gamesdk.login.activity.presenter;

import android.text.Editable;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.Gson;
import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.event.EventBus;
import com.alritra.gamesdk.event.data.ViewEventData;
import com.alritra.gamesdk.login.LoginManager;
import com.alritra.gamesdk.login.activity.AlriTraRegistAct;
import com.alritra.gamesdk.login.model.TokenResult;
import com.alritra.gamesdk.login.model.VerifyCodeModel;
import com.alritra.gamesdk.login.network.LoginNetMsgCenter;
import com.alritra.gamesdk.util.SDKLog;
import com.alritra.gamesdk.util.SDKToast;
import com.alritra.gamesdk.util.SDKValid;

import org.json.JSONObject;

import rx.Subscriber;

/**
 * Presenter for the register screen: a register-type SMS code, then a token login.
 */
public class RegistPresenter
{
    private AlriTraRegistAct activity;

    private ViewEventData.LoginClick loginData = new ViewEventData.LoginClick();

    public RegistPresenter(AlriTraRegistAct activity)
    {
        this.activity = activity;
    }

    public void free()
    {
        activity = null;
    }

    public void initViews()
    {
        activity.setDefaultState();
        // The submit button reads as a login because a checked code leads straight to
        // loginByToken.
        activity.setSubmitText(activity.getString("sdk_login"));
    }

    public void onAccountTextChanged(Editable s)
    {
        loginData.account = s.toString().trim();
        validateAcc(false);
    }

    /**
     * isShow false only marks the field; true also toasts, as on submit.
     */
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

    public void onGetSmsCodeClick()
    {
        // The server is told the code is for registering; the reset screen sends set_password
        // instead.
        loginData.typeVerifyCode = "register";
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
                    activity.resetCodeBtn();
            }

            @Override
            public void onNext(JSONObject result)
            {
                VerifyCodeModel model = new Gson().fromJson(result.toString(), VerifyCodeModel.class);
                // Gson gives null for an empty reply, which is dropped with the button left as it
                // is.
                if (model == null)
                    return;
                if (model.getResult().getCode() == 0)
                {
                    String mobile = model.getResult().getMobile();
                    // On success the toast shows only when the echoed mobile equals the typed
                    // phone; a reply for another number stays silent.
                    if (!TextUtils.isEmpty(mobile) && mobile.equals(loginData.account))
                        SDKToast.Toast(model.getResult().getInfo());
                } else
                {
                    // On a refused request the button is reset so the user can ask again.
                    if (activity != null)
                        activity.resetCodeBtn();
                    SDKToast.Toast(model.getResult().getInfo());
                }
            }
        });
    }

    public void onSubmitClick(String code)
    {
        loginData.smsCode = code;
        if (!validateAcc(true))
            return;
        if (TextUtils.isEmpty(loginData.smsCode))
        {
            // A fixed prompt asking for the code; an empty code never reaches the server.
            SDKToast.Toast("请输入验证码");
            return;
        }
        LoginNetMsgCenter.getInstance().checkSmsVerifyCode(activity, loginData).subscribe(new Subscriber<JSONObject>()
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
                TokenResult tokenResult = new TokenResult().parse(jsonObject.toString());
                // A non-zero code shows the server's text in a long toast; code 0 with an empty
                // token does nothing.
                if (tokenResult.getCode() != 0)
                    SDKToast.Toast(tokenResult.getInfo(), Toast.LENGTH_LONG);
                else if (!TextUtils.isEmpty(tokenResult.token))
                {
                    // Published before the login starts, so subscribers get the whole reply, not
                    // just the token.
                    EventBus.publish("REGISTER_SUCCESS_DATA", jsonObject);
                    LoginManager.getInstance().loginByToken(activity, tokenResult.token);
                }
            }
        });
    }
}
