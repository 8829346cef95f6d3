/*
 * login and switchLogin report through a TYLoginListener, and extendInterface through an
 * AlriTra.thirdExtendCallback. thirdActivityResult takes the result code before the request code,
 * the reverse of Android's onActivityResult.
 */
package com.alritra.gamecenter.android.thirdSDK;

import android.content.Intent;

import com.alritra.gamesdk.api.AlriTra;
import com.alritra.gamesdk.api.TYLoginListener;

/** A third SDK as the game's older interface sees it (ThirdSDKConfig). */
public interface ThirdSDK {
	void thirdActivityResult(int resultCode, int requestCode, Intent data);

	void login(TYLoginListener listener);

	boolean isSwitchAccount();

	void switchLogin(TYLoginListener listener);

	boolean isLogin();

	void extendInterface(String params, AlriTra.thirdExtendCallback callback);

	boolean isActivityResult();
}
