/*
 * Calls MSGameProxy's entry points after initSdk on a bare activity, starting from the fresh
 * singletons ChannelTestBase sets up. It checks the settings read from manifest meta-data and the
 * xiyou config, the exit callback, extra data copied into MsBtSdk, the SDK params bundle, the ad
 * listener overload, fast login with no saved user, and the logout callback. Expected values are
 * those the test manifest and assets supply.
 */
package com.evnelix.proxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;

import com.pelvitix.proxy.basetemplate.MsBtSdk;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** The channel proxy's jobs as the game calls them through MSGameProxy. */
@RunWith(RobolectricTestRunner.class)
public class MSGameProxyTest extends ChannelTestBase {

    @Test
    public void initSdkLoadsModulesAndChannelSettings() {
        // initSdk reads the meta-data into MsBtSdk's static fields and loads the module list,
        // which selects the xiyou template.
        initedActivity();
        // manifest meta-data
        assertEquals("80000001", MsBtSdk.msAppid);
        assertEquals("ms_demo_appkey", MsBtSdk.msAppkey);
        assertEquals("600001", MsBtSdk.msChannelId);
        assertEquals("ms_sub_demo", MsBtSdk.msSubChannel);
        // module list -> the xiyou template, and its xiyou_config.dat
        assertEquals("xiyou_demo_app", MsBtSdk.getInstance().bt_app_id);
        // The same app id appears in MsBtSdk and in the "xiyou" config JSON, so both come from one
        // config file.
        assertEquals("xiyou_demo_app", MSGameProxy.getInstance().getConfigData("xiyou").getString("xiyou_app_id"));
    }

    @Test
    public void exitCallsTheGameBack() {
        Activity act = initedActivity();
        boolean[] exited = {false};
        // Asserted right after the call with no await, so the callback must run synchronously.
        MSGameProxy.getInstance().exit(act, () -> exited[0] = true);
        assertTrue(exited[0]);
    }

    @Test
    public void extraDataReachesTheChannel() {
        Activity act = initedActivity();
        Map<String, String> data = new HashMap<>();
        // "_id" names the kind of extra data; with "enterServer" the role and zone are copied.
        data.put("_id", "enterServer");
        data.put("roleId", "8000001234");
        data.put("zoneName", "1区");
        MSGameProxy.getInstance().setExtraData(act, data);
        // roleId and zoneName are private fields, so they are read by reflection.
        assertEquals("8000001234", ReflectionHelpers.getField(MsBtSdk.getInstance(), "roleId"));
        assertEquals("1区", ReflectionHelpers.getField(MsBtSdk.getInstance(), "zoneName"));
    }

    @Test
    public void sdkParamsComeFromTheChannel() throws Exception {
        initedActivity();
        Bundle params = MSGameProxy.getInstance().getSdkParams();
        assertEquals("kr_1.1.016", params.getString("sdkver"));
        assertEquals("0", params.getString("containExiter"));
        // supportedLogin is a JSON array in string form; its first entry's id is checked.
        assertEquals("xiyou", new JSONArray(params.getString("supportedLogin")).getJSONObject(0).getString("id"));
    }

    @Test
    public void adsNeedTheListenerOverload() {
        // Not initedActivity: the two-argument initSdk is the one that stores the ad listener.
        Activity act = Robolectric.buildActivity(Activity.class).setup().get();
        MSAdListener listener = new MSAdListener() { };
        MSGameProxy.getInstance().initSdk(act, listener);
        assertSame(listener, ReflectionHelpers.getField(MsBtSdk.getInstance(), "msAdListener"));
        assertFalse(MSGameProxy.getInstance().isLoadAd(act));
        // There is no assertion; the test passes as long as this call does not throw.
        MSGameProxy.getInstance().doMoreAdMob(act, "Exit");
    }

    @Test
    public void fastLoginFindsNoSavedUser() {
        Activity act = initedActivity();
        assertNull(MSGameProxy.getInstance().fastLoginCheck(act));
        // The login uid stays the "" that resetChannel set.
        assertEquals("", MSLoginChecker.getLoginUid());
    }

    @Test
    public void logoutTellsTheGame() throws Exception {
        Activity act = initedActivity();
        List<Object> logouts = new ArrayList<>();
        MSGameProxy.getInstance().setUserListener(act, new IMSUserListener() {
            public void onLoginSuccess(Object userInfo, Object custom) { }
            public void onLoginFailed(String msg, Object custom) { }
            public void onLogout(Object custom) { logouts.add(custom); }
        });
        MSGameProxy.getInstance().logout(act, "switch");
        // Logout reaches the listener through the main looper, so await must pump it; the custom
        // object passes through unchanged.
        await(() -> logouts.size() == 1);
        assertEquals("switch", logouts.get(0));
    }
}
