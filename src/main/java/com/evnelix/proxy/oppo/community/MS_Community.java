/*
 * Logs the doGetForumUrl call under the KRMS tag and does nothing else.
 */
package com.evnelix.proxy.oppo.community;

import android.util.Log;

/**
 * oppo论坛模块接口<br>
 */

public final class MS_Community
{
	public static final void doGetForumUrl()
	{
		Log.d("KRMS", "doGetForumUrl");

	}


}
