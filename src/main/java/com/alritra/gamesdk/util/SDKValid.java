/*
 * Checks text input against precompiled patterns; every check gives false for null.
 */
package com.alritra.gamesdk.util;

import android.text.TextUtils;

import java.util.regex.Pattern;

public class SDKValid {
    private static final Pattern PHONE = Pattern.compile("^1\\d{10}$");
    private static final Pattern PWD = Pattern.compile("^(?=.*[0-9])(?=.*[A-Za-z])[0-9A-Za-z]{6,16}$");
    private static final Pattern PWD_SIMPLE = Pattern.compile("^[0-9A-Za-z]{6,16}$");

    /** Not null, not empty and not the text "null". */
    public static boolean IsValidString(String s) {
        // " NULL " is rejected too, since the text is trimmed and compared ignoring case.
        return !TextUtils.isEmpty(s) && !"null".equalsIgnoreCase(s.trim());
    }

    /** An 11-digit mobile number starting with 1. */
    public static boolean validatePho(String phone) {
        // The phone is trimmed before matching, but passwords are not, so any space makes a
        // password fail.
        return phone != null && PHONE.matcher(phone.trim()).matches();
    }

    /** 6 to 16 letters and digits, with at least one of each. */
    public static boolean validatePwd(String pwd) {
        // Example: "abc123" passes. "123456" and "abcdef" fail for lacking a letter or a digit,
        // but both pass validatePwdSimple.
        return pwd != null && PWD.matcher(pwd).matches();
    }

    /** 6 to 16 letters or digits. */
    public static boolean validatePwdSimple(String pwd) {
        return pwd != null && PWD_SIMPLE.matcher(pwd).matches();
    }
}
