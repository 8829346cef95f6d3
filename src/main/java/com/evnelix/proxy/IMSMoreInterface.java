package com.evnelix.proxy;

import android.app.Activity;

/**
 * Two Activity-scoped calls: a boolean query and an action with no result.
 */
public interface IMSMoreInterface {
	public abstract boolean isMusicEnabled(Activity context);

	public abstract void viewMoreGames(Activity context);
}
