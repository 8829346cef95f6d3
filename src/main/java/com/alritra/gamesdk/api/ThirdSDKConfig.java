/*
 * Builds a third-party SDK adapter for login, account switching and extension calls. Login relays
 * SDKAPI result codes to a TYLoginListener, and the other calls forward to AlriTra; init and
 * foreachThirdSDK do nothing.
 */
package com.alritra.gamesdk.api;

import android.content.Intent;

import com.alritra.gamecenter.android.thirdSDK.ThirdSDK;

public class ThirdSDKConfig {

	public static void init(TYLoginListener listener) {
	}

	public static void foreachThirdSDK(ForeachSDKSObserver observer) {
	}

	/**
	 * Each call returns a new anonymous adapter; sdkName is used only by switchLogin.
	 */
	public static ThirdSDK getThirdSDKByName(final String sdkName) {
		return new ThirdSDK() {

			@Override
			public void thirdActivityResult(int resultCode, int requestCode,
											Intent data) {

			}

			@Override
			public void login(final TYLoginListener listener) {
				SDKAPI.getIns().login(new SDKCallBack.Login() {
					@Override
					public void callback(int type, final String info) {
						// Codes -1 to 3 map to back, success, failure and extend; codes 0 and 2
						// also open the float window first, and any other code is silently
						// dropped.
						switch (type) {
							case -1:
								listener.onBack();
								break;
							case 0:
								AlriTra.OpenFloatCrossWnd();
								listener.onSuccess(type, info);
								break;
							case 1:
								listener.onFailure(type, info);
								break;
							case 2:
								AlriTra.OpenFloatCrossWnd();
								// Extend codes pass null instead of info.
								listener.onExtend(type,null);
								break;
							case 3:
								listener.onExtend(type,null);
								break;

						}
					}

				});
			}

			@Override
			public boolean isSwitchAccount() {
				// Fixed at true whatever the login state, like isLogin and isActivityResult.
				return true;
			}

			@Override
			public void switchLogin(TYLoginListener listener) {
				AlriTra.switchAccount(sdkName, listener);
			}

			@Override
			public boolean isLogin() {
				return true;
			}

			@Override
			public void extendInterface(String params,
										AlriTra.thirdExtendCallback callback) {
				AlriTra.thirdExtend(params, callback);

			}

			@Override
			public boolean isActivityResult() {
				return true;
			}
		};
	}

	public interface ForeachSDKSObserver {
		void onEachSDK(ThirdSDK thirdSDK);
	}
}
