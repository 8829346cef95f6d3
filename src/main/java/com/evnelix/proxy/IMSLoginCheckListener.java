package com.evnelix.proxy;

/**
 * Two outcomes of a check: a data string on success and a message on failure.
 */
public interface IMSLoginCheckListener {
	public abstract void checkSuccess(String data);

	public abstract void checkFail(String msg);
}
