/*
 * Connects the "PUSH_START" event to the push SDKs. init() subscribes the handler; each event then
 * passes its Context to startPush on every SDK in PushSDKs, in list order. Nothing starts until
 * init() has been called.
 */
package com.alritra.gamecenter.android.thirdSDK.manager;

import android.content.Context;

import com.alritra.gamecenter.android.thirdSDK.SDKPush;
import com.alritra.gamesdk.event.EventBus;
import com.alritra.gamesdk.event.EventHandler;

import java.util.List;

public class PushSDKWrapper {
	private static PushSDKWrapper instance = null;

	private PushSDKWrapper() {
	}

	public static PushSDKWrapper get() {
		if (instance == null) {
			instance = new PushSDKWrapper();
		}
		return instance;
	}

	private void startPushAll(Context context) {
		List<SDKPush> push_sdks = PushSDKs.get().getAll();
		// Both a null result and an empty list skip the loop.
		if (push_sdks != null && push_sdks.size() > 0) {
			for (SDKPush sdk : push_sdks) {
				sdk.startPush(context);
			}
		}
	}

	public void init() {
		// push
		EventBus.subscribe("PUSH_START",
				new EventHandler<Context>() {

					@Override
					public void call(Context data) {
						startPushAll(data);

					}
				});
	}

}
