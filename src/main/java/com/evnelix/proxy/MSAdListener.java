package com.evnelix.proxy;

/**
 * Listener handed to the ad component through initSdk(Activity, MSAdListener).
 */
public interface MSAdListener {
}
