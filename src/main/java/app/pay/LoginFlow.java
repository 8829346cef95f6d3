/*
 * Registers an account through HttpClient2. The result goes to an optional parent BaseManager,
 * addressed by taskId, and to every added LoginResultListener. register keeps the password and the
 * request id in fields, so getPassword and cancel refer only to the latest call. quickRegister
 * only builds a password and then takes the same path.
 */
package app.pay;

import app.account.AccountManager;
import app.account.InitManager;
import app.download.AppContext;
import app.pay.http.BaseManager;
import app.pay.http.HttpClient2;
import app.pay.http.model.UserInfo;
import app.pay.http.parser.UserInfoParser;
import app.pay.listener.LoginResultListener;

import android.app.Activity;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.TreeMap;

/**
 * Creates an account and logs it in: with a name and password the user chose (RegisterActivity),
 * or, for quick register, a name the server gives and a random password.
 */
public class LoginFlow extends BaseManager<UserInfo> {
    public BaseManager<UserInfo> callback;
    public ArrayList<LoginResultListener> listeners = new ArrayList<>();
    public int taskId;
    public int requestId;
    public String password;

    public LoginFlow(BaseManager<UserInfo> callback, int taskId) {
        this.callback = callback;
        this.taskId = taskId;
    }

    public void addListener(LoginResultListener listener) {
        listeners.add(listener);
    }

    public void removeListener(LoginResultListener listener) {
        listeners.remove(listener);
    }

    public void quickRegister(Activity activity, String userName) {
        StringBuilder sb = new StringBuilder();
        SecureRandom random = new SecureRandom();
        // Eight characters, each drawn from a 31-character alphabet by nextInt(31), which covers
        // every index from 0 to 30.
        for (int i = 0; i < 8; i++) {
            sb.append("abcdefghjkmnpqrstuvwxyz23456789".charAt(random.nextInt(31)));
        }
        register(activity, userName, sb.toString());
    }

    public void register(Activity activity, String userName, String password) {
        this.password = password;
        // A null channel id or product id is left out of both the sent form and the signature,
        // since encoding and signing skip null values.
        TreeMap<String, String> params = new TreeMap<>();
        params.put("channel_id", InitManager.getInstance().getChannelId());
        params.put("device_id", AppContext.getDeviceId());
        params.put("password", password);
        params.put("product_id", InitManager.getInstance().getProductId());
        params.put("username", userName);
        requestId = HttpClient2.getInstance().request("https://api.paysdk.example/v1/user/register", params, new UserInfoParser(), this);
    }

    public void cancel() {
        HttpClient2.getInstance().cancel(requestId);
    }

    public String getPassword() {
        return password;
    }

    @Override
    public void onError(int id, int errorCode, String errorMsg) {
        if (callback != null) {
            // The parent hears taskId, not the HttpClient2 request id passed in as id.
            callback.onError(taskId, errorCode, errorMsg);
        }
        // Iterates a copy so a listener may remove itself from inside its callback.
        for (LoginResultListener l : new ArrayList<>(listeners)) {
            l.onLoginError(errorCode, errorMsg);
        }
    }

    @Override
    public void onSuccess(int id, UserInfo userInfo) {
        if (callback != null) {
            callback.onSuccess(taskId, userInfo);
        }
        // The flag given to listeners is AccountManager's canAutoLogin() result, read after the
        // parent callback has run.
        boolean needIdentityCheck = AccountManager.getInstance().canAutoLogin();
        for (LoginResultListener l : new ArrayList<>(listeners)) {
            l.onLoginSuccess(needIdentityCheck);
        }
    }
}
