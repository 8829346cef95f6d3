/*
 * Groups the SDK's callback types: the generic call with a data object, plus nested single-method
 * forms that carry a code and message, only a code, or, for Sns, return an int.
 */
package com.alritra.gamesdk.api;

/**
 * The callbacks the SDK hands its results to. The type itself is the generic form: a code, a data
 * object and a message.
 */
public interface SDKCallBack<T> {

    /**
     * GetSnsInfoImp calls it with 0, the SnsInfo and "ok".
     */
    void call(int code, T data, String msg);

    /**
     * Login, Pay, UserInfo, Base1, Extend and shareCallback share the same code-and-message shape;
     * AlriTraFriend adapts UserInfo results to other callback types.
     */
    interface Login {
        void callback(int code, String msg);
    }

    interface Pay {
        void callback(int code, String msg);
    }

    interface UserInfo {
        void callback(int code, String msg);
    }

    interface Base1 {
        void callback(int code, String msg);
    }

    interface Extend {
        void callback(int code, String msg);
    }

    interface shareCallback {
        void callback(int code, String msg);
    }

    /**
     * From here on the types carry only a code.
     */
    interface Exit {
        void callback(int code);
    }

    interface UserAction {
        void callback(int code);
    }

    interface Weixin {
        void callback(int code);
    }

    interface Facebook {
        void callback(int code);
    }

    interface Base {
        void callback(int code);
    }

    /** The return value tells the SNS login what to do next. */
    interface Sns {
        int callback(int code, String msg);
    }

    /** 0 when the settings screen was opened, 1 when it could not be. */
    interface Successful {
        void callback(int code);
    }

    /** 1 when notifications are allowed, 0 when they are not. */
    interface Cpp {
        void callback(int code);
    }
}
