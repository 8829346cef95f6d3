/*
 * Carries one third-party account between login steps; ids starts as an empty map so callers can
 * put into it at once, while extras starts null.
 */
package com.alritra.gamesdk.login.model;

import android.os.Bundle;

import java.util.HashMap;

/**
 * 第三方账号信息：indentity 为第三方id，ids 中有 snsToken、sdkName，extras 为附加参数
 */
public class SnsInfo {
    public String indentity = null;
    public HashMap<String, String> ids = new HashMap<>();
    public Bundle extras = null;

    @Override
    public String toString() {
        return "SnsInfo{indentity=" + indentity + ", ids=" + ids + ", extras=" + extras + "}";
    }
}
