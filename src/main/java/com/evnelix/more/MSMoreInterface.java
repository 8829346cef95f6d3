/*
 * Forwards the more-games and music-setting calls to a component object that init looks up from
 * MSComponentMananger. Each call goes to the component's method of the same name by reflection,
 * with an Activity argument. Exceptions from the lookup or the reflective call are caught and
 * logged, not passed to callers.
 */
package com.evnelix.more;

import android.app.Activity;

import com.evnelix.component.MSComponentMananger;
import com.evnelix.proxy.IMSComponent;
import com.evnelix.proxy.IMSMoreInterface;
import com.evnelix.proxy.utils.MSLog;
import com.evnelix.proxy.utils.MSReflectUtils;

public class MSMoreInterface implements IMSMoreInterface, IMSComponent {
    private static String Tag = MSMoreInterface.class.getSimpleName();

    /**
     * Holds whatever init got from MSComponentMananger, and stays null until init runs.
     */
    private Object component;


    @Override
    public boolean isMusicEnabled(Activity activity) {
        MSLog.d("isMusicEnabled");
        // Defaults to true, so a failed call or a non-Boolean return leaves music reported as
        // enabled.
        boolean rc = true;

        try {
            Object obj = MSReflectUtils.invoke(component, "isMusicEnabled",
                    new Class<?>[]{Activity.class}, activity);
            if (obj instanceof Boolean) {
                rc = (Boolean) obj;
            }
        } catch (Exception e) {
            MSLog.w(Tag, "isMusicEnabled err=" + e.toString());
        }

        return rc;
    }

    @Override
    public void init(Activity activity) {
        try {
            this.component = MSComponentMananger.getInstance()
                    .getMoreComponent();
        } catch (Exception e) {
            MSLog.w(Tag, "init err=" + e.toString());
        }
    }

    @Override
    public void viewMoreGames(Activity activity) {
        MSLog.d("viewMoreGames");

        try {
            MSReflectUtils.invoke(component, "viewMoreGames",
                    new Class<?>[]{Activity.class}, activity);
        } catch (Exception e) {
            MSLog.w(Tag, "viewMoreGames err=" + e.toString());
        }
    }
}
