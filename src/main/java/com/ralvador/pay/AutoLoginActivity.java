/*
 * Shows the remembered account, then logs it in with its stored password after a three-second
 * delay, using the shared password-login task. If there is no remembered user, if the user presses
 * cancel, or if the login fails with any code other than 2011, the user is sent to LoginActivity.
 * The cancelled flag is shared by the cancel button, onDestroy and the delayed runnable, so the
 * login starts only if neither of the first two ran before the delay ended.
 */
package com.ralvador.pay;

import app.account.AccountManager;
import app.download.AppUtils;
import app.download.EventBus2;
import app.download.ResourceHelper;
import app.pay.LoginTask;
import app.pay.listener.LoginResultListener;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.ralvador.pay.dao.data.User;

public class AutoLoginActivity extends BaseActivity implements LoginResultListener {
    public LoginTask loginPresenter;
    /**
     * Set by the cancel button and by onDestroy, and read by the delayed runnable, which then
     * skips the login.
     */
    public boolean cancelled;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(ResourceHelper.getLayoutId("xiyoupay_activity_autologin"));

        final User user = AccountManager.getInstance().findAutoUser();
        // With no remembered user there is nothing to log in, so the manual form opens and no
        // listener is registered.
        if (user == null) {
            returnToLogin();
            return;
        }
        ((TextView) findViewById(ResourceHelper.getViewId("tv_username"))).setText(user.getUserName());
        loginPresenter = AccountManager.getInstance().getPasswordLogin();
        // The listener is added before the delayed login starts, so its result reaches this
        // activity; onDestroy removes it.
        loginPresenter.addListener(this);
        findViewById(ResourceHelper.getViewId("btn_cancel")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelled = true;
                loginPresenter.cancel();
                returnToLogin();
            }
        });
        // The 3000 ms delay gives the user time to press cancel. The runnable is posted to
        // EventBus2's handler rather than tied to this activity, so it checks cancelled before it
        // logs in.
        EventBus2.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (cancelled) {
                    return;
                }
                loginPresenter.login(AutoLoginActivity.this, user.getUserName(), user.getPassword(), null);
            }
        }, 3000);
    }

    private void returnToLogin() {
        LoginActivity.start(this);
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Setting the flag here stops a still-pending runnable from starting a login after the
        // activity is gone.
        cancelled = true;
        if (loginPresenter != null) {
            loginPresenter.removeListener(this);
        }
    }

    @Override
    public void onLoginError(int errorCode, String errorMsg) {
        // Code 2011 shows the server message and closes without reopening the login form; every
        // other code falls back to LoginActivity.
        if (errorCode == 2011) {
            AppUtils.showToast(errorMsg);
            finish();
        } else {
            returnToLogin();
        }
    }

    @Override
    public void onLoginSuccess(boolean needIdentityCheck) {
        if (needIdentityCheck) {
            // The identity screen is started before finish, so it takes this activity's place.
            IdentityVerifyActivity.start(this);
        }
        finish();
    }

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, AutoLoginActivity.class);
        activity.startActivity(intent);
    }
}
