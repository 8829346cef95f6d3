package com.evnelix.proxy;

/**
 * Single no-argument callback for an IMSExiter to report an exit.
 */
public interface IMSExitCallBack {
	public abstract void onExit();
}
