/*
 * AlriTraFriend relays GameUtil's friend results into FriendCallback unchanged.
 */
package com.alritra.gamesdk.config;

/**
 * Callback types of the AlriTra facade.
 */
public interface AlriTraInterface {

    /** A friend call's result: 0 done, 1 refused by the server, -1 network error. */
    interface FriendCallback {
        void callback(int code, String msg);
    }
}
