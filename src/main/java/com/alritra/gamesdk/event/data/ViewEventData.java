/*
 * Holds the input of a login-type screen; being Serializable, it can ride in an Intent extra,
 * which the presenters read back with getSerializable.
 */
package com.alritra.gamesdk.event.data;

import com.alritra.gamesdk.login.model.data.LocalLoginDataWrapper;

import java.io.Serializable;

public class ViewEventData {

    /** What a login screen sends on a click: the typed fields and the chosen local account. */
    public static class LoginClick implements Serializable {
        public String account;
        public String password;
        public String smsCode;
        public String typeVerifyCode;
        public LocalLoginDataWrapper localLoginData;
    }
}
