package com.evnelix.splash;

import android.app.Activity;

public interface MSSplash {
	public void play(Activity activity, MSSplashListener listener);
}
