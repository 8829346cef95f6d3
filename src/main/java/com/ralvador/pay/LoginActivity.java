/*
 * Manual login screen. It fills in the remembered user, offers saved accounts in a popup menu, can
 * toggle password visibility, logs in with the password through LoginTask, quick-registers through
 * LoginFlow, or moves to RegisterActivity. loginMode records which request is running ("3" for
 * password, "2" for quick register) so the loading dialog's cancel button stops the right task.
 * Both tasks report back through LoginResultListener. Success finishes the screen, and error 2011
 * finishes it after the toast.
 */
package com.ralvador.pay;

import app.dialog.LoadingDialog;
import app.pay.LoginFlow;
import app.pay.LoginTask;
import app.pay.listener.LoginResultListener;
import app.account.AccountManager;
import app.download.AppUtils;
import app.download.ResourceHelper;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupMenu;

import androidx.annotation.Nullable;

import com.ralvador.pay.dao.data.User;

public class LoginActivity extends BaseActivity implements View.OnClickListener, LoginResultListener {
    public EditText accountInput;
    public EditText passwordInput;
    public ImageView moreAccountIcon;
    public PopupMenu accountMenu;
    public LoadingDialog loadingDialog;
    public LoginTask loginPresenter;
    public LoginFlow quickLoginHelper;
    /**
     * The password field's input type as set in the layout, captured so that turning visibility
     * off can restore it.
     */
    public int passwordInputType;
    /**
     * Written after each request starts and read by the loading dialog's cancel button.
     */
    public String loginMode;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(ResourceHelper.getLayoutId("xiyoupay_activity_login"));

        accountInput = (EditText) findViewById(ResourceHelper.getViewId("et_account"));
        passwordInput = (EditText) findViewById(ResourceHelper.getViewId("et_password"));
        moreAccountIcon = (ImageView) findViewById(ResourceHelper.getViewId("ic_more_account"));
        findViewById(ResourceHelper.getViewId("btn_submit")).setOnClickListener(this);
        findViewById(ResourceHelper.getViewId("ic_password_mode")).setOnClickListener(this);
        moreAccountIcon.setOnClickListener(this);

        // Without permission to add accounts, both register entries are hidden and get no click
        // listener.
        if (AccountManager.getInstance().canAddAccount()) {
            findViewById(ResourceHelper.getViewId("btn_quick_register")).setOnClickListener(this);
            findViewById(ResourceHelper.getViewId("tv_to_register")).setOnClickListener(this);
        } else {
            findViewById(ResourceHelper.getViewId("btn_quick_register")).setVisibility(View.GONE);
            findViewById(ResourceHelper.getViewId("tv_to_register")).setVisibility(View.GONE);
        }

        loginPresenter = AccountManager.getInstance().getPasswordLogin();
        loginPresenter.addListener(this);

        User lastUser = AccountManager.getInstance().findAutoUser();
        fillUserFields(lastUser);
        // Read after the fields are filled; setText does not change the input type, so this is
        // still the layout's type.
        passwordInputType = passwordInput.getInputType();

