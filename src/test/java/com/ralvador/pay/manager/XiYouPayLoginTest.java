/*
 * Tests the xiyou login flows against the server XiyouTestBase runs; events records the callbacks
 * as text such as "login ok bob". Each test opens the login screen through XiYouPay.login, fills
 * and submits the shared account and password fields, and waits for the event, toast or dialog
 * expected next. restart rebuilds the SDK, which covers auto-login from a saved account, an
 * identity level set before init, and logout. The server's user list, login limits, identity level
 * and device codes set up each case.
 */
package com.ralvador.pay.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;

import app.account.AccountManager;
import app.download.AppContext;

import com.ralvador.pay.AutoLoginActivity;
import com.ralvador.pay.IdentityVerifyActivity;
import com.ralvador.pay.LoginActivity;
import com.ralvador.pay.RegisterActivity;
import com.callenia.ty.kr.official.R;
import com.ralvador.pay.dao.data.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import standin.server.XiyouRoutes;

@RunWith(RobolectricTestRunner.class)
public class XiYouPayLoginTest extends XiyouTestBase {

    /**
     * Wraps restart's checked exception, so a test with no throws clause can call it.
     */
    private void restartSdk() {
        try {
            restart();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Each call opens the login screen; a saved account opens AutoLoginActivity instead.
     */
    private LoginActivity openLogin() {
        XiYouPay.getInstance().login(game, login);
        return open(game, LoginActivity.class);
    }

    /**
     * Login, register and identity screens use the same two field ids and submit id, so one helper
     * fills all three.
     */
    private void fill(android.app.Activity a, String account, String password) {
        ((EditText) a.findViewById(R.id.et_account)).setText(account);
        ((EditText) a.findViewById(R.id.et_password)).setText(password);
        a.findViewById(R.id.btn_submit).performClick();
    }

    @Test
    public void quickRegisterLogsInAndSavesTheAccount() {
        LoginActivity screen = openLogin();
        screen.findViewById(R.id.btn_quick_register).performClick();
        // The init event comes first, so the login result is the second event.
        await(() -> events.size() == 2);

        assertTrue(events.get(1), events.get(1).startsWith("login ok xy"));
        assertTrue(screen.isFinishing());
        List<User> saved = UserDatabase.getInstance(app).getUserDao().getAllUsers();
        assertEquals(1, saved.size());
        // A quick-registered account is saved with flags 0, and a password login saves it with
        // flags 1.
        assertEquals(0, saved.get(0).getFlags());
        assertEquals(XiYouPay.getInstance().getUserId(), saved.get(0).getUserId());
    }

    @Test
    public void passwordLoginReachesTheGame() {
        XiyouRoutes.addUser("alice", "secret1");
        LoginActivity screen = openLogin();
        fill(screen, "alice", "wrong");
        // A wrong password shows a toast and leaves the screen open.
        await(() -> "密码错误".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertFalse(screen.isFinishing());

        fill(screen, "alice", "secret1");
        await(() -> events.contains("login ok alice"));
        assertTrue(screen.isFinishing());
        assertEquals(1, UserDatabase.getInstance(app).getUserDao().getAllUsers().get(0).getFlags());
    }

    @Test
    public void savedAccountLogsInByItselfAfterARestart() throws Exception {
        XiyouRoutes.addUser("bob", "secret2");
        fill(openLogin(), "bob", "secret2");
        await(() -> events.contains("login ok bob"));

        restart();
        XiYouPay.getInstance().login(game, login);
        AutoLoginActivity auto = open(game, AutoLoginActivity.class);
        // Moves the clock past the auto-login delay before waiting for its result.
        idleFor(3000);
        await(() -> events.contains("login ok bob"));
        assertTrue(auto.isFinishing());

        // leaving the screen before the delay is up logs nobody in
        restart();
        XiYouPay.getInstance().login(game, login);
        // No request may be sent after this count, because the screen was destroyed before its
        // delay ran out.
        int sent = server.requests().size();
        Robolectric.buildActivity(AutoLoginActivity.class).setup().pause().stop().destroy();
        idleFor(3000);
        Thread.sleep(500);
        assertEquals(sent, server.requests().size());
    }

    @Test
    public void identityCheckComesBeforeTheGameHearsOfTheLogin() {
        // The identity level is read during init, so the SDK is restarted after setting it.
        XiyouRoutes.setIdentityLevel(2);
        XiyouRoutes.addUser("carol", "secret3");
        restartSdk();
        LoginActivity screen = openLogin();
        fill(screen, "carol", "secret3");
        IdentityVerifyActivity check = open(screen, IdentityVerifyActivity.class);
        // The close icon is hidden, so identity checking cannot be skipped.
        assertEquals(View.INVISIBLE, check.findViewById(R.id.ic_close).getVisibility());

        // The changed last character gives an id that fails verification, and the login stays
        // hidden from the game.
        fill(check, "张三", "11010519491231002X".replace('X', '9'));
        await(() -> "实名认证失败".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertFalse(events.toString(), events.contains("login ok carol"));

        fill(check, "张三", "11010519491231002X");
        await(() -> events.contains("login ok carol"));
        assertTrue(check.isFinishing());
    }

    @Test
    public void dailyLimitFailsTheLoginAndTheRestOfTheDay() {
        XiyouRoutes.addUser("dave", "secret4");
        XiyouRoutes.limitLogins("dave");
        fill(openLogin(), "dave", "secret4");
        // The server's daily limit fails the login with 2011.
        await(() -> events.contains("login fail 2011"));

        events.clear();
        XiYouPay.getInstance().login(game, login);
        // A later login the same day fails at once, without starting any screen.
        assertEquals("[login fail 2011]", events.toString());
        assertNull(shadowOf(game).getNextStartedActivity());
    }

    @Test
    public void backOnTheLoginScreenCancels() {
        openLogin().onBackPressed();
        assertTrue(events.contains("login cancel"));
    }

    @Test
    public void logoutForgetsTheSessionAndTheAutoLogin() {
        XiyouRoutes.addUser("erin", "secret5");
        fill(openLogin(), "erin", "secret5");
        await(() -> events.contains("login ok erin"));

        XiYouPay.getInstance().logout();
        // Logout clears the user id and the session.
        assertNull(XiYouPay.getInstance().getUserId());
        assertFalse(AccountManager.getInstance().isLoggedIn());
        XiYouPay.getInstance().login(game, login);
        // With the session gone, login opens the plain login screen rather than auto-login.
        open(game, LoginActivity.class);
    }

    @Test
    public void afterThreeWrongPasswordsTheDeviceCodeIsAskedFor() throws Exception {
        XiyouRoutes.addUser("fay", "secret6");
        LoginActivity screen = openLogin();
        for (int i = 0; i < 3; i++) {
            fill(screen, "fay", "wrong");
            int tries = i + 1;
            // Each wrong try adds one request after the init request and one toast.
            await(() -> server.requests().size() == 1 + tries && ShadowToast.shownToastCount() == tries);
        }
        fill(screen, "fay", "secret6");
        // After three failures, even the right password first asks for a device code.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.et_verify_code) != null);
        android.app.Dialog first = ShadowDialog.getLatestDialog();
        // a wrong code asks for the code again
        ((EditText) first.findViewById(R.id.et_verify_code)).setText("0000");
        first.findViewById(R.id.btn_submit).performClick();
        // A wrong code replaces the dialog with a new one.
        await(() -> ShadowDialog.getLatestDialog() != first && ShadowDialog.getLatestDialog().isShowing());
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_verify_code)).setText(XiyouRoutes.verifyCode(String.valueOf(AppContext.getDeviceId())));
        dialog.findViewById(R.id.btn_submit).performClick();
        await(() -> events.contains("login ok fay"));
    }

    @Test
    public void registeringStopsAtTheServersAccountCount() {
        for (int i = 1; i <= 3; i++) {
            AccountManager.getInstance().getLoginFlow().quickRegister(game, null);
            int n = i;
            // Each quick register must be saved before the next one starts.
            await(() -> AccountManager.getInstance().getUsers().size() == n);
        }
        idleFor(10);
        XiYouPay.getInstance().logout();
        LoginActivity screen = openLogin();
        // Once the server's account count is reached, both ways to register are hidden.
        assertEquals(View.GONE, screen.findViewById(R.id.btn_quick_register).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.tv_to_register).getVisibility());
    }

    @Test
    public void registerScreenCreatesTheNamedAccount() {
        openLogin().findViewById(R.id.tv_to_register).performClick();
        RegisterActivity register = open(game, RegisterActivity.class);
        fill(register, "gina", "secret7");
        await(() -> events.contains("login ok gina"));
        assertEquals("gina", AccountManager.getInstance().findUserByName("gina").getUserName());
        assertTrue(register.isFinishing());
    }
}
