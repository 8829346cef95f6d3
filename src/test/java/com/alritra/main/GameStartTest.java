package com.alritra.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alritra.framework.util.SystemInfo;
import com.alritra.gamecenter.android.thirdSDK.KuyuEvneLix;
import com.alritra.gamecenter.android.thirdSDK.manager.LifeSDKs;
import com.alritra.gamecenter.android.thirdSDK.manager.PaySDKs;
import com.alritra.gamecenter.android.thirdSDK.manager.ThirdSDKManager;
import com.alritra.gamesdk.api.SDKWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.server.Request;
import standin.server.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = AppContext.class)
public class GameStartTest {

    /** Also the README's start: prints the first screen and how far the SDK start went. */
    @Test
    public void launchShowsSplashAndStartsTheSdk() {
        StubServer server = StubServer.start();
        server.clearRequests();
        GameActivity act = Robolectric.buildActivity(GameActivity.class).setup().get();
        printStart(act, server);
        ViewGroup frame = (ViewGroup) ((ViewGroup) act.findViewById(android.R.id.content)).getChildAt(0);
        ImageView splash = (ImageView) frame.getChildAt(0);
        assertEquals(IR.drawable.splash_alritra, shadowOf(splash.getDrawable()).getCreatedFromResId());
        assertEquals("Android_1.0_tyGuest,tyAccount,kuyumore.more.0-hall9999.kr.official",
                SystemInfo.getInstance().getGameConfigJson().optString("clientId"));
        assertEquals("http://sdk.gameserver.example/", SDKWrapper.getInstance().getServer());
        assertSame(act, ThirdSDKManager.getIns().getContext());
        assertTrue(PaySDKs.get().getSDK("more") instanceof KuyuEvneLix);
    }

    private static void printStart(GameActivity act, StubServer server) {
        System.out.println("== start: application " + act.getApplication().getClass().getName()
                + ", activity " + act.getClass().getName() + " (" + act.getTitle() + ")");
        printView(act.getWindow().getDecorView().findViewById(android.R.id.content), "  ");
        System.out.println("== SDK: server " + SDKWrapper.getInstance().getServer() + ", appId "
                + SDKWrapper.getInstance().getAppId() + ", clientId " + SDKWrapper.getInstance().getClientId());
        System.out.println("   third SDKs: pay 'more' -> " + PaySDKs.get().getSDK("more")
                + ", life " + LifeSDKs.get().getAll() + ", login types " + ThirdSDKManager.getIns().getAllLoginTypes());
        for (Request r : server.requests()) {
            System.out.println("   server asked: " + r.method() + " " + r.host() + r.path());
        }
    }

    private static void printView(View v, String indent) {
        String what = v.getClass().getSimpleName() + (v.getVisibility() == View.VISIBLE ? "" : " (hidden)");
        if (v instanceof ImageView && ((ImageView) v).getDrawable() != null) {
            int id = shadowOf(((ImageView) v).getDrawable()).getCreatedFromResId();
            what += " showing " + (id == 0 ? "?" : v.getResources().getResourceEntryName(id));
        }
        System.out.println(indent + what);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                printView(((ViewGroup) v).getChildAt(i), indent + "  ");
            }
        }
    }
}
