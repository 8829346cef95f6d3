/*
 * Application subclass that hands its lifecycle to a helper object named in the manifest meta-data
 * MS_APPLICATION_PROXY_NAME. attachBaseContext creates the helper, because in the Android
 * lifecycle it runs before onCreate. onCreate and configuration changes are then forwarded to the
 * helper. When no name is set or creation fails, each hook is skipped and the app behaves like a
 * plain Application.
 */
package com.evnelix.proxy;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.evnelix.proxy.utils.MSManifestUtil;
import com.evnelix.proxy.utils.MSReflectUtils;

/**
 * <p>
 * 凡是需要做成proxy的插屏广告、渠道、等等都必须实现以下接口
 * (AndroidManifest.xml meta-data MS_APPLICATION_PROXY_NAME)
 */
public class MSApplication extends Application {
    private final static String PROXY_NAME = "MS_APPLICATION_PROXY_NAME";
    private IMSApplication impl;

    public MSApplication() {
        super();

    }

    @Override
    public void onCreate()  {
        super.onCreate();
        if (impl != null){
            impl.onProxyCreate(this);
        }
    }

    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Creates the helper only once, even if attachBaseContext runs again.
        if (impl == null) {
            impl = initApplication(base);
        }
        if (impl != null){
            impl.onProxyAttachBaseContext(base);
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (impl != null){
            impl.onProxyConfigurationChanged(newConfig);
        }
    }

    /**
     * Any exception, including a failed cast to IMSApplication, is printed and yields null.
     */
    protected static IMSApplication initApplication(Context baseContext) {
        try {
            String applicationProxyName = (String) MSManifestUtil.getMetaDataVaule(baseContext,
                    PROXY_NAME);
            if (!TextUtils.isEmpty(applicationProxyName)) {
                return (IMSApplication) MSReflectUtils
                        .getObject(applicationProxyName);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
