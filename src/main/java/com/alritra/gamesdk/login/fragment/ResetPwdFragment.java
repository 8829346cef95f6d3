/*
 * Lets a user set a new password with an SMS verification code and then logs in with it. onCreate
 * loads a LoginClick model from the arguments, or makes an empty one, and subscribes to SMS events
 * so a matching message fills the code field. initView wires the inputs: text watchers copy
 * trimmed text into the shared loginData and re-check it. The code button requests a
 * "set_password" code for that account. The login button validates, sends setPwdByVerifyCode and,
 * on a zero result code, calls login(), which signs in with the same loginData and hands the token
 * to LoginManager.
 */
package com.alritra.gamesdk.login.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.google.gson.Gson;
import com.alritra.gamesdk.activity.fragment.AlriTraFragment;
import com.alritra.gamesdk.event.EventBus;
import com.alritra.gamesdk.event.EventHandler;
import com.alritra.gamesdk.event.data.ViewEventData;
import com.alritra.gamesdk.login.LoginManager;
import com.alritra.gamesdk.login.model.PwdResetResult;
import com.alritra.gamesdk.login.model.TokenResult;
import com.alritra.gamesdk.login.model.VerifyCodeModel;
import com.alritra.gamesdk.login.network.LoginNetMsgCenter;
import com.alritra.gamesdk.login.view.CodeButton;
import com.alritra.gamesdk.util.SDKLog;
import com.alritra.gamesdk.util.SDKToast;
import com.alritra.gamesdk.util.SDKValid;
import com.alritra.gamesdk.util.SMSReceiver;

import org.json.JSONObject;

import rx.Subscriber;
import rx.Subscription;

public class ResetPwdFragment extends AlriTraFragment {
    /**
     * Marker that identifies a verification SMS; getVar removes it from the body, and what is left
     * is used as the code.
     */
    private static final String SMS_FIX = "(通行证验证码)【示例游戏】";
    private static final String KEY_CLICK_DATA = "click_data";

    private EditText account;
    private EditText password;
    private EditText smsCode;
    private CodeButton getSmsCode;
    private Button loginBtn;

    /**
     * Shared request model that the watchers, validators and every network call read and write;
     * onCreate makes sure it is non-null before any of them run.
     */
    private ViewEventData.LoginClick loginData = null;
    /**
     * Kept so onDestroy can unregister the SMS handler.
     */
    private Subscription smsSubscription;

    /**
     * Returns null for null or empty content; otherwise removes every occurrence of SMS_FIX. For
     * example, a body of SMS_FIX followed by "123456" yields "123456".
     */
    private String getVar(String content) {
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        return content.replace(SMS_FIX, "");
    }

