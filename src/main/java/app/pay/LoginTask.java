/*
 * Logs in by username and password. When the server asks for an image verification code, it shows
 * a dialog and resends the same credentials with the entered code. Results go first to one
 * BaseManager callback under the task id from construction, then to the registered listeners with
 * a localized tip. The Activity passed to login is held between the first failure and the retry so
 * the dialog can be shown. It is released once the attempt finally succeeds or fails with any
 * other code.
 */
package app.pay;

import app.account.AccountManager;
import app.account.InitManager;
import app.dialog.VerifyCodeDialog;
import app.download.AppContext;
import app.download.AppUtils;
import app.download.ResourceHelper;
import app.pay.listener.LoginResultListener;
import app.pay.http.BaseManager;
import app.pay.http.HttpClient2;
import app.pay.http.model.UserInfo;
import app.pay.http.parser.UserInfoParser;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.TreeMap;

public class LoginTask extends BaseManager<UserInfo> implements VerifyCodeDialog.OnCodeEnteredListener {
    public BaseManager<UserInfo> callback;
    /**
     * Listeners are notified in the order they were added.
     */
    public ArrayList<LoginResultListener> listeners;

    public int taskId;
    public int requestId;

    public String username;
    /**
     * Kept so that onCodeEntered can repeat the login with the same credentials.
     */
    public String password;

    public Activity activity;

    public LoginTask(BaseManager<UserInfo> callback, int taskId) {
        this.callback = callback;
        this.taskId = taskId;
        listeners = new ArrayList<>();
    }


    public void cancel() {
        HttpClient2.getInstance().cancel(requestId);
    }


    @Override
    public void onError(int requestId, int error, @NonNull String errorMsg) {
        if (callback != null) {
            callback.onError(taskId, error, errorMsg);
        }
        if (listeners != null) {
            String errorTip = errorMessage(error);
            notifyLoginError(listeners, error, errorTip);
        }
        // For codes 2012 and 2013 the Activity stays set, so that a submit from the verification
        // dialog can reuse it in login; any other code clears it.
        if (listeners == null || (error != 2012 && error != 2013)) {
            activity = null;
        }
    }


    @Override
    public void onSuccess(int requestId, UserInfo userInfo) {
        if (callback != null) {
            callback.onSuccess(taskId, userInfo);
        }
        if (listeners != null) {
            notifyLoginSuccess(listeners);
        }
        activity = null;
    }

    /**
     * Codes not listed here give a null tip, which is passed on to the listeners unchanged.
     */
    private String errorMessage(int error) {
        String tip = null;
        switch (error) {
            case 2012:
                tip = AppUtils.getStringById(ResourceHelper.getStringId("xiyoupay_tip_need_verify_code"));
                break;
            case 2013:
                tip = AppUtils.getStringById(ResourceHelper.getStringId("xiyoupay_tip_verify_code_error"));
                break;
            case 2024:
                tip = AppUtils.getStringById(ResourceHelper.getStringId("xiyoupay_tip_account_status_error"));
                break;
            case 2015:
                tip = AppUtils.getStringById(ResourceHelper.getStringId("xiyoupay_tip_password_error"));
                break;
            case 2014:
                tip = AppUtils.getStringById(ResourceHelper.getStringId("xiyoupay_tip_username_noexist"));
                break;
            case 2011:
                tip = AppUtils.getStringById(ResourceHelper.getStringId("xiyoupay_tip_login_day_limt"));
                break;
        }
        return tip;
    }

    private void notifyLoginSuccess(ArrayList<LoginResultListener> list) {
        // Read once, so every listener gets the same flag.
        final boolean autoLogin = AccountManager.getInstance().canAutoLogin();

        for (int i = 0; i < list.size(); i++) {
            list.get(i).onLoginSuccess(autoLogin);
        }
    }

    private void notifyLoginError(ArrayList<LoginResultListener> list, final int error, String error_msg) {
        // When a verification dialog can be shown, listeners are not told about this error; they
        // hear the outcome of the retried login, or of the cancel path below, instead.
        if (error == 2012 || error == 2013) {
            if (showVerifyDialog()) {
                return;
            }
        }
        for (int i = 0; i < list.size(); i++) {
            list.get(i).onLoginError(error, error_msg);
        }
    }

    private boolean showVerifyDialog() {
        if (activity != null && !activity.isFinishing()) {
            VerifyCodeDialog verifyCodeDialog = new VerifyCodeDialog(activity, "3");
            verifyCodeDialog.setCallback(this);
            verifyCodeDialog.getDialog().setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    // Clearing activity first makes the nested onError skip the dialog and deliver
                    // code 2012 to the listeners, so a cancelled dialog ends the attempt instead
                    // of opening again.
                    activity = null;
                    onError(requestIdOf(LoginTask.this), 2012, "");
                }
            });
            verifyCodeDialog.getDialog().show();
            return true;
        }
        return false;
    }

    public static int requestIdOf(LoginTask loginTask) {
        return loginTask.requestId;
    }

    public void addListener(LoginResultListener listener) {
        listeners.add(listener);
    }

    public void removeListener(LoginResultListener listener) {
        listeners.remove(listener);
    }

    public void login(Activity context, final String username, final String password, final String verifyCode) {
        activity = context;

        this.username = username;
        this.password = password;

        TreeMap<String, String> params = new TreeMap<>();
        params.put("channel_id", InitManager.getInstance().getChannelId());
        params.put("device_id", AppContext.getDeviceId());
        // A null code leaves the parameter out, as on a first attempt; the retry from
        // onCodeEntered sends it.
        if (verifyCode != null) {
            params.put("device_verify_code", verifyCode);
        }
        params.put("password", password);
        params.put("product_id", InitManager.getInstance().getProductId());
        params.put("username", username);


        String url = "https://api.paysdk.example/v1/user/login_by_name";
        requestId = HttpClient2.getInstance().request(url, params, new UserInfoParser(), this);
    }


    @Override
    public void onCodeEntered(String code) {
        // Reuses the stored Activity and credentials; if the Activity has been cleared meanwhile,
        // a further 2012 or 2013 reply goes straight to the listeners because no dialog can be
        // shown.
        login(activity, username, password, code);
    }

    public String getPassword() {
        return password;
    }
}
