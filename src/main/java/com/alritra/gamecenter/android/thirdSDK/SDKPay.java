/*
 * Unlike the other abilities, a pay channel is itself an SDK, so it must also implement the
 * application and activity hooks.
 */
package com.alritra.gamecenter.android.thirdSDK;

import com.alritra.gamesdk.event.data.PayEventData;

/** A pay channel: order() fetches the order, pay() pays it. */
public interface SDKPay extends SDK {
	void order(PayEventData.PayData data);

	void pay(PayEventData.PayData data);
}
