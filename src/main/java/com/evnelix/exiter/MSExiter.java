/*
 * Forwards an exit request by reflection to the exit component that init fetches from
 * MSComponentMananger, so init must run before exit. The caller's callback is kept in a field, and
 * a fixed wrapper is passed to the component instead.
 */
package com.evnelix.exiter;

import android.app.Activity;

import com.evnelix.component.MSComponentMananger;
import com.evnelix.proxy.IMSComponent;
import com.evnelix.proxy.IMSExitCallBack;
import com.evnelix.proxy.IMSExiter;
import com.evnelix.proxy.utils.MSLog;
import com.evnelix.proxy.utils.MSReflectUtils;

public class MSExiter implements IMSExiter, IMSComponent {
    private static String Tag = "MSExiter";

    private Object component;

    private IMSExitCallBack exitcb;
    /**
     * Reads exitcb only when the component calls back, so it reaches the callback stored by the
     * most recent exit call.
     */
    private IMSExitCallBack compExitCb = new IMSExitCallBack() {
        @Override
        public void onExit() {
            exitcb.onExit();
        }
    };

    @Override
    public void exit(Activity ctx, IMSExitCallBack ecb) {
        MSLog.d(Tag, "exit");
        // A null callback stops here, before exitcb is changed or the component is called.
        if (ecb == null) {
            MSLog.e(Tag, "MSExitCallBack is null");
            return;
        }
        try {
            exitcb = ecb;
            MSReflectUtils.invoke(component, "exit", new Class[]{Activity.class,
                            IMSExitCallBack.class}, ctx,
                    compExitCb);
        } catch (Exception e) {
            MSLog.w(Tag, "exit err=" + e.toString());
        }
    }

    @Override
    public void init(Activity ctx) {
        try {
            component = MSComponentMananger.getInstance().getExitComponent();
        } catch (Exception e) {
            MSLog.w(Tag, "init err=" + e.toString());
        }
    }
}
