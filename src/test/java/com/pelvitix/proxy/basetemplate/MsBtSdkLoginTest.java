package com.pelvitix.proxy.basetemplate;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.Bundle;

import app.account.AccountManager;

import com.evnelix.proxy.ChannelTestBase;
import com.evnelix.proxy.IMSUserListener;
import com.evnelix.proxy.MSGameProxy;
import com.evnelix.proxy.MSLoginChecker;
import com.evnelix.proxy.MSUserInfo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.server.ChannelRoutes;
import standin.server.Reply;

/** Login through MSGameProxy: the xiyou login, the channel's login check, the game's user listener. */
@RunWith(RobolectricTestRunner.class)
public class MsBtSdkLoginTest extends ChannelTestBase {
    private final List<Object> events = new CopyOnWriteArrayList<>();

    private Activity loginFromGame() {
        startAppProxy();
        Activity act = initedActivity();
        MSGameProxy.getInstance().setUserListener(act, new IMSUserListener() {
            public void onLoginSuccess(Object userInfo, Object custom) { events.add(userInfo); }
            public void onLoginFailed(String msg, Object custom) { events.add(msg); }
            public void onLogout(Object custom) { events.add("logout"); }
        });
        Bundle bundle = new Bundle();
        bundle.putBoolean("needCheck", true);
        bundle.putString("login_type", "qq");
        MSGameProxy.getInstance().login(act, bundle);
        return act;
    }

    @Test
    public void checkedLoginReachesTheGame() throws Exception {
        loginFromGame();
        // the xiyou SDK's login result, through the callback XiYouPay handed on
        AccountManager.getInstance().loginCallback.onLoginSuccess("U5", "player5", "tok5");
        await(() -> events.size() == 1);
        MSUserInfo user = (MSUserInfo) events.get(0);
        assertEquals("U5", user.getChannelUid());
        assertEquals("xiyou", user.getChannelName());
        assertEquals("32502", user.getSubChannelId());
        assertEquals("msU5", MSLoginChecker.getLoginUid());
        JSONObject check = new JSONObject(server.requests().stream()
                .filter(r -> r.path().equals("/CpLogin/check_login.php")).findFirst().get().bodyText());
        assertEquals("tok5", check.getJSONObject("udata").getString("access_token"));
        assertEquals("ms_sub_demo", check.getJSONObject("cinfo").getString("mssubchannel"));
    }

    @Test
    public void refusedLoginCheckFails() throws Exception {
        server.route(ChannelRoutes.PAY_HOST, "/CpLogin/check_login.php",
                r -> Reply.json("{\"status\":401,\"msg\":\"sign error\"}"));
        loginFromGame();
        AccountManager.getInstance().loginCallback.onLoginSuccess("U6", "player6", "tok6");
        await(() -> events.size() == 1);
        assertEquals("logincheck err", events.get(0));
        assertEquals("", MSLoginChecker.getLoginUid());
    }

    @Test
    public void cancelledXiyouLoginFails() throws Exception {
        loginFromGame();
        AccountManager.getInstance().loginCallback.onLoginCancel();
        await(() -> events.size() == 1);
        assertEquals("cancel", events.get(0));
    }
}
