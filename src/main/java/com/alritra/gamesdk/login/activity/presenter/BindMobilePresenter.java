/*
 * Drives the bind-mobile screen, choosing between a one-key bind and a phone-plus-SMS-code form.
 * initViews reads a can-finish flag and a bind id from the intent, loads the matching
 * LocalLoginData row from Realm into data, and shows the one-key view when a row was found, else
 * the form. The NET_ONEKEY_BIND_FAILED subscription made in the constructor switches to the form
 * later, and free() cancels it. In the form, loginData collects the typed account, the code type
 * and the SMS code. The code button requests a bind code for a stored account or a register code,
 * and submit checks the code on the server and then logs in by the returned token.
 */
package com.alritra.gamesdk.login.activity.presenter;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.Gson;
import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.event.EventBus;
import com.alritra.gamesdk.event.EventHandler;
import com.alritra.gamesdk.event.data.ViewEventData;
import com.alritra.gamesdk.login.LoginManager;
import com.alritra.gamesdk.login.activity.AlriTraBindMobAct;
import com.alritra.gamesdk.login.model.LocalLoginData;
import com.alritra.gamesdk.login.model.TokenResult;
import com.alritra.gamesdk.login.model.VerifyCodeModel;
import com.alritra.gamesdk.login.model.data.LocalLoginDataWrapper;
import com.alritra.gamesdk.login.network.LoginNetMsgCenter;
import com.alritra.gamesdk.util.SDKLog;
import com.alritra.gamesdk.util.SDKToast;
import com.alritra.gamesdk.util.SDKValid;

import io.realm.Realm;

import org.json.JSONObject;

import rx.Subscriber;
import rx.Subscription;

public class BindMobilePresenter
{
    /**
     * The same keys are read from the intent extras in initViews and written to the saved-state
     * bundle in onDataSave.
     */
    private static final String KEY_BIND_ID = "KEY_BIND_ID";
    private static final String KEY_CAN_FINISH = "can_finish";

    private AlriTraBindMobAct activity;
    /**
     * Id of the local account to bind; stays null when the extra is absent.
     */
    private String bindId = null;
    /**
     * False unless the intent sets it; it is passed to the title and decides whether back presses
     * are held.
     */
    private boolean canFinish;
    /**
     * Non-null only when a Realm row matched bindId; its presence selects the one-key view and the
     * bind-code request path.
     */
    private LocalLoginDataWrapper data = null;

    /**
     * 登录点击操作的缓存数据
     */
    private ViewEventData.LoginClick loginData = new ViewEventData.LoginClick();

    /**
     * Set once in the constructor and kept so free() can unsubscribe from the bind-failed event.
     */
    private final Subscription subscription;

    public BindMobilePresenter(AlriTraBindMobAct activity)
    {
        this.activity = activity;
        // When a one-key bind fails, the form is shown and its listeners are set, the same steps
        // initViews takes when no stored account exists.
        subscription = EventBus.subscribe("NET_ONEKEY_BIND_FAILED",
                new EventHandler<String>()
                {
                    @Override
                    public void call(String tip)
                    {
                        BindMobilePresenter.this.activity.showBind();
                        initBindContainer();
                    }
                });
    }

    /**
     * A code-0 reply shows its info only if the returned mobile still equals the typed account, so
     * a reply for a number the user has since changed stays silent. Any other code resets the code
     * button and shows the info. A null model is ignored.
     */
    private void onGetCode(VerifyCodeModel model)
    {
        if (model != null)
        {
            if (model.getResult().getCode() == 0)
            {
                String mobile = model.getResult().getMobile();
                if (!TextUtils.isEmpty(mobile) && mobile.equals(loginData.account))
                    SDKToast.Toast(model.getResult().getInfo());
            } else
            {
                // activity is null after free(), and this can run from a network reply that
                // arrives later.
                if (activity != null)
                    activity.resetCodeBtn();
                SDKToast.Toast(model.getResult().getInfo());
            }
        }
    }

    public void free()
    {
        if (subscription != null && !subscription.isUnsubscribed())
            subscription.unsubscribe();
        activity = null;
    }

    /**
     * An empty id or an id of "0" counts as no account, so submit text and tip stay as they are;
     * listeners are set in every case. For id "1234" the tip becomes the sdk_login_tips_02 text
     * followed by 1234.
     */
    public void initBindContainer()
    {
        if (data != null && !TextUtils.isEmpty(data.getId()) &&
                !data.getId().equals("0"))
        {
            activity.setSubmitText(activity.getString("sdk_login_after_regist"));
            activity.showTipText(activity.getString("sdk_login_tips_02") + data.getId());
        }
        activity.setListeners();
    }

