/*
 * Drives each login activity under Robolectric the way a player would, against LoginRoutes, the
 * test server's account store. Each test registers a mobile number where the flow needs an
 * existing account, opens a screen, types into its fields and presses its buttons by id name, then
 * checks two things: the result code reported to the game, and the uid matched against
 * LoginRoutes. SMS codes are read from LoginRoutes, not from a real message. The fragment test
 * publishes SMS events on the EventBus itself through the sms helper.
 */
package com.alritra.gamesdk.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.event.EventBus;
import com.alritra.gamesdk.login.activity.AlriTraLoginAct;
import com.alritra.gamesdk.login.activity.AlriTraPreLoginAct;
import com.alritra.gamesdk.login.activity.AlriTraPwdLoginAct;
import com.alritra.gamesdk.login.activity.AlriTraRegistAct;
import com.alritra.gamesdk.login.activity.AlriTraResetPwdAct;
import com.alritra.gamesdk.login.fragment.RegistFragment;
import com.alritra.gamesdk.login.fragment.ResetPwdFragment;
import com.alritra.gamesdk.login.model.data.LoginConfig;
import com.alritra.gamesdk.util.SMSReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import standin.server.LoginRoutes;

/** The login screens, each opened, filled in and pressed as a player does. */
@RunWith(RobolectricTestRunner.class)
public class LoginScreensTest extends LoginTestBase {

    @Test
    public void smsCodeLoginScreenLogsInTheMobilesAccount() {
        // The account exists before the SMS login, so the uid must be this user's id and not a
        // freshly created one.
        LoginRoutes.User user = LoginRoutes.addUser("13800000001", "");
        AlriTraLoginAct screen = Robolectric.buildActivity(AlriTraLoginAct.class).setup().get();
        type(screen, "account", "13800000001");
        press(screen, "get_sms_code");
        // The code is issued asynchronously; polling until LoginRoutes has one keeps the next step
        // from typing null.
        await("the SMS code", () -> LoginRoutes.smsCodeTo("13800000001") != null);
        type(screen, "sms_code", LoginRoutes.smsCodeTo("13800000001"));
        press(screen, "login_btn");
        assertEquals(0, awaitLoginCode());
        assertEquals(user.id, uid());
    }

    @Test
    public void passwordLoginScreenRefusesAWrongPasswordAndLogsInWithTheRightOne() {
        LoginRoutes.User user = LoginRoutes.addUser("13800000002", "abc123");
        AlriTraPwdLoginAct screen = Robolectric.buildActivity(AlriTraPwdLoginAct.class).setup().get();
        type(screen, "account", "13800000002");
        // The password differs from the stored one by its last character only.
        type(screen, "password", "abc124");
        press(screen, "submit");
        await("the answer", () -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // The refusal shows only as the toast; no login code reaches the game.
        assertTrue(codes.isEmpty());

        // The same screen is reused, so the second attempt proves a refused login leaves the
        // screen usable.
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
        assertEquals(0, awaitLoginCode());
        // No account was added for this number, so the user found by the reported uid must be the
        // one registration created.
        assertEquals("13800000003", LoginRoutes.user(uid()).mobile);
    }

    @Test
    public void resetPasswordScreenSetsThePasswordAndLogsIn() {
        LoginRoutes.User user = LoginRoutes.addUser("13800000004", "old111");
        AlriTraResetPwdAct screen = Robolectric.buildActivity(AlriTraResetPwdAct.class).setup().get();
        type(screen, "account", "13800000004");
        // The new password is typed before the code is requested; the submit carries both.
        type(screen, "password", "new222a");
        press(screen, "get_sms_code");
        await("the SMS code", () -> LoginRoutes.smsCodeTo("13800000004") != null);
        type(screen, "sms_code", LoginRoutes.smsCodeTo("13800000004"));
        press(screen, "submit");
        assertEquals(0, awaitLoginCode());
        assertEquals(user.id, uid());
        // The user object fetched before the reset now holds the new password, so the server
        // changed that account in place.
        assertEquals("new222a", user.password);
    }

    @Test
    public void rejectedTokenBringsBackTheLoginWaysWhichWaitForTheProtocol() {
        // The server refuses this token, so the SDK falls back to the screen that lists the login
        // ways.
        LoginManager.getInstance().loginByToken(game, "stale-token");
        AlriTraPreLoginAct ways = startedScreen(AlriTraPreLoginAct.class);
        assertTrue(codes.isEmpty());
        assertEquals("游客登录", ((TextView) view(ways, "login_btn_0")).getText().toString());
        // The first press of check_ll leaves the guest button blocked, so the last login type is
        // not tyGuest. The second press lets the same button log in.
        press(ways, "check_ll");
        press(ways, "login_btn_0");
        assertNotEquals("tyGuest", LoginManager.getInstance().getLastLoginType());
        press(ways, "check_ll");
        press(ways, "login_btn_0");
        assertEquals("tyGuest", LoginManager.getInstance().getLastLoginType());
        assertEquals(0, awaitLoginCode());
    }

    @Test
    public void oneKeyLoginListedBeforeTheOtherWaysHidesTheTips() {
        LoginConfig config = new LoginConfig();
        config.tips = "新用户送礼包";
        config.sdks = new ArrayList<>();
        // tyOneKey comes first in the list, yet the first button is still the guest one, and the
        // tips text stays hidden.
        for (String name : new String[] {"tyOneKey", "tyGuest"}) {
            LoginConfig.SdkInfo sdk = new LoginConfig.SdkInfo();
            sdk.name = name;
            config.sdks.add(sdk);
        }
        SDKWrapper.getInstance().setLoginConfig(config);
        AlriTraPreLoginAct ways = Robolectric.buildActivity(AlriTraPreLoginAct.class).setup().get();
        assertEquals("游客登录", ((TextView) view(ways, "login_btn_0")).getText().toString());
        assertEquals(View.GONE, view(ways, "login_tips").getVisibility());
    }

    @Test
    public void codeFragmentsFillInTheSmsCodeUntilTheyAreDestroyed() {
        // A bare FragmentActivity hosts both fragments, so only they react to the SMS events.
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        ResetPwdFragment reset = new ResetPwdFragment();
        RegistFragment regist = new RegistFragment();
        host.get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, reset).add(android.R.id.content, regist).commitNow();
        TextView resetCode = (TextView) view(reset.getView(), "sms_code");
        TextView registCode = (TextView) view(regist.getView(), "sms_code");
        // Two senders are published. Both fragments show 1234 after one call, whichever sender
        // each accepts.
        sms("106900000000", "10690000000");
        assertEquals("1234", resetCode.getText().toString());
        assertEquals("1234", registCode.getText().toString());

        resetCode.setText("");
        registCode.setText("");
        // After the host is destroyed, the same events must leave both cleared fields empty, so
        // the fragments stop listening on destroy.
        host.destroy();
        sms("106900000000", "10690000000");
        assertEquals("", resetCode.getText().toString());
        assertEquals("", registCode.getText().toString());
    }

    /**
     * Publishes one SMS event per sender, each carrying the code 1234. It then idles the main
     * looper so that any work the handlers posted to it runs before the caller asserts.
     */
    private static void sms(String... senders) {
        for (String sender : senders) {
            EventBus.publish("SMS_RECEIVERD_EVENT", SMSReceiver.getIns().new SmsReceiverEvent(sender, "(通行证验证码)【示例游戏】1234"));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
