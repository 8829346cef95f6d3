/*
 * Delivers a login outcome: the account's id, name and token, a coded failure, or a cancellation.
 */
package com.ralvador.pay.manager.callback;

/** Login result handed to the game. */
public interface LoginCallback {
    void onLoginSuccess(String userId, String userName, String accessToken);

    void onLoginFail(int errCode, String msg);

    void onLoginCancel();
}
