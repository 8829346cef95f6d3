package com.alritra.gamecenter.android.thirdSDK.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alritra.main.AppContext;
import com.alritra.main.GameActivity;
import com.alritra.main.GameNatives;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.server.StubServer;

/** The config and login types the manager gives once the program has started. */
@RunWith(RobolectricTestRunner.class)
// instrumentedPackages gives the started program a sandbox (class loader) of its own (see GameStartTest).
@Config(application = AppContext.class, shadows = GameNatives.class,
        instrumentedPackages = {"androidx.appcompat", "com.tencent.mm.opensdk.openapi.WXAPIFactory"})
public class ThirdSDKManagerTest {

    @Test
    public void configAndLoginTypesFollowTheConfigAndTheSdks() {
        // the game's crash handler ends the process (System.exit); here a crash fails the test instead
        Thread.setDefaultUncaughtExceptionHandler(null);
        StubServer.start();
        Robolectric.buildActivity(GameActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        ThirdSDKManager m = ThirdSDKManager.getIns();
        assertEquals("9999", ThirdSDKManager.getString("alritra_appId"));
        assertEquals("游客登录", ThirdSDKManager.getString("tyGuest_label"));
        assertNull(ThirdSDKManager.getString("no_such_config"));
        assertEquals("[tyGuest, tyAccount, kuyumore]", m.getSdkNames().toString());
        assertTrue(m.validateLoginType("kuyumore_xiyou"));
        assertFalse(m.validateLoginType("weixin"));
        assertTrue(m.exLoginTypeSupported("kuyumore"));
        assertFalse(m.exLoginTypeSupported("tyGuest"));
        assertTrue(m.validateSubLoginType("kuyumore", "xiyou"));
        assertFalse(m.validateSubLoginType("kuyumore", "qq"));
        assertTrue(m.getSubLoginTypes("tyGuest").isEmpty());
        assertEquals("账号登录", m.getSDKLabel("tyAccount"));
        m.putLoginLabel("kuyumore_qq", "QQ");
        assertEquals("QQ", m.getSDKLabel("kuyumore_qq"));
    }
}
