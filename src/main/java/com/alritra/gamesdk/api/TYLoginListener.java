/*
 * Login outcome listener of the ThirdSDK interface: success, failure, back, or an extended result.
 */
package com.alritra.gamesdk.api;

public interface TYLoginListener {
    void onSuccess(int code, String msg);

    void onFailure(int code, String msg);

    void onBack();

    void onExtend(int code, String msg);
}
