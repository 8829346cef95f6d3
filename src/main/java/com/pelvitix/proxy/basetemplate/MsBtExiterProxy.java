/*
 * Hands exit requests to the MsBtSdk singleton, which calls the callback's onExit at once.
 */
package com.pelvitix.proxy.basetemplate;

import android.app.Activity;

import com.evnelix.proxy.IMSExitCallBack;
import com.evnelix.proxy.IMSExiter;

public final class MsBtExiterProxy implements IMSExiter {

    @Override
    public void exit(Activity activity, IMSExitCallBack callback) {
        MsBtSdk.getInstance().exit(activity ,callback);
    }
}
