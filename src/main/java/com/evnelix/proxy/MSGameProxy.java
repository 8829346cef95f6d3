/*
 * Builds one process-wide proxy that hands fixed implementations of user management, exit,
 * payment, statistics, extra data, more-interface, SDK params, promotion and ads to MSBaseProxy,
 * and separately holds one application object. Both are created lazily on first request and then
 * reused. They share the class monitor as their lock, so creating one briefly blocks creating the
 * other.
 */
package com.evnelix.proxy;

import android.content.Context;

import com.evnelix.ad.MSAdMob;
import com.evnelix.charger.MSPayment;
import com.evnelix.exiter.MSExiter;
import com.evnelix.extra.MSExtraData;
import com.evnelix.more.MSMoreInterface;
import com.evnelix.promotionforfish.MSPromotionForFish;
import com.evnelix.sdkparams.MSSdkParams;
import com.evnelix.statist.MSStatist;
import com.evnelix.user.MSUserManager;

public class MSGameProxy extends MSBaseProxy{
    private static MSGameProxy instance;
    private static IMSApplication impl;

    /**
     * The first context passed in creates the application object, and later calls ignore their
     * context and return that same object. Taking the lock on every call means two threads can
     * never both run initApplication.
     */
    public final static IMSApplication getApplication(Context context){
        synchronized (MSGameProxy.class){
            if(impl == null){
                impl = MSApplication.initApplication(context);
            }
            return impl;
        }
    }

    /**
     * The first null check lets calls after creation skip the lock. The second check, inside the
     * lock, stops a thread that waited on the lock from building a second proxy.
     */
    public static MSGameProxy getInstance(){
        if (instance == null) {
            synchronized (MSGameProxy.class) {
                if (instance == null) {
                    instance = new MSGameProxy(new MSUserManager(), new MSExiter(),
                            new MSPayment(), new MSStatist(), new MSExtraData(), new MSMoreInterface(), new MSSdkParams(), new MSPromotionForFish(),
                            new MSAdMob());
                }
            }
        }
        return instance;
    }

    /**
     * The user manager is not part of the super constructor's arguments, so it is attached through
     * setUserManager once the base proxy exists.
     */
    private MSGameProxy(IMSUserManager userManager, IMSExiter exiter,
                        IMSPayment payment, IMSStatist statist, IMSExtraData extraData,
                        IMSMoreInterface moreInterface, IMSSdkParams sdkParams, IMSPromotionForFish commonInterface, IMSAdMob mAdMob){
        super(exiter, payment, statist, extraData,
                moreInterface, sdkParams, commonInterface, mAdMob);
        this.setUserManager(userManager);
    }
}
