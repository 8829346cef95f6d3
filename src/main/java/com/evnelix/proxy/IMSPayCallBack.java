package com.evnelix.proxy;

import java.util.HashMap;

/**
 * Pay result: 200 success, 400 failure, 401 cancel, 402 load failure or busy.
 */
public interface IMSPayCallBack {
	/**
	 * The result code comes with a map of string details.
	 */
	public abstract void onPayResult(int result, HashMap<String, String> map);
}
