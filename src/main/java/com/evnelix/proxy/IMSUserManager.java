/*
 * Login operations that MSBaseProxy delegates to; it runs login and logout on the UI thread and
 * wraps the listener given to setUserListener.
 */
package com.evnelix.proxy;

import android.app.Activity;
import android.content.Context;

public interface IMSUserManager {
	public abstract void login(Activity context, Object custom);

	public abstract void syncLoginCallBack(Context context, Object obj);
	
	public abstract void logout(Activity context, Object custom);
	
	public abstract void setUserListener(Activity context, IMSUserListener listener);

	public abstract MSUserInfo fastLoginCheck(Context context);

}
