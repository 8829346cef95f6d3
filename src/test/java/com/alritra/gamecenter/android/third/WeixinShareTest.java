/*
 * Starts the game twice under Robolectric, with FakeWeChat taking the place of the WeChat API and
 * a stub server answering. It then drives one share through SNSDelegate and checks the single
 * request that reached FakeWeChat. setUp clears the recorded requests and registers a package
 * named com.tencent.mm with the shadow package manager, so any installed-app check finds it.
 * tearDown drains the main looper so that queued work does not spill into the next test.
 */
package com.alritra.gamecenter.android.third;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.os.Looper;

import com.alritra.gamesdk.CoreTestSupport;
import com.alritra.libs.sdk.SNSDelegate;
import com.alritra.main.AppContext;
import com.alritra.main.GameActivity;
import com.alritra.main.GameNatives;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.server.StubServer;

@RunWith(RobolectricTestRunner.class)
// instrumentedPackages gives the started program a sandbox (class loader) of its own (see GameStartTest)
// and lets the test play the WeChat app (FakeWeChat).
@Config(application = AppContext.class, shadows = {GameNatives.class, FakeWeChat.class},
        instrumentedPackages = {"androidx.appcompat", "com.tencent.mm.opensdk.openapi.WXAPIFactory"})
public class WeixinShareTest {

    @Before
    public void setUp() {
        // the game's crash handler ends the process (System.exit); here a crash fails the test instead
        Thread.setDefaultUncaughtExceptionHandler(null);
        StubServer.start();
        FakeWeChat.sent.clear();
        PackageInfo wx = new PackageInfo();
        wx.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wx);
    }

    @After
    public void tearDown() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** With the server's share config in force, the game's share sends that config's link (to the timeline). */
    @Test
    public void gameSharesTheConfiguredLinkOnce() throws Exception {
        Robolectric.buildActivity(GameActivity.class).setup();
        // The game is started a second time, and the count check below still expects exactly one
        // share request.
        Robolectric.buildActivity(GameActivity.class).setup();
        // Pumps the main looper until WeixinShare has an app id; the share call comes only after
        // that.
        CoreTestSupport.await(() -> WeixinShare.getInstance().getCurrentWxAppId() != null);
        // The last argument, 1, selects the timeline scene, as asserted below; the title and link
        // given here are not what is sent, because the asserts expect the server's values.
        SNSDelegate.getInstance().weixinShare("Come fish", "Room 7 is open", "http://game.example/r/7", 1);
        CoreTestSupport.await(() -> !FakeWeChat.sent.isEmpty());
        // The pause and the extra idle give any duplicate request time to arrive before the count
        // is checked.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, FakeWeChat.sent.size());
        SendMessageToWX.Req req = (SendMessageToWX.Req) FakeWeChat.sent.get(0);
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
        assertEquals("com.callenia.ty.kr.official", req.message.title);
        assertEquals("http://sdk.gameserver.example/share/9999", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
        // A non-empty thumbData shows that a thumbnail was attached to the message.
        assertTrue(req.message.thumbData.length > 0);
    }
}
