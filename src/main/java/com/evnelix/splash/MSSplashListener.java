package com.evnelix.splash;

public interface MSSplashListener {
	public void onFinish();
}
