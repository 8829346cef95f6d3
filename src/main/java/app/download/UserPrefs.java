/*
 * Thin wrapper over a private SharedPreferences file. Each change is committed with apply, which
 * writes in the background. The stored limit time is in epoch milliseconds, and 0 when absent.
 */
package app.download;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Login settings: the account that logs in automatically, and the day the server's daily login
 * limit (error 2011) was reached.
 */
public class UserPrefs {
    private static final String KEY_USER_ID = "user_id";
    private static final String KEY_LIMIT_TIME = "login_limit_time";
    private static final String KEY_AUTO_LOGIN = "auto_login";

    private final SharedPreferences sp;

    public UserPrefs(Context context) {
        sp = context.getSharedPreferences("xiyoupay_user", Context.MODE_PRIVATE);
    }

    public long getLastLoginTime() {
        return sp.getLong(KEY_LIMIT_TIME, 0);
    }

    public void clearLoginTime() {
        sp.edit().remove(KEY_LIMIT_TIME).apply();
    }

    /** Called on error 2011: no more logins today. */
    public void clearSession() {
        // Despite its name, this stores the current time as the limit time and leaves the user id
        // alone.
        sp.edit().putLong(KEY_LIMIT_TIME, System.currentTimeMillis()).apply();
    }

    public void saveUserId(String userId) {
        sp.edit().putString(KEY_USER_ID, userId).apply();
    }

    public String getAutoUserId() {
        return sp.getString(KEY_USER_ID, null);
    }

    public void clearUserId() {
        sp.edit().remove(KEY_USER_ID).apply();
    }

    public boolean isAutoLoginEnabled() {
        // Defaults to true, so auto login is on unless the key holds false.
        return sp.getBoolean(KEY_AUTO_LOGIN, true);
    }
}
