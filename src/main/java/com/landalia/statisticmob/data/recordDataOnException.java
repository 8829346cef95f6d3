/*
 * Record for an exception: tag onException, the exception text under t99 and an occurrence count
 * under t98, stored as decimal text.
 */
package com.landalia.statisticmob.data;

/**
 * 异常记录
 */
public final class recordDataOnException extends recordDataBase {

	public static final String TAG = "onException";

	public recordDataOnException() {
		setTag(TAG); 
	}

	/**
	 * Returns 0 when t98 is missing or is not an integer.
	 */
	public int getOccurrence() {
		int ret = 0;
		String occurrence = getExtend().get("t98");

		if (null != occurrence) {
			try {
				ret = Integer.valueOf(occurrence);
			} catch (Exception e) {
			}
		}

		return ret;

	}

	public void setOccurrence(int occurrence) {
		getExtend().put("t98", occurrence + "");
	}

	/**
	 * Cuts text longer than 2000 characters to its first 2000 and wraps it in CDATA so &, < and >
	 * pass through. Null stores an empty value, which serializeExtend skips.
	 */
	public void setException(String exception) {
		String value = "";
		if (null == exception) {
			value = "";
		} else {
			if (exception.length() > 2000) {
				exception = exception.substring(0, 2000);
			}
			value = "<![CDATA[" + exception + "]]>";
		}
		getExtend().put("t99", value);
	}
}
