/*
 * LoginFlow calls one of these per delivered result, on the main thread.
 */
package app.pay.listener;

public interface LoginResultListener {
    /** @param needIdentityCheck the account must pass the identity check before the game hears of it */
    void onLoginSuccess(boolean needIdentityCheck);

    void onLoginError(int errorCode, String errorMsg);
}
