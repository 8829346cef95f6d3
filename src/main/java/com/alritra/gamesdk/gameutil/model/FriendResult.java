package com.alritra.gamesdk.gameutil.model;

/**
 * The reply of a friend call: {"result":{"code":0,"info":"..."}}.
 */
public class FriendResult {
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
    }
}
