package com.alritra.gamecenter.android.thirdSDK;

/** Marks a third SDK that runs as a plugin; ThirdSDKManager registers it in PluginSDKs. */
public interface SDKPlugin {
}
