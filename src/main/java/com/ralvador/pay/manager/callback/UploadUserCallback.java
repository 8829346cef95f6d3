/*
 * Reports whether binding the game user to the logged-in account succeeded, or why it failed.
 */
package com.ralvador.pay.manager.callback;

/** Result of binding the game user to the logged-in account. */
public interface UploadUserCallback {
    void onUploadUserSuccess();

    void onUploadUserFail(int errCode, String msg);
}
