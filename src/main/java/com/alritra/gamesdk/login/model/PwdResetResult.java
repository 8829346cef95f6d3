/*
 * Holds the password change reply that Gson fills by reflection; the fields have no setters, and
 * an absent code reads as 0.
 */
package com.alritra.gamesdk.login.model;

/**
 * 修改密码的返回（Gson）
 */
public class PwdResetResult {
    private Result result;

    public Result getResult() {
        return result;
    }

    public static class Result {
        private int code;
        private String info;

        public int getCode() {
            return code;
        }

        public String getInfo() {
            return info;
        }
    }
}
