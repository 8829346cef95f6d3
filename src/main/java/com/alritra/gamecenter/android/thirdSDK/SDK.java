/*
 * ThirdSDKManager calls these hooks on every SDK it created, from its onAttachBaseContext, init,
 * onActCreate and onConfigurationChanged methods.
 */
package com.alritra.gamecenter.android.thirdSDK;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

/**
 * A third SDK that ThirdSDKManager creates from the config and drives through the application and
 * activity hooks.
 */
public interface SDK {
	void onActivityCreate(Activity activity);

	void onApplicationCreate(Application application);

	void onAttachBaseContext(Context base, Application application);

	void onConfigurationChanged(Configuration newConfig);
}