    /**
     * Runs only after a successful reset, so the account and new password in loginData are already
     * set. A non-zero code shows the server's info text; zero passes the token on to LoginManager.
     */
    private void login() {
        LoginNetMsgCenter.getInstance()
                .loginNormal(getActivity(), loginData)
                .subscribe(new Subscriber<TokenResult>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        SDKLog.e(e.getLocalizedMessage(), e);
                        SDKToast.Toast(e.getMessage());
                    }

                    @Override
                    public void onNext(TokenResult loginResult) {
                        if (loginResult.getCode() != 0) {
                            SDKToast.Toast(loginResult.getInfo());
                        } else {
                            // login successfully
                            LoginManager.getInstance().loginByToken(getActivity(), loginResult.token);
                        }
                    }
                });
    }

    /**
     * Only messages from exactly this sender are used to fill the code field.
     */
    private String addr = "106900000000";

    public ResetPwdFragment() {
        super();
    }

    public static ResetPwdFragment newInstance() {
        return new ResetPwdFragment();
    }

    /**
     * The click data is stored in the arguments, so onCreate can read it back, including after the
     * fragment is recreated.
     */
    public static ResetPwdFragment newInstance(ViewEventData.LoginClick clickData) {
        ResetPwdFragment resetPwdFragment = new ResetPwdFragment();
        Bundle arg = new Bundle();
        arg.putSerializable(KEY_CLICK_DATA, clickData);
        resetPwdFragment.setArguments(arg);
        return resetPwdFragment;
    }

    @Override
    public int getContentLayoutId() {
        return getLayoutId("fragment_reset_pwd");
    }

    /**
     * Saves a supplied phone under "phone" so that onViewStateRestored can put it back into the
     * field.
     */
    @Override
    public Bundle getDataNeedSave() {
        Bundle bundle = super.getDataNeedSave();
        if (loginData != null && !TextUtils.isEmpty(loginData.account)) {
            bundle.putString("phone", loginData.account);
        }
        return bundle;
    }

    @Override
    protected void initView(View fragmentView) {
        account = (EditText) findViewById("account");
        password = (EditText) findViewById("password");
        smsCode = (EditText) findViewById("sms_code");
        getSmsCode = (CodeButton) findViewById("get_sms_code");
        loginBtn = (Button) findViewById("login_btn");

        // The selected state is used as the error marker by validateAcc and validatePwd, so every
        // field starts unmarked.
        account.setSelected(false);
        password.setSelected(false);
        smsCode.setSelected(false);

        account.clearFocus();
        password.clearFocus();
        smsCode.clearFocus();

        // A caller-supplied account is shown and locked, so the code can only be requested for
        // that number.
        if (loginData != null && !TextUtils.isEmpty(loginData.account)) {
            account.setText(loginData.account);
            account.setEnabled(false);
        }

        account.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Validating without a toast only toggles the error marker while the user types.
                loginData.account = s.toString().trim();
                validateAcc(false);
            }
        });

        password.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                loginData.password = s.toString().trim();
                validatePwd(false);
            }
        });

        // Clicks go to onClick, which acts only on the login button.
        setOnClickListener(loginBtn);

        getSmsCode.setConditioner(new CodeButton.Conditioner() {
            @Override
            public boolean condition() {
                // Lets the button check the account (showing a toast if it is invalid) before a
                // code is requested.
                return validateAcc(true);
            }
        });

        getSmsCode.setListener(new CodeButton.CodeListener() {
            @Override
            public void onGetCode(int type) {
                // Only type 0 is handled; the verify type has to be set on loginData before
                // requestVerifyCode sends it.
                switch (type) {
                    case 0:
                        loginData.typeVerifyCode = "set_password";
                        requestVerifyCode();
                        break;

                    default:
                        break;
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
         if (v.getId() == getId("login_btn")) {
            // The code is read when the button is clicked, because no watcher tracks this field.
            loginData.smsCode = smsCode.getText().toString().trim();
            // The && short-circuits: if the account is invalid, validatePwd never runs, so at most
            // one toast appears.
            if (validateAcc(true) && validatePwd(true)) {
                if (!TextUtils.isEmpty(loginData.smsCode)) {
                    LoginNetMsgCenter.getInstance().setPwdByVerifyCode(getActivity(), loginData).
                            subscribe(new Subscriber<JSONObject>() {
                                @Override
                                public void onCompleted() {

                                }

                                @Override
                                public void onError(Throwable e) {
                                    SDKLog.e(e.getLocalizedMessage(), e);
                                    SDKToast.Toast(e.getMessage());
                                }


                                @Override
                                public void onNext(JSONObject jsonObject) {
                                    SDKLog.i("JSON", jsonObject.toString());
                                    Gson gson = new Gson();
                                    // The reply is mapped through Gson; a result code of 0 means
                                    // the reset was accepted, and the user is then logged in with
                                    // the new password.
                                    PwdResetResult result = gson.fromJson(jsonObject.toString(), PwdResetResult.class);
                                    if (result.getResult().getCode() != 0) {
                                        SDKToast.Toast(result.getResult().getInfo());
                                    } else {
                                        login();
                                    }
                                }

                            });
                } else {
                    SDKToast.Toast("请输入验证码");
                }
            }
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null && bundle.containsKey(KEY_CLICK_DATA)) {
            loginData = (ViewEventData.LoginClick) bundle.getSerializable(KEY_CLICK_DATA);
        }

        // Makes sure loginData is never null afterwards, since the watchers and validators
        // dereference it without a check.
        if (loginData == null) {
            loginData = new ViewEventData.LoginClick();
        }

        // fill in the verification code from an incoming SMS
        smsSubscription = EventBus.subscribe("SMS_RECEIVERD_EVENT", new EventHandler<SMSReceiver.SmsReceiverEvent>() {
            @Override
            public void call(SMSReceiver.SmsReceiverEvent event) {
                // Both the sender and the marker must match. smsCode is checked for null because
                // this handler is registered before initView binds the views.
                if (event.getSender().equals(addr)) {
                    String content = event.getMessage();
                    if (content.contains(SMS_FIX)) {
                        String var = getVar(content);
                        if (smsCode != null && !TextUtils.isEmpty(var)) {
                            smsCode.setText(var);
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        String str = null;
        if (savedInstanceState != null &&
                savedInstanceState.containsKey("phone")) {
            str = savedInstanceState.getString("phone");
        }

        // The saved phone is applied only when no account came from the arguments, so a
        // caller-supplied number takes precedence. Setting the text also fires the watcher, which
        // copies it into loginData.
        if (!TextUtils.isEmpty(str) && account != null) {
            if (loginData == null || TextUtils.isEmpty(loginData.account)) {
                account.setText(str);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        smsSubscription.unsubscribe();
    }

    /**
     * Checks loginData.account rather than the field text, which works because the watcher keeps
     * the two in sync. Selected=true marks an error, and the toast appears only when needToast is
     * true.
     */
    private boolean validateAcc(boolean needToast) {
        boolean pho = SDKValid.validatePho(loginData.account);
        if (pho) {
            account.setSelected(false);
        } else {
            account.setSelected(true);
            if (needToast) {
                SDKToast.Toast(getString("sdk_input_error_00"));
            }
        }

        return pho;
    }

    /**
     * Same pattern as validateAcc, applied to loginData.password with its own error string.
     */
    private boolean validatePwd(boolean needToast) {
        boolean pho = SDKValid.validatePwd(loginData.password);
        if (pho) {
            password.setSelected(false);
        } else {
            password.setSelected(true);
            if (needToast) {
                SDKToast.Toast(getString("sdk_input_error_01"));
            }
        }

        return pho;
    }

    /**
     * Sends loginData, carrying the account and typeVerifyCode, and maps the JSON reply into
     * VerifyCodeModel for onGetCode.
     */
    private void requestVerifyCode() {
        LoginNetMsgCenter.getInstance().requestVerifyCode(getActivity(), loginData).subscribe(new Subscriber<JSONObject>() {

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                SDKLog.e(e.getLocalizedMessage(), e);
                SDKToast.Toast(e.getMessage());
            }

            @Override
            public void onNext(JSONObject jsonObject) {
                Gson gson = new Gson();
                VerifyCodeModel verifyCodeModel = gson.fromJson(jsonObject.toString(), VerifyCodeModel.class);
                onGetCode(verifyCodeModel);
            }
        });
    }

    /**
     * On code 0, the info text is shown only if the returned mobile matches the current account.
     * On any other code, the button is put back to NOMAL so another request can be made, and the
     * error info is shown.
     */
    private void onGetCode(VerifyCodeModel verifyCodeModel) {
        if (verifyCodeModel != null) {
            if (verifyCodeModel.getResult().getCode() == 0) {
                String mobile = verifyCodeModel.getResult().getMobile();
                if (!TextUtils.isEmpty(mobile) && mobile.equals(loginData.account)) {
                    SDKToast.Toast(verifyCodeModel.getResult().getInfo());
                }
            } else {
                if (getSmsCode != null) {
                    getSmsCode.setState(CodeButton.State.NOMAL);
                }
                SDKToast.Toast(verifyCodeModel.getResult().getInfo());
            }
        }
    }
}
