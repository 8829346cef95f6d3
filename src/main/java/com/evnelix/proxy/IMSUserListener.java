package com.evnelix.proxy;

/**
 * Login and logout callbacks, each also carrying an untyped custom object.
 */
public interface IMSUserListener {
	public abstract void onLoginSuccess(Object userInfo, Object custom);

	public abstract void onLoginFailed(String msg, Object custom);

	public abstract void onLogout(Object custom);
}
