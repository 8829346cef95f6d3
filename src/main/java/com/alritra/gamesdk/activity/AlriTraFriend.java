/*
 * Static entry points that forward each friend and rank request to the GameUtil singleton. Each
 * adapts GameUtil's SDKCallBack.UserInfo reply to the caller's callback type and ignores a null
 * callback. The friend calls share relay, which passes code and message through unchanged; getRank
 * does the same for an AlritraCallback.
 */
package com.alritra.gamesdk.activity;

import com.alritra.gamesdk.api.AlritraCallback;
import com.alritra.gamesdk.api.SDKCallBack;
import com.alritra.gamesdk.config.AlriTraInterface;
import com.alritra.gamesdk.gameutil.GameUtil;

/**
 * The friend calls of the AlriTra facade, handed to GameUtil; its results reach the callbacks.
 */
public class AlriTraFriend {

    /**
     * Wraps even a null callback, so GameUtil always gets a listener and the null check happens
     * when the reply arrives.
     */
    private static SDKCallBack.UserInfo relay(final AlriTraInterface.FriendCallback callback) {
        return new SDKCallBack.UserInfo() {
            @Override
            public void callback(int code, String msg) {
                if (callback != null) {
                    // Code and message go on exactly as GameUtil gave them; no codes are mapped
                    // here.
                    callback.callback(code, msg);
                }
            }
        };
    }

    /**
     * userId goes to GameUtil as given, with no check for null or empty.
     */
    public static void friendAdd(String userId, AlriTraInterface.FriendCallback callback) {
        GameUtil.getIns().addFriend(userId, relay(callback));
    }

    public static void friendDelete(String userId, AlriTraInterface.FriendCallback callback) {
        GameUtil.getIns().deleteFriend(userId, relay(callback));
    }

    public static void friendList(AlriTraInterface.FriendCallback callback) {
        GameUtil.getIns().getFriendList(relay(callback));
    }

    public static void friendRequestVerify(String userId, int verify, AlriTraInterface.FriendCallback callback) {
        GameUtil.getIns().confirmFriendRequest(userId, verify, relay(callback));
    }

    public static void friendNearby(AlriTraInterface.FriendCallback callback) {
        GameUtil.getIns().getFriendListNearby(relay(callback));
    }

    public static void friendRequestList(AlriTraInterface.FriendCallback callback) {
        GameUtil.getIns().getFriendRequestList(relay(callback));
    }

    public static void friendContact(AlriTraInterface.FriendCallback callback) {
        GameUtil.getIns().getFriendListContact(relay(callback));
    }

    public static void inviteContact(AlriTraInterface.FriendCallback callback) {
        GameUtil.getIns().inviteContact(relay(callback));
    }

    public static void getRank(String page, String userId, String data, final AlritraCallback callback) {
        // Same relay pattern written inline, because AlritraCallback reports through onComplete
        // rather than callback.
        GameUtil.getIns().getRank(page, userId, data, new SDKCallBack.UserInfo() {
            @Override
            public void callback(int code, String msg) {
                if (callback != null) {
                    callback.onComplete(code, msg);
                }
            }
        });
    }
}
