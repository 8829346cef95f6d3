/*
 * A code-and-message result callback; AlriTraFriend.getRank reports through it.
 */
package com.alritra.gamesdk.api;

public interface AlritraCallback {
    void onComplete(int code, String msg);
}
