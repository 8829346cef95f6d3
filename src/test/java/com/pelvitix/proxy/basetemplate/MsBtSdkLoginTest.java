/*
 * Drives a game's login through the proxy and checks what the game's user listener receives.
 * loginFromGame starts the proxy, registers a listener that records every callback in events, and
 * asks for a checked QQ-type login. Each test then ends the xiyou step in its own way: a real
 * login through the xiyou screen, a success callback with a token the login check refuses, or a
 * cancel. It then waits for exactly one recorded event.
 */
package com.pelvitix.proxy.basetemplate;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import app.account.AccountManager;

import com.callenia.landalia.xiyou.R;
import com.evnelix.proxy.ChannelTestBase;
import com.evnelix.proxy.IMSUserListener;
import com.evnelix.proxy.MSGameProxy;
import com.evnelix.proxy.MSLoginChecker;
import com.evnelix.proxy.MSUserInfo;
import com.ralvador.pay.LoginActivity;
import com.ralvador.pay.manager.XiYouPay;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.server.XiyouRoutes;

/** Login through MSGameProxy: the xiyou login, the channel's login check, the game's user listener. */
@RunWith(RobolectricTestRunner.class)
public class MsBtSdkLoginTest extends ChannelTestBase {
    /**
     * Listener callbacks can arrive off the test thread, so a copy-on-write list lets await poll
     * it without locking; success adds the user info object, failure adds the message, logout adds
     * "logout".
     */
    private final List<Object> events = new CopyOnWriteArrayList<>();

    /**
     * The listener must be set before login is called, or the first result would have no listener
     * to reach.
     */
    private Activity loginFromGame() {
        startAppProxy();
        Activity act = initedActivity();
        MSGameProxy.getInstance().setUserListener(act, new IMSUserListener() {
            public void onLoginSuccess(Object userInfo, Object custom) { events.add(userInfo); }
            public void onLoginFailed(String msg, Object custom) { events.add(msg); }
            public void onLogout(Object custom) { events.add("logout"); }
        });
        Bundle bundle = new Bundle();
        // needCheck asks the proxy to run the channel login check before telling the game;
        // refusedLoginCheckFails depends on it.
        bundle.putBoolean("needCheck", true);
        bundle.putString("login_type", "qq");
        MSGameProxy.getInstance().login(act, bundle);
        return act;
    }

    @Test
    public void checkedLoginReachesTheGame() throws Exception {
        XiyouRoutes.addUser("bob", "secret2");
        Activity act = loginFromGame();
        // the xiyou login screen, with a user the xiyou server knows
        Intent[] started = {null};
        // getNextStartedActivity removes the intent it returns, so the first non-null one is kept
        // in started[0]; once it is set, the short-circuit stops later polls from taking further
        // intents.
        await(() -> started[0] != null || (started[0] = shadowOf(act).getNextStartedActivity()) != null);
        assertEquals(LoginActivity.class.getName(), started[0].getComponent().getClassName());
        // setup runs the login screen through create, start and resume, so its views exist before
        // they are filled.
        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class, started[0]).setup().get();
        ((EditText) screen.findViewById(R.id.et_account)).setText("bob");
        ((EditText) screen.findViewById(R.id.et_password)).setText("secret2");
        screen.findViewById(R.id.btn_submit).performClick();
        // Waiting for exactly one event also confirms that a single login produces a single
        // callback.
        await(() -> events.size() == 1);
        MSUserInfo user = (MSUserInfo) events.get(0);
        assertEquals(XiYouPay.getInstance().getUserId(), user.getChannelUid());
        assertEquals("xiyou", user.getChannelName());
        assertEquals("32502", user.getSubChannelId());
        // The login check saves the uid as "ms" plus the channel uid, so it must match the user
        // handed to the game.
        assertEquals("ms" + user.getChannelUid(), MSLoginChecker.getLoginUid());
        // Reads the body of the first check_login request the server recorded; get() fails the
        // test if no check was sent.
        JSONObject check = new JSONObject(server.requests().stream()
                .filter(r -> r.path().equals("/CpLogin/check_login.php")).findFirst().get().bodyText());
        assertEquals("ms_sub_demo", check.getJSONObject("cinfo").getString("mssubchannel"));
    }

    @Test
    public void refusedLoginCheckFails() throws Exception {
        loginFromGame();
        // a token of no xiyou login session: the login check refuses it
        AccountManager.getInstance().loginCallback.onLoginSuccess("U6", "player6", "tok6");
        await(() -> events.size() == 1);
        assertEquals("logincheck err", events.get(0));
        // A refused check leaves the saved login uid empty.
        assertEquals("", MSLoginChecker.getLoginUid());
    }

    @Test
    public void cancelledXiyouLoginFails() throws Exception {
        loginFromGame();
        // Cancelling the xiyou login must reach the game as a failure with the message "cancel".
        AccountManager.getInstance().loginCallback.onLoginCancel();
        await(() -> events.size() == 1);
        assertEquals("cancel", events.get(0));
    }
}