        // With no saved users, accountMenu stays null and the icon is made invisible and not
        // clickable, so its click branch is not reached.
        if (AccountManager.getInstance().getUsers().size() == 0) {
            moreAccountIcon.setVisibility(View.INVISIBLE);
            moreAccountIcon.setClickable(false);
        } else {
            moreAccountIcon.setVisibility(View.VISIBLE);
            // The menu is anchored under the account field with one entry per saved user name; a
            // pick looks the user up again by that name.
            accountMenu = new PopupMenu(this, accountInput);
            for (User user : AccountManager.getInstance().getUsers()) {
                accountMenu.getMenu().add(user.getUserName());
            }
            accountMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    User selectUser = AccountManager.getInstance().findUserByName(item.getTitle().toString());
                    return applyUser(LoginActivity.this, selectUser);
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // quickLoginHelper exists only after a quick register, so its listener is removed only
        // when it was created.
        loginPresenter.removeListener(this);
        if (quickLoginHelper != null) {
            quickLoginHelper.removeListener(this);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // cancelLogin runs after super.onBackPressed has already started finishing the activity.
        AccountManager.getInstance().cancelLogin();
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();

        if (id == ResourceHelper.getViewId("btn_quick_register")) {
            startQuickRegister();
        } else if (id == ResourceHelper.getViewId("btn_submit")) {
            submitLogin();
        } else if (id == ResourceHelper.getViewId("tv_to_register")) {
            // The register screen replaces this one instead of stacking on top of it.
            Intent intent = new Intent(this, RegisterActivity.class);
            startActivity(intent);
            finish();
        } else if (id == ResourceHelper.getViewId("ic_more_account")) {
            accountMenu.show();
        } else if (id == ResourceHelper.getViewId("ic_password_mode")) {
            // The icon's selected state tracks visibility: selected shows plain text, and
            // unselected restores the saved type.
            boolean selected = !v.isSelected();
            passwordInput.setInputType(selected ? InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD : passwordInputType);
            v.setSelected(selected);
        }
    }

    public static boolean applyUser(LoginActivity activity, User user) {
        return activity.fillUserFields(user);
    }

    /**
     * Returns false for a null user, so a menu pick whose name no longer matches any user is
     * reported as not handled and leaves the fields as they are.
     */
    private boolean fillUserFields(User user) {
        if (user == null) {
            return false;
        }
        accountInput.setText(user.getUserName());
        passwordInput.setText(user.getPassword());
        return true;
    }

    private void startQuickRegister() {
        showLoadingDialog();
        // The LoginFlow is fetched and its listener registered only once, on the first quick
        // register.
        if (quickLoginHelper == null) {
            quickLoginHelper = AccountManager.getInstance().getLoginFlow();
            quickLoginHelper.addListener(this);
        }
        quickLoginHelper.quickRegister(this, null);
        loginMode = "2";
    }

    private void submitLogin() {
        showLoadingDialog();
        String account = accountInput.getText().toString();
        String password = passwordInput.getText().toString();
        loginPresenter.login(this, account, password, null);
        loginMode = "3";
    }

    @Override
    public void onLoginError(int errorCode, String errorMsg) {
        dismissLoadingDialog();
        // A null message falls back to the generic failure string; the form stays open for a retry
        // unless the code is 2011.
        if (errorMsg == null) {
            AppUtils.showToastById(ResourceHelper.getStringId("xiyoupay_tip_login_fail"));
        } else {
            AppUtils.showToast(errorMsg);
        }
        if (errorCode == 2011) {
            finish();
        }
    }

    @Override
    public void onLoginSuccess(boolean needIdentityCheck) {
        dismissLoadingDialog();
        // The identity screen is started before finish, so it opens in this screen's place.
        if (needIdentityCheck) {
            IdentityVerifyActivity.start(this);
        }
        AppUtils.showToastById(ResourceHelper.getStringId("xiyoupay_tip_login_success"));
        finish();
    }

    private void showLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(LoginActivity.this, ResourceHelper.getStringId("xiyoupay_login_title"), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // For "3" the password login is cancelled; for "2" the quick register is
                    // cancelled if it exists; any other value leaves both tasks running.
                    if ("3".equals(loginMode)) {
                        loginPresenter.cancel();
                    } else if ("2".equals(loginMode) && quickLoginHelper != null) {
                        quickLoginHelper.cancel();
                    }
                }
            });
        }
        presentDialog(loadingDialog.getDialog());
    }

    private void dismissLoadingDialog() {
        if (loadingDialog != null) {
            replaceDialog(loadingDialog.getDialog());
        }
    }

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, LoginActivity.class);
        activity.startActivity(intent);
    }

    public static String getLoginMode(LoginActivity activity) {
        return activity.loginMode;
    }

    public static LoginFlow getQuickLoginHelper(LoginActivity activity) {
        return activity.quickLoginHelper;
    }

    public static LoginTask getLoginPresenter(LoginActivity activity) {
        return activity.loginPresenter;
    }
}
