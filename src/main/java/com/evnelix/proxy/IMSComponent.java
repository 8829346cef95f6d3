package com.evnelix.proxy;

import android.app.Activity;

/**
 * A proxy part that MSBaseProxy initialises with the game's Activity, after the component manager.
 */
public interface IMSComponent {
	/**
	 * Receives the Activity it is initialised with.
	 */
	public abstract void init(Activity context);
}
