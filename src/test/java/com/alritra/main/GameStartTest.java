package com.alritra.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.widget.ImageView;

import com.alritra.framework.util.SystemInfo;
import com.alritra.gamecenter.android.thirdSDK.manager.ThirdSDKManager;
import com.alritra.gamesdk.api.SDKWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.server.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = AppContext.class)
public class GameStartTest {

    @Test
    public void launchShowsSplashAndStartsTheSdk() {
        StubServer.start();
        GameActivity act = Robolectric.buildActivity(GameActivity.class).setup().get();
        ViewGroup frame = (ViewGroup) ((ViewGroup) act.findViewById(android.R.id.content)).getChildAt(0);
        ImageView splash = (ImageView) frame.getChildAt(0);
        assertEquals(IR.drawable.splash_alritra, shadowOf(splash.getDrawable()).getCreatedFromResId());
        assertEquals("Android_1.0_tyGuest,tyAccount,kuyumore.more.0-hall9999.kr.official",
                SystemInfo.getInstance().getGameConfigJson().optString("clientId"));
        assertEquals("http://sdk.gameserver.example/", SDKWrapper.getInstance().getServer());
        assertSame(act, ThirdSDKManager.getIns().getContext());
    }
}
