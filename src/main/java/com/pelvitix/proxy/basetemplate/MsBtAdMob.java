/*
 * Routes every ad call straight to the shared MsBtSdk singleton. That singleton holds all the
 * state, so each method here adds no logic and behaves exactly as the singleton's matching ad
 * method does.
 */
package com.pelvitix.proxy.basetemplate;

import android.app.Activity;

import com.evnelix.proxy.IMSAdMob;
import com.evnelix.proxy.MSAdListener;

public class MsBtAdMob implements IMSAdMob {

    @Override
    public boolean isLoadAd(Activity activity) {
        return MsBtSdk.getInstance().isLoadAd( activity);
    }

    @Override
    public void doMoreAdMob(Activity activity, String adId) {
        MsBtSdk.getInstance().doMoreAdMob(  activity,    adId);
    }

    @Override
    public void initMoreAdMob(Activity activity, MSAdListener listener){
        MsBtSdk.getInstance().initMoreAdMob(  activity,    listener);
    }

}
