/*
 * Relays the extras of the intent it was started with as a package-scoped broadcast, then closes
 * at once without showing anything.
 */
package com.callenia.ty.kr.official.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/** Hands the pay result WeChat starts it with on to the pay screen as the package's ".payentry" broadcast. */
public class WXPayEntryActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The action is the package name plus ".payentry"; a package a.b gives a.b.payentry.
		Intent result = new Intent(getPackageName() + ".payentry");
		result.putExtras(getIntent());
		// Limits delivery to receivers inside this same package.
		result.setPackage(getPackageName());
		sendBroadcast(result);
		// Finishing straight after the send keeps this activity off the back stack.
		finish();
	}

}
