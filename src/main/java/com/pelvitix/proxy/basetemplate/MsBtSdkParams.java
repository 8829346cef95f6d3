/*
 * Supplies SDK parameters by returning whatever Bundle the MsBtSdk singleton reports on each call.
 */
package com.pelvitix.proxy.basetemplate;

import android.os.Bundle;

import com.evnelix.proxy.IMSSdkParams;

/**
 * MoreSDK参数代理实现
 */
public final class MsBtSdkParams implements IMSSdkParams {

    @Override
    public Bundle getSdkParams() {
        return MsBtSdk.getInstance().getSdkParams();
    }
}
