/*
 * Registration screen tied to the shared LoginFlow. It subscribes as a listener when created and
 * unsubscribes when destroyed. It sends the typed name and password to register and reacts to the
 * flow's success or error callbacks. Back and close return to LoginActivity instead of only
 * closing.
 */
package com.ralvador.pay;

import app.account.AccountManager;
import app.download.AppUtils;
import app.download.ResourceHelper;
import app.pay.LoginFlow;
import app.pay.listener.LoginResultListener;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

/** Creates an account with a name and password the user picks, and logs it in. */
public class RegisterActivity extends BaseActivity implements LoginResultListener {
    public EditText accountInput;
    public EditText passwordInput;
    public LoginFlow loginFlow;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceHelper.getLayoutId("xiyoupay_activity_register"));
        accountInput = (EditText) findViewById(ResourceHelper.getViewId("et_account"));
        passwordInput = (EditText) findViewById(ResourceHelper.getViewId("et_password"));
        loginFlow = AccountManager.getInstance().getLoginFlow();
        // Paired with removeListener in onDestroy, so the shared flow stops calling this screen
        // once it is gone.
        loginFlow.addListener(this);
        findViewById(ResourceHelper.getViewId("btn_submit")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both inputs are passed exactly as typed; this class does no trimming or empty
                // check.
                loginFlow.register(RegisterActivity.this, accountInput.getText().toString(), passwordInput.getText().toString());
            }
        });
        findViewById(ResourceHelper.getViewId("ic_close")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        loginFlow.removeListener(this);
    }

    @Override
    public void onBackPressed() {
        LoginActivity.start(this);
        finish();
    }

    @Override
    public void onLoginSuccess(boolean needIdentityCheck) {
        // When an identity check is needed, IdentityVerifyActivity is started, and this screen
        // still shows the success toast and finishes.
        if (needIdentityCheck) {
            IdentityVerifyActivity.start(this);
        }
        AppUtils.showToastById(ResourceHelper.getStringId("xiyoupay_tip_login_success"));
        finish();
    }

    @Override
    public void onLoginError(int errorCode, String errorMsg) {
        // A null or empty message falls back to the generic login-failure string. The screen stays
        // open so the user can try again.
        if (errorMsg == null || errorMsg.length() == 0) {
            AppUtils.showToastById(ResourceHelper.getStringId("xiyoupay_tip_login_fail"));
        } else {
            AppUtils.showToast(errorMsg);
        }
    }
}
