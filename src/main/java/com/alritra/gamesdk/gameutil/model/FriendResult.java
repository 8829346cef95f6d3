/*
 * Fields have no setters, so only reflection fills them; getResult is null when the reply lacks
 * "result".
 */
package com.alritra.gamesdk.gameutil.model;

/**
 * The reply of a friend call: {"result":{"code":0,...}}; only the code is read.
 */
public class FriendResult {
    private Result result;

    public Result getResult() {
        return result;
    }

    public static class Result {
        private int code;

        public int getCode() {
            return code;
        }
    }
}
