/*
 * Three hooks shaped like Application's create, attach-base-context and configuration-change
 * callbacks, each taking the Context or Configuration that callback would receive.
 */
package com.evnelix.proxy;

import android.content.Context;
import android.content.res.Configuration;

/**
 * The application-level proxy named by the manifest meta-data MS_APPLICATION_PROXY_NAME.
 */
public interface IMSApplication {
	public abstract void onProxyCreate(Context context);

	public abstract void onProxyAttachBaseContext(Context context);

	public abstract void onProxyConfigurationChanged(Configuration newConfig);
}
