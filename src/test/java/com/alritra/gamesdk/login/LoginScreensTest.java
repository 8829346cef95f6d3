/*
 * Opens each login screen directly with Robolectric, fills in its fields by resource name and
 * presses its buttons as a player would. Each test then checks the game's login code and the
 * account on the server. SMS-code flows wait until LoginRoutes holds a code for the mobile before
 * typing it, because the code only exists after get_sms_code has reached the server. The fresh
 * SDK, the listener and the helpers come from LoginTestBase.
 */
package com.alritra.gamesdk.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.alritra.gamesdk.login.activity.AlriTraLoginAct;
import com.alritra.gamesdk.login.activity.AlriTraPreLoginAct;
import com.alritra.gamesdk.login.activity.AlriTraPwdLoginAct;
import com.alritra.gamesdk.login.activity.AlriTraRegistAct;
import com.alritra.gamesdk.login.activity.AlriTraResetPwdAct;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.server.LoginRoutes;

/** The login screens, each opened, filled in and pressed as a player does. */
@RunWith(RobolectricTestRunner.class)
public class LoginScreensTest extends LoginTestBase {

    @Test
    public void smsCodeLoginScreenLogsInTheMobilesAccount() {
        LoginRoutes.User user = LoginRoutes.addUser("13800000001", "");
        AlriTraLoginAct screen = Robolectric.buildActivity(AlriTraLoginAct.class).setup().get();
        type(screen, "account", "13800000001");
        press(screen, "get_sms_code");
        await("the SMS code", () -> LoginRoutes.smsCodeTo("13800000001") != null);
        type(screen, "sms_code", LoginRoutes.smsCodeTo("13800000001"));
        // Logging in by SMS code has to give the existing user's id, not a new account.
        press(screen, "login_btn");
        assertEquals(0, awaitLoginCode());
        assertEquals(user.id, uid());
    }

    @Test
    public void passwordLoginScreenRefusesAWrongPasswordAndLogsInWithTheRightOne() {
        LoginRoutes.User user = LoginRoutes.addUser("13800000002", "abc123");
        AlriTraPwdLoginAct screen = Robolectric.buildActivity(AlriTraPwdLoginAct.class).setup().get();
        type(screen, "account", "13800000002");
        type(screen, "password", "abc124");
        press(screen, "submit");
        // A wrong password has to end in this toast with no login code; the same screen then logs
        // in once the right password is typed.
        await("the answer", () -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(codes.isEmpty());

        type(screen, "password", "abc123");
        press(screen, "submit");
        assertEquals(0, awaitLoginCode());
        assertEquals(user.id, uid());
    }

    @Test
    public void registerScreenMakesAnAccountForTheMobile() {
        AlriTraRegistAct screen = Robolectric.buildActivity(AlriTraRegistAct.class).setup().get();
        type(screen, "account", "13800000003");
        press(screen, "get_sms_code");
        await("the SMS code", () -> LoginRoutes.smsCodeTo("13800000003") != null);
        type(screen, "sms_code", LoginRoutes.smsCodeTo("13800000003"));
        press(screen, "submit");
        // The server's new account for the logged-in uid carries the typed mobile.
        assertEquals(0, awaitLoginCode());
        assertEquals("13800000003", LoginRoutes.user(uid()).mobile);
    }

    @Test
    public void resetPasswordScreenSetsThePasswordAndLogsIn() {
        LoginRoutes.User user = LoginRoutes.addUser("13800000004", "old111");
        AlriTraResetPwdAct screen = Robolectric.buildActivity(AlriTraResetPwdAct.class).setup().get();
        type(screen, "account", "13800000004");
        // The new password is typed before asking for the code; after submit, the server's record
        // holds it.
        type(screen, "password", "new222a");
        press(screen, "get_sms_code");
        await("the SMS code", () -> LoginRoutes.smsCodeTo("13800000004") != null);
        type(screen, "sms_code", LoginRoutes.smsCodeTo("13800000004"));
        press(screen, "submit");
        assertEquals(0, awaitLoginCode());
        assertEquals(user.id, uid());
        assertEquals("new222a", user.password);
    }

    @Test
    public void rejectedTokenBringsBackTheLoginWaysWhichWaitForTheProtocol() {
        // The server refuses this token, so the SDK opens the login-ways screen and reports
        // nothing to the game.
        LoginManager.getInstance().loginByToken(game, "stale-token");
        AlriTraPreLoginAct ways = startedScreen(AlriTraPreLoginAct.class);
        assertTrue(codes.isEmpty());
        assertEquals("游客登录", ((TextView) view(ways, "login_btn_0")).getText().toString());
        // check_ll is pressed before each try. After one press the guest button logs nothing in;
        // after a second press it logs in as a guest, so each press flips the protocol box.
        press(ways, "check_ll");
        press(ways, "login_btn_0");
        assertNotEquals("tyGuest", LoginManager.getInstance().getLastLoginType());
        press(ways, "check_ll");
        press(ways, "login_btn_0");
        assertEquals("tyGuest", LoginManager.getInstance().getLastLoginType());
        assertEquals(0, awaitLoginCode());
    }
}
