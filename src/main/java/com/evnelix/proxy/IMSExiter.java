package com.evnelix.proxy;

import android.app.Activity;

/**
 * Takes the Activity and the callback to notify through onExit.
 */
public interface IMSExiter {
	public abstract void exit(Activity context, IMSExitCallBack callback);
}
