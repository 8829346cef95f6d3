/*
 * Passes game-side role and zone data to the MsBtSdk singleton, which copies only the keys it
 * knows.
 */
package com.pelvitix.proxy.basetemplate;

import android.app.Activity;

import com.evnelix.proxy.IMSExtraData;

import java.util.Map;

public final class MsBtExtraData implements IMSExtraData {

    @Override
    public void setExtraData(Activity activity, Map<String, String> params) {
        MsBtSdk.getInstance().setExtraData(activity,params);
    }
}
