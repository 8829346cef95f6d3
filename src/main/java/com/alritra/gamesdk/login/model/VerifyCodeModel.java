/*
 * Holds the verification code reply that Gson fills by reflection; an absent code reads as 0 and
 * absent strings as null, and mobile sits beside code and info in the same result object.
 */
package com.alritra.gamesdk.login.model;

/**
 * 获取短信验证码的返回（Gson）
 */
public class VerifyCodeModel {
    private Result result;

    public Result getResult() {
        return result;
    }

    public static class Result {
        private int code;
        private String info;
        private String mobile;

        public int getCode() {
            return code;
        }

        public String getInfo() {
            return info;
        }

        public String getMobile() {
            return mobile;
        }
    }
}
