/*
 * Registers itself in LoginSDKs under every own login type when the application is created, so a
 * login for any of these types reaches login(). login() then calls LoginManager for a guest login
 * or the mobile login screen. The activity, attach and configuration hooks do nothing.
 */
package com.alritra.gamecenter.android.thirdSDK;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.alritra.gamecenter.android.thirdSDK.manager.LoginSDKs;
import com.alritra.gamecenter.android.thirdSDK.manager.ThirdSDKManager;
import com.alritra.gamesdk.event.data.LoginEventData;
import com.alritra.gamesdk.login.LoginManager;

/**
 * The game SDK's own login types: tyGuest logs in as the device's guest, the others open the account
 * login screen. Switching from an own type opens the own account switch.
 */
public class AlriTraLoginSDK implements SDK, SDKLogin {

	@Override
	public void login(LoginEventData.Login data) {
		// Only tyGuest skips the login screen; every other registered type, such as tyAccount or
		// tyId, goes to showMobileLogin.
		if ("tyGuest".equals(data.sdkName)) {
			LoginManager.getInstance().guestLogin(data.context);
		} else {
			LoginManager.getInstance().showMobileLogin(null);
		}
	}

	@Override
	public void onActivityCreate(Activity activity) {
	}

	@Override
	public void onApplicationCreate(Application application) {
		// One instance is stored under five names; SDKs.regist keeps it in the list only once.
		for (String type : ThirdSDKManager.OWN_LOGIN_TYPES) {
			LoginSDKs.get().regist(type, this);
		}
	}

	@Override
	public void onAttachBaseContext(Context base, Application application) {
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	}

	@Override
	public void switchLogin(LoginEventData.Login data) {
		LoginManager.getInstance().switchAlritra();
	}
}
