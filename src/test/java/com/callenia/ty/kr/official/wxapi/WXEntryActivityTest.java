/*
 * Checks that a share result coming back from WeChat reaches the game. GameActivity is started
 * first, then WXEntryActivity is launched with a SendMessageToWX response packed into its intent
 * extras, which FakeWeChat's sandbox lets the SDK read. The test expects the cancel toast, that
 * the entry activity finishes, and that the game's script side receives the result as a base64
 * payload.
 */
package com.callenia.ty.kr.official.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.util.Base64;

import com.alritra.gamecenter.android.third.FakeWeChat;
import com.alritra.main.AppContext;
import com.alritra.main.GameActivity;
import com.alritra.main.GameNatives;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import standin.server.StubServer;

@RunWith(RobolectricTestRunner.class)
// the same sandbox as WeixinShareTest: the started program of its own, and the WeChat app played by FakeWeChat
@Config(application = AppContext.class, shadows = {GameNatives.class, FakeWeChat.class},
        instrumentedPackages = {"androidx.appcompat", "com.tencent.mm.opensdk.openapi.WXAPIFactory"})
public class WXEntryActivityTest {

    @Before
    public void setUp() {
        // the game's crash handler ends the process (System.exit); here a crash fails the test instead
        Thread.setDefaultUncaughtExceptionHandler(null);
        StubServer.start();
        GameNatives.calls.clear();
    }

    @After
    public void tearDown() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void shareResultFromWeChatReachesTheGame() {
        // The entry activity relays to the running game, so the game must be started first.
        Robolectric.buildActivity(GameActivity.class).setup();
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        Bundle b = new Bundle();
        // The entry activity reads the response fields from the extras that toBundle writes here.
        resp.toBundle(b);
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, new Intent().putExtras(b)).setup().get();
        assertEquals("微信分享取消", ShadowToast.getTextOfLatestToast());
        assertTrue(entry.isFinishing());
        // The call text is "js <base64> <suffix>": substring(3, lastIndexOf(' ')) keeps only the
        // base64 part.
        String call = GameNatives.await("js ");
        String reply = new String(Base64.decode(call.substring(3, call.lastIndexOf(' ')), Base64.DEFAULT));
        // -2 is ERR_USER_CANCEL, the value set on the response above.
        assertTrue(reply, reply.contains("weixin_share_failed_ret") && reply.contains("\"errCode\":-2"));
    }
}