    public void initViews()
    {
        // Extras can be null when the activity was started without them, so both reads below check
        // for it.
        Bundle extras = activity.getIntent().getExtras();
        if (extras != null && extras.containsKey(KEY_CAN_FINISH))
        {
            canFinish = extras.getBoolean(KEY_CAN_FINISH);
            SDKLog.i("KEY_CAN_FINISH = " + canFinish);
        }


        if (extras != null && extras.containsKey(KEY_BIND_ID))
        {
            bindId = extras.getString(KEY_BIND_ID);
            SDKLog.i("KEY_BIND_ID = " + bindId);
            if (!TextUtils.isEmpty(bindId))
            {
                // The row is read into the wrapper before the Realm instance is closed; when no
                // row has this id, data keeps its previous value.
                Realm realm = Realm.getDefaultInstance();
                LocalLoginData localLoginData = realm.where(LocalLoginData.class).equalTo("id", bindId).findFirst();
                if (localLoginData != null)
                {
                    localLoginData.load();
                    if (data == null)
                        data = new LocalLoginDataWrapper();
                    data.read(localLoginData);
                }
                realm.close();
            }
        }
        activity.initTitle(canFinish);
        // A stored account is offered the one-key bind first; NET_ONEKEY_BIND_FAILED then opens
        // the form.
        if (data != null)
            activity.showOnkey();
        else
        {
            activity.showBind();
            initBindContainer();
        }
        // Unlike initBindContainer, this check accepts an id of "0", so the tip text is still set
        // for it.
        if(data != null && !TextUtils.isEmpty(data.getId()))
        {
            String msg = activity.getString("sdk_login_tips_02") + data.getId();
            activity.setTipText(msg);
        }
    }

    public void onAccountTextChanged(Editable s)
    {
        // Trimmed so surrounding spaces do not fail validation; each edit validates the number
        // without a toast.
        loginData.account = s.toString().trim();
        validateAcc(false);
    }

    public void onBackPress()
    {
        // When canFinish is false this method does nothing.
        if (canFinish)
            activity.holdBackPressedEvent();
    }

    public void onDataSave(Bundle outState)
    {
        outState.putBoolean(KEY_CAN_FINISH, canFinish);
        outState.putString(KEY_BIND_ID, bindId);
    }

    public void onOneKeyBindClick()
    {
        LoginManager.getInstance().oneKeyBindMobile(activity, data);
    }

    public void onSmsCodeClick()
    {
        // A stored account with a non-empty id other than "0" records the typed account as its
        // phone and requests a bind code with its id and password. Otherwise the code type is set
        // to "register" and a plain verify code is requested.
        if (data != null && !TextUtils.isEmpty(data.getId()) && !data.getId().equals("0"))
        {
            data.setPhone(loginData.account);
            requestBindTyIDCode(loginData.account, data.getId(), data.getPwd());
        } else
        {
            loginData.typeVerifyCode = "register";
            requestVerifyCode();
        }
    }

    public void onSubmitClick(String code)
    {
        loginData.smsCode = code;
        // The phone check runs first and toasts on failure; the else below belongs to the inner
        // if, so an empty code is reported only for a valid phone.
        if (validateAcc(true))
            if (!TextUtils.isEmpty(loginData.smsCode))
                validateSMSCode();
            else
                SDKToast.Toast("请输入验证码");
    }

    public void requestBindTyIDCode(String account, String id, String pwd)
    {
        // The reply's info is toasted whatever its code; errors go only to the shared
        // network-error handler, with no fallback toast here.
        LoginNetMsgCenter.getInstance().requestBindTyIDCode(activity, account, id, pwd)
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
                        SDKWrapper.getInstance().handledNetworkError(e);
                    }

                    @Override
                    public void onNext(JSONObject jsonObject)
                    {
                        SDKLog.d("JSON====>" + jsonObject.toString());
                        TokenResult tokenResult = new TokenResult().parse(jsonObject.toString());
                        SDKToast.Toast(tokenResult.getInfo());
                    }
                });
    }

    public void requestVerifyCode()
    {
        LoginNetMsgCenter.getInstance()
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
                    }

                    @Override
                    public void onNext(JSONObject result)
                    {
                        // Gson maps the raw JSON onto VerifyCodeModel, and onGetCode then shows
                        // the toast or resets the button.
                        VerifyCodeModel model = new Gson().fromJson(result.toString(), VerifyCodeModel.class);
                        onGetCode(model);
                    }
                });
    }

    /**
     * The account field's style is updated on every call; isShow only decides whether an invalid
     * number also raises a toast. Returns the validation result.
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

    public void validateSMSCode()
    {
        // Sends the account and code held in loginData. The subscription is not stored, so free()
        // does not cancel it.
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
                        // A non-zero code shows the server info as a long toast; code 0 with an
                        // empty token does nothing.
                        if (tokenResult.getCode() != 0)
                            SDKToast.Toast(tokenResult.getInfo(), Toast.LENGTH_LONG);
                        else
                        {
                            String token = tokenResult.token;
                            if (!TextUtils.isEmpty(token))
                            {
                                // The raw response is published as REGISTER_SUCCESS_DATA before
                                // token login starts.
                                EventBus.publish("REGISTER_SUCCESS_DATA", jsonObject);
                                LoginManager.getInstance().loginByToken(activity, token);
                            }
                        }
                    }
                });
    }
}
