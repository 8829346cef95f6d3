package com.alritra.gamecenter.android.thirdSDK;

import android.content.Context;

public interface SDKPush {
	void startPush(Context context);
}
