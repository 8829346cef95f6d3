/*
 * Collects two values from the user and submits them through the login session's EidVerifyTask,
 * showing a loading dialog until the task reports back. The activity finishes at once when
 * auto-login is not possible or there is no session. needsLoginCheck decides whether the close
 * icon and back button may leave the screen; leaving that way calls refreshLogin. A failed check
 * keeps the form open for another try, a passed one finishes. The callback set on the verifier is
 * cleared in onDestroy so the task stops calling into this activity.
 */
package com.ralvador.pay;

import app.dialog.LoadingDialog;
import app.pay.EidVerifyTask;
import app.pay.http.BaseManager;
import app.pay.http.model.UserInfo;
import app.account.AccountManager;
import app.download.AppUtils;
import app.download.ResourceHelper;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class IdentityVerifyActivity extends BaseActivity implements View.OnClickListener {
    public EditText accountInput;
    public EditText passwordInput;

    public LoadingDialog loadingDialog;
    /**
     * When false, the close icon is hidden and back is ignored, so the screen can only be left by
     * a successful verification.
     */
    public boolean cancelable;
    public EidVerifyTask verifier;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(ResourceHelper.getLayoutId("xiyoupay_activity_identity_verify"));

        accountInput = (EditText) findViewById(ResourceHelper.getViewId("et_account"));
        passwordInput = (EditText) findViewById(ResourceHelper.getViewId("et_password"));

        // The submit listener is attached before the early-finish checks below, but verifier is
        // only set when those checks pass.
        findViewById(ResourceHelper.getViewId("btn_submit")).setOnClickListener(this);

        if (!AccountManager.getInstance().canAutoLogin()) {
            finish();
            return;
        }
        verifier = AccountManager.getInstance().getLoginSession();
        if (verifier == null) {
            finish();
            return;
        }
        cancelable = AccountManager.getInstance().needsLoginCheck();
        if (cancelable) {
            findViewById(ResourceHelper.getViewId("ic_close")).setOnClickListener(this);
        } else {
            findViewById(ResourceHelper.getViewId("ic_close")).setVisibility(View.INVISIBLE);
        }


        // The callback replaces any earlier one on the shared session; both outcomes dismiss the
        // loading dialog, and only success finishes the activity.
        verifier.setNextCallback(new BaseManager<UserInfo>() {
            @Override
            public void onError(int code, int errorCode, @NonNull String errorMsg) {
                dismissLoadingDialog();
                AppUtils.showToastById(ResourceHelper.getStringId("xiyoupay_tip_identity_fail"));
            }

            @Override
            public void onSuccess(int code, UserInfo result) {
                dismissLoadingDialog();
                AppUtils.showToastById(ResourceHelper.getStringId("xiyoupay_tip_identity_success"));
                finish();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (verifier != null) {
            verifier.setNextCallback(null);
        }
    }

    private void closeSession() {
        AccountManager.getInstance().refreshLogin();
    }

    @Override
    public void onBackPressed() {
        if (cancelable) {
            closeSession();
            // closeSession runs before super.onBackPressed, which finishes the activity; with
            // cancelable false, back does nothing.
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ResourceHelper.getViewId("btn_submit")) {
            submitForm();
        } else if (id == ResourceHelper.getViewId("ic_close")) {
            closeSession();
            finish();
        }
    }

    /**
     * The dialog is shown before the request. The text is passed as typed, with no checks here,
     * and blank fields are sent as empty strings.
     */
    private void submitForm() {
        showLoadingDialog();
        String account = accountInput.getText().toString();
        String password = passwordInput.getText().toString();
        verifier.verifyEid(account, password);
    }

    private void showLoadingDialog() {
        if (loadingDialog == null) {
            // The dialog is built once and reused. Its button cancels the verifier, but the dialog
            // itself is not dismissed from here.
            loadingDialog = new LoadingDialog(IdentityVerifyActivity.this, ResourceHelper.getStringId("xiyoupay_identity_verify"), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    verifier.cancel();
                }
            });
        }
        presentDialog(loadingDialog.getDialog());
    }

    private void dismissLoadingDialog() {
        if (loadingDialog != null) {
            // replaceDialog defers the dismissal when the activity is stopped, so a result that
            // arrives in the background still closes the dialog on return.
            replaceDialog(loadingDialog.getDialog());
        }
    }

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, IdentityVerifyActivity.class);
        activity.startActivity(intent);
    }

    public static void hideLoading(IdentityVerifyActivity activity) {
        activity.dismissLoadingDialog();
    }

    public static EidVerifyTask getVerifier(IdentityVerifyActivity activity) {
        return activity.verifier;
    }
}
