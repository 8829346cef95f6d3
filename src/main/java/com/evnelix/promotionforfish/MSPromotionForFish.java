/*
 * Forwards promotion payment and fee-list requests to a component object that init gets from
 * MSComponentMananger. Each request calls the component's method of the same name by reflection,
 * with the parameter types listed. Payment info and callbacks pass through unchanged, so results
 * reach the caller only through callbacks the component itself invokes. Exceptions are caught and
 * logged with StatMob.getTrace and nothing is returned, so a failed call shows up only in the log.
 */
package com.evnelix.promotionforfish;

import android.app.Activity;
import android.content.Context;

import com.landalia.statisticmob.StatMob;
import com.evnelix.component.MSComponentMananger;
import com.evnelix.proxy.IMSComponent;
import com.evnelix.proxy.IMSPayCallBack;
import com.evnelix.proxy.IMSPromotionForFish;
import com.evnelix.proxy.MSPayInfo;
import com.evnelix.proxy.utils.MSLog;
import com.evnelix.proxy.utils.MSReflectUtils;

public final class MSPromotionForFish implements IMSPromotionForFish, IMSComponent {
    private final static String Tag = MSPromotionForFish.class.getSimpleName();

    public MSPromotionForFish() {

    }

    /**
     * Filled by init; calls made before init pass a null target to MSReflectUtils.invoke.
     */
    private Object component;

    @Override
    public void init(Activity context) {
        try {
            this.component = MSComponentMananger.getInstance().getPromotionForFishComponent();
        } catch (Exception e) {
            MSLog.w(Tag, "init err=" + e.toString());
        }
    }

    @Override
    public void PromotionPay(Activity context, final MSPayInfo payInfo, final IMSPayCallBack callBack) {
        try {
            // The parameter types are passed separately from the arguments so the component's
            // PromotionPay(Activity, MSPayInfo, IMSPayCallBack) is chosen by its signature.
            MSReflectUtils.invoke(component, "PromotionPay",
                    new Class<?>[]{Activity.class, MSPayInfo.class, IMSPayCallBack.class},
                    context ,payInfo, callBack);
        } catch (Exception e) {
            MSLog.w(Tag, StatMob.getTrace(e));
        }
    }

    @Override
    public void PromotionShortcutPay(Activity context, final MSPayInfo payInfo, IMSPayCallBack callBack) {
        try {
            MSReflectUtils.invoke(component, "PromotionShortcutPay",
                    new Class<?>[]{Activity.class, MSPayInfo.class, IMSPayCallBack.class},
                    context ,payInfo, callBack);
        } catch (Exception e) {
            MSLog.w(Tag, StatMob.getTrace(e));
        }
    }

    @Override
    public void getAvailableFeeList(final Context context, final getAvailableFeeListCallback callBack) {
        try {
            MSReflectUtils.invoke(component, "getAvailableFeeList",
                    new Class<?>[]{Context.class, getAvailableFeeListCallback.class},
                    context ,callBack);
        } catch (Exception e) {
            MSLog.w(Tag, StatMob.getTrace(e));
        }
    }
}
