/*
 * Phone-and-password login screen. Text watchers copy the trimmed field text into the shared
 * loginData model and re-check it without toasts. The login button re-checks both fields with
 * toasts, sends loginData through LoginNetMsgCenter.loginNormal and, on a token with code 0, hands
 * the token to LoginManager.loginByToken. When a local login record arrives in the arguments,
 * onCreate stores it in loginData, and initView locks the account field to its phone, shows its id
 * in the tip and hides the register link. The typed phone survives recreation through
 * getDataNeedSave and onViewStateRestored.
 */
package com.alritra.gamesdk.login.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alritra.gamesdk.activity.fragment.AlriTraFragment;
import com.alritra.gamesdk.event.data.ViewEventData;
import com.alritra.gamesdk.login.LoginManager;
import com.alritra.gamesdk.login.activity.AlriTraRegistAct;
import com.alritra.gamesdk.login.activity.AlriTraResetPwdAct;
import com.alritra.gamesdk.login.model.TokenResult;
import com.alritra.gamesdk.login.model.data.LocalLoginDataWrapper;
import com.alritra.gamesdk.login.network.LoginNetMsgCenter;
import com.alritra.gamesdk.util.SDKLog;
import com.alritra.gamesdk.util.SDKToast;
import com.alritra.gamesdk.util.SDKValid;

import io.realm.Realm;

import rx.Subscriber;

public class LoginFragment extends AlriTraFragment {

    private EditText account;
    private EditText password;

    /**
     * 跳转到忘记密码
     */
    private TextView forgotPwd;
    /***
     * 跳转到注册界面
     */
    private TextView regist;
    private Button loginBtn;
    private TextView tipText;


    /**
     * One model shared by the watchers, the validators, state saving and the network call; account
     * and password hold the latest trimmed field text.
     */
    private ViewEventData.LoginClick loginData = new ViewEventData.LoginClick();

    private static final String LOCAL_LOGIN_DATA = "local_login_data";

    public static LoginFragment newInstance(LocalLoginDataWrapper data) {
        LoginFragment fragment = new LoginFragment();
        if (data != null) {
            Bundle bundle = new Bundle();
            bundle.putSerializable(LOCAL_LOGIN_DATA, data);
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    private Realm realm = null;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Bundle arg = getArguments();
        // Read in onCreate, so localLoginData is already set when initView decides whether to hide
        // the register link and lock the account field.
        if (arg != null && arg.containsKey(LOCAL_LOGIN_DATA)){
            loginData.localLoginData = (LocalLoginDataWrapper)arg.getSerializable(LOCAL_LOGIN_DATA);
        }
    }

    /**
     * Checks loginData.account with SDKValid.validatePho and marks the field through its selected
     * state, where selected means invalid. error only decides whether a toast is shown: the
     * watcher passes false, the login click passes true.
     */
    private boolean validateAcc(boolean error) {
        boolean result = SDKValid.validatePho(loginData.account);
        if (result) {
            account.setSelected(false);
        } else {
            account.setSelected(true);
            if (error)SDKToast.Toast(getString("sdk_input_error_00"));
        }
        return result;
    }

    /**
     * Same pattern as validateAcc, but for the password, using validatePwdSimple and its own error
     * string.
     */
    private boolean validatePwd(boolean error) {
        boolean result = SDKValid.validatePwdSimple(loginData.password);
        if (result) {
            password.setSelected(false);
        } else {
            password.setSelected(true);
            if (error)SDKToast.Toast(getString("sdk_input_error_01"));
        }
        return result;
    }

    protected void drawUnderLine(TextView tv, String str) {
        SpannableString spannableString = new SpannableString(str);
        // The span runs from 0 to the full length, so the whole link text is underlined.
        spannableString.setSpan(new UnderlineSpan(), 0, spannableString.length(), 0);
        tv.setText(spannableString);
    }

    @Override
    public int getContentLayoutId() {
        return getLayoutId("fragment_login");
    }

    @Override
    public Bundle getDataNeedSave() {
        Bundle bundle = super.getDataNeedSave();
        // Only a non-empty account is saved, under the "phone" key that onViewStateRestored reads
        // back.
        if (loginData != null && !TextUtils.isEmpty(loginData.account)) {
            bundle.putString("phone", loginData.account);
        }
        return bundle;
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null && savedInstanceState.containsKey("phone")) {
            loginData.account = savedInstanceState.getString("phone");
        }
        // The restored phone is written into the field only when there is no local record, because
        // with a record initView fills and locks the field with the record's phone.
        if (!TextUtils.isEmpty(loginData.account) && account != null && loginData.localLoginData == null) {
            account.setText(loginData.account);
        }
    }


