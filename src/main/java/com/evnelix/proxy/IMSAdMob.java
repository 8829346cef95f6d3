package com.evnelix.proxy;

import android.app.Activity;

/**
 * Contract for an ad component: it is set up with an Activity and an MSAdListener, asked per
 * Activity for a boolean, and asked to act on a string key.
 */
public interface IMSAdMob {
	public abstract boolean isLoadAd(Activity context);

	public abstract void doMoreAdMob(Activity context, String key);

	public abstract void initMoreAdMob(Activity context, MSAdListener listener);
}
