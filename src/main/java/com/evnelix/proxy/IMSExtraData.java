package com.evnelix.proxy;

import android.app.Activity;

import java.util.Map;

/**
 * Hands an Activity and a map of string pairs to the implementation.
 */
public interface IMSExtraData {
	public abstract void setExtraData(Activity context, Map<String, String> data);
}