    @Override
    protected void initView(View rootView) {
        loginBtn = (Button) findViewById("login_btn");
        account = (EditText) findViewById("account");
        password = (EditText) findViewById("password");
        tipText = (TextView) findViewById("tip_text");
        forgotPwd = (TextView) findViewById("forgot_pwd");
        regist = (TextView) findViewById("regist");
        if (loginData.localLoginData != null) {
            regist.setVisibility(View.INVISIBLE);
        }

        // Both fields start without error marking and without focus.
        account.setSelected(false);
        password.setSelected(false);
        account.clearFocus();
        password.clearFocus();

        drawUnderLine(forgotPwd, getString("sdk_forgot_pwd"));
        drawUnderLine(regist, getString("sdk_regist"));

        setOnClickListener(loginBtn);
        setOnClickListener(forgotPwd);
        setOnClickListener(regist);

        account.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // setText also fires this watcher, so loginData.account follows text set from code
                // as well as typed text.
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

        if (loginData.localLoginData != null) {
            tipText.setVisibility(View.VISIBLE);
            tipText.setText(String.format(getString("sdk_login_tips_01"), loginData.localLoginData.getId()));
            account.setEnabled(false);
            // Filling the field after the watcher is attached copies the record's phone into
            // loginData.account, so the disabled field still feeds the login request.
            account.setText(loginData.localLoginData.getPhone());
        } else {
            tipText.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == getId("login_btn")) {
            // Short-circuit: when the account check fails, only its toast shows and the password
            // is not checked.
            if (!validateAcc(true) || !validatePwd(true)) {
                return;
            }
            LoginNetMsgCenter.getInstance().loginNormal(getActivity(),loginData).subscribe(new Subscriber<TokenResult>() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                    // Errors are logged and shown to the user as a toast.
                    SDKLog.e(e.getMessage(),e);
                    // Falls back to toString when the message is null or empty, so the toast never
                    // shows blank text.
                    SDKToast.Toast(TextUtils.isEmpty(e.getMessage()) ? e.toString() : e.getMessage());
                }

                @Override
                public void onNext(TokenResult tokenResult) {
                    // A reply counts as success only with a non-empty token and code 0; for
                    // example, code 0 with an empty token still just toasts the info text.
                    if (TextUtils.isEmpty(tokenResult.token) || tokenResult.getCode() != 0) {
                        SDKToast.Toast(tokenResult.getInfo());
                    } else {
                        LoginManager.getInstance().loginByToken(getActivity(), tokenResult.token);
                    }
                }
            });

        }else if (v.getId() == getId("forgot_pwd")) {
            // With a local record the whole loginData goes to the reset-password screen; otherwise
            // the no-argument start is used.
            if (loginData != null && loginData.localLoginData != null) {
                AlriTraResetPwdAct.start(getActivity(), loginData);
            } else {
                AlriTraResetPwdAct.start(getActivity());
            }
        } else if (v.getId() == getId("regist")) {
            AlriTraRegistAct.start(getActivity());

        }
    }

    @Override
    public void onStop() {
        // Closes the Realm only when one is held and still open, before the base onStop runs.
        if (realm != null && !realm.isClosed()) {
            realm.close();
        }
        super.onStop();
    }
}
