/*
 * Drives the SDK's login jobs from the public calls a game makes: guest, one-key SMS, binding,
 * switching, logout, social-id and former-version logins, all against LoginRoutes on the stub
 * server. A typical test creates users with LoginRoutes.addUser, logs one in with loginAs, starts
 * a job and follows the screens it opens through startedScreen. It then checks the final login
 * code and SDKWrapper's uid. One-key flows need phoneSendsSms to play out the SMS round trip
 * between phone, server and SDK.
 */
package com.alritra.gamesdk.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.telephony.SmsManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alritra.gamesdk.api.SDKAPI;
import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.dialog.view.AlriTraLoginConfirmDialog;
import com.alritra.gamesdk.login.activity.AlriTraBindMobAct;
import com.alritra.gamesdk.login.activity.AlriTraLoginAct;
import com.alritra.gamesdk.login.activity.AlriTraLogoutAct;
import com.alritra.gamesdk.login.activity.AlriTraSwitchAccount;
import com.alritra.gamesdk.login.model.SnsInfo;
import com.alritra.gamesdk.login.view.HorizontalListView;
import com.alritra.gamesdk.util.ResourceUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;

import standin.server.CoreRoutes;
import standin.server.LoginRoutes;
import standin.server.Reply;

/** The login jobs, each run from the call the game makes. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest extends LoginTestBase {

    @After
    public void closeGame() {
        // Passes the game activity to the SDK's destroy hook after every test; the next startSdk
        // builds a new activity.
        SDKAPI.getIns().onActivityDestroy(game);
    }

    /**
     * codes is cleared on both sides, so the 0 checked here belongs to this login and the job
     * under test starts from an empty list.
     */
    private void loginAs(LoginRoutes.User u) {
        codes.clear();
        LoginManager.getInstance().loginByToken(game, u.token);
        assertEquals(0, awaitLoginCode());
        codes.clear();
    }

    /** The phone sends the SMS the SDK asked for; the gateway hands it to the server; the phone reports it sent. */
    private void phoneSendsSms(String fromMobile) {
        // The shadow of the default SmsManager records the last text message the SDK sent.
        ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
        await("the SMS", () -> sms.getLastSentTextMessageParams() != null);
        ShadowSmsManager.TextSmsParams p = sms.getLastSentTextMessageParams();
        // The SDK has to address the message to the server's SMS port.
        assertEquals(LoginRoutes.SMS_PORT, p.getDestinationAddress());
        // Hands the text to LoginRoutes as if it came from fromMobile, so the server ties that
        // mobile to the SDK's request.
        LoginRoutes.receiveSms(fromMobile, p.getText());
        Intent sent = shadowOf(p.getSentIntent()).getSavedIntent();
        // Broadcasting the saved sent intent with RESULT_OK is how the SDK learns the message left
        // the phone.
        RuntimeEnvironment.getApplication().sendOrderedBroadcast(sent, null, null, null, Activity.RESULT_OK, null, null);
        // Cleared, so a later call in the same test waits for a new message instead of reusing
        // this one.
        sms.clearLastSentTextMessageParams();
    }

    @Test
    public void guestLoginComesBackAsTheSameGuest() {
        // Both logins run with tyGuest saved as the last type, and the second has to return the
        // same uid as the first.
        LoginManager.getInstance().saveLoginType("tyGuest");
        LoginManager.getInstance().guestLogin(game);
        assertEquals(0, awaitLoginCode());
        String guest = uid();
        codes.clear();
        LoginManager.getInstance().guestLogin(game);
        assertEquals(0, awaitLoginCode());
        assertEquals(guest, uid());
    }

    @Test
    public void oneKeySmsLoginLogsInTheSendersAccount() {
        LoginRoutes.User user = LoginRoutes.addUser("13900000001", "");
        LoginManager.getInstance().onekeyLogin(game);
        phoneSendsSms("13900000001");
        assertEquals(0, awaitLoginCode());
        assertEquals(user.id, uid());
    }

    @Test
    public void oneKeySmsLoginWhoseStatusCannotBeReadFallsBackToTheMobileLogin() {
        // Every SDK host answers the bind-status route with 503, so no host can report the status
        // and the job has to open the mobile login screen. This test stops the server itself in
        // finally.
        for (String host : CoreRoutes.SDK_HOSTS) {
            server.route(host, "/open/v6/user/checkSmsBind", r -> Reply.text("down").status(503));
        }
        try {
            LoginManager.getInstance().onekeyLogin(game);
            phoneSendsSms("13900000001");
            startedScreen(AlriTraLoginAct.class);
        } finally {
            server.stop();
        }
    }

    @Test
    public void oneKeyBindBindsTheSendersMobile() {
        // The user has no mobile and the password g1, so there is a mobile left to bind.
        LoginRoutes.User guest = LoginRoutes.addUser("", "g1");
        loginAs(guest);
        SDKAPI.getIns().bindAccountByMobile(null);
        AlriTraBindMobAct screen = startedScreen(AlriTraBindMobAct.class);
        // The one-key option has to be visible before it is pressed.
        assertEquals(View.VISIBLE, view(screen, "one_key_container").getVisibility());
        press(screen, "one_key_bind");
        phoneSendsSms("13900000002");
        assertEquals(0, awaitLoginCode());
        // The server's record of the guest now holds the sender's mobile.
        assertEquals("13900000002", guest.mobile);
    }

    @Test
    public void bindFormAfterAFailedOneKeyBindBindsTheTypedMobile() {
        LoginRoutes.User guest = LoginRoutes.addUser("", "g2");
        loginAs(guest);
        SDKAPI.getIns().bindAccountByMobile(null);
        AlriTraBindMobAct screen = startedScreen(AlriTraBindMobAct.class);
        // Changing the token on the server's record makes the one-key bind fail, and the screen
        // then shows its bind form.
        guest.token = "signed-in-elsewhere";
        press(screen, "one_key_bind");
        await("the bind form", () -> view(screen, "bind_container").getVisibility() == View.VISIBLE);
        type(screen, "account", "13900000003");
        press(screen, "get_sms_code");
        // The code is read from the server's record of codes sent to that mobile and typed in as a
        // player would.
        await("the SMS code", () -> LoginRoutes.smsCodeTo("13900000003") != null);
        type(screen, "sms_code", LoginRoutes.smsCodeTo("13900000003"));
        press(screen, "submit");
        assertEquals(0, awaitLoginCode());
        // The uid stays the guest's, so binding leaves the logged-in account the same.
        assertEquals(guest.id, uid());
        assertEquals("13900000003", guest.mobile);
    }

    @Test
    public void switchAccountListsTheLocalAccountsAndLogsInTheChosenOne() {
        LoginRoutes.User a = LoginRoutes.addUser("13900000004", "abc123");
        LoginRoutes.User b = LoginRoutes.addUser("13900000005", "abc123");
        loginAs(a);
        // Logging in both users puts two accounts on the phone for the switch screen to list.
        loginAs(b);
        // switching from an own login type goes through its SDK to the own switch
        LoginManager.getInstance().saveLoginType("tyGuest");
        SDKAPI.getIns().switchAccount(null);
        AlriTraSwitchAccount screen = startedScreen(AlriTraSwitchAccount.class);
        // The list is the second child of the first child of account_list. Waiting for two
        // children gives the adapter time to lay out both rows.
        ViewGroup accounts = (ViewGroup) ((ViewGroup) view(screen, "account_list")).getChildAt(0);
        HorizontalListView list = (HorizontalListView) accounts.getChildAt(1);
        await("the account list", () -> list.getChildCount() == 2);
        for (int i = 0; i < list.getChildCount(); i++) {
            View item = list.getChildAt(i);
            // Clicks the btn of the row whose id text contains a's id.
            if (((TextView) view(item, "id")).getText().toString().contains(a.id)) {
                view(item, "btn").performClick();
            }
        }
        assertEquals(0, awaitLoginCode());
        assertEquals(a.id, uid());
    }

    @Test
    public void logoutFromTheLogoutScreenClearsTheStoredTokensAndTellsTheGame() {
        LoginRoutes.User a = LoginRoutes.addUser("13900000006", "abc123");
        loginAs(a);
        // the type an auto login saves reaches the own switch too
        LoginManager.getInstance().saveLoginType("tyId");
        SDKAPI.getIns().switchAccount(null);
        AlriTraLogoutAct screen = startedScreen(AlriTraLogoutAct.class);
        assertTrue(((TextView) view(screen, "tip_text")).getText().toString().contains(a.id));
        press(screen, "logout");
        // The game hears code 3 for the logout. The account's local row stays but its token is
        // emptied.
        assertEquals(3, awaitLoginCode());
        assertEquals("", LocalDataManager.getIns().getUserInfoWrapperById(a.id).getToken());
    }

    @Test
    public void phoneExchangeAnsweredWithoutAUserListStillUpdatesTheLocalRows() {
        LoginRoutes.User a = LoginRoutes.addUser("13900000024", "abc123");
        loginAs(a);
        // After an update for this mobile with a null list, the account's row can no longer be
        // found by id.
        LocalDataManager.getIns().updateUserList("13900000024", null);
        assertEquals(null, LocalDataManager.getIns().getUserInfoWrapperById(a.id));
    }

    @Test
    public void snsIdLoginStoresTheAccountAndItsLoginType() {
        SnsInfo info = new SnsInfo();
        // The id goes into the field indentity as it is spelled. sdkName decides the saved login
        // type and snsToken goes with it.
        info.indentity = "openid-1";
        info.ids.put("sdkName", "kuyumore");
        info.ids.put("snsToken", "t1");
        SDKAPI.getIns().loginBySnsInfo(info, (code, msg) -> { });
        assertEquals(0, awaitLoginCode());
        assertEquals("kuyumore", LoginManager.getInstance().getLastLoginType());
        // The locally stored token has to equal the one the server holds for the user who logged
        // in.
        assertEquals(LoginRoutes.user(uid()).token, LocalDataManager.getIns().getUserInfoWrapperById(uid()).getToken());
    }

    @Test
    public void storedLoginIsUsedByEveryNextStart() {
        LoginRoutes.User a = LoginRoutes.addUser("13900000007", "abc123");
        LoginManager.getInstance().saveLoginType("tyAccount");
        loginAs(a);
        // the first start resumes tyAccount and saves tyId, which the second resumes
        for (int start = 0; start < 2; start++) {
            SDKAPI.getIns().onActivityDestroy(game);
            // clearLoginInfo empties the login held in memory, so login(null) has to go through
            // the stored login. startSdk is then rerun by hand as if the game had started again.
            SDKWrapper.getInstance().clearLoginInfo();
            startSdk();
            // Requests from startup are dropped, so the token check below sees only this start's
            // login.
            server.clearRequests();
            SDKAPI.getIns().login(null);
            assertEquals(0, awaitLoginCode());
            assertEquals(a.id, uid());
            // The stored token must appear as a token parameter in one of this start's requests.
            assertTrue(server.requests().stream().anyMatch(r -> a.token.equals(r.param("token"))));
        }
    }

    /** An account of the SDK's former version, in its old database, with the last login type an own one. */
    private void oldAccountOnThisPhone(String id) {
        // Builds a database in the older schema at the path SDKWrapper gives for it. Its one
        // account row has password "p"+id and an empty token and phone.
        java.io.File db = new java.io.File(SDKWrapper.getInstance().getDBFilePathOld(game));
        db.getParentFile().mkdirs();
        android.database.sqlite.SQLiteDatabase sql = android.database.sqlite.SQLiteDatabase.openOrCreateDatabase(db, null);
        sql.execSQL("CREATE TABLE account (id TEXT, name TEXT, pwd TEXT, token TEXT, phone TEXT, time TEXT)");
        sql.execSQL("INSERT INTO account VALUES (?, 'old', ?, '', '', '1')", new Object[]{id, "p" + id});
        sql.close();
        // Saving tyAccount as the last type sends login down the SDK's own path, which finds the
        // old account.
        LoginManager.getInstance().saveLoginType("tyAccount");
    }

    private void pressOnTheLoginConfirm(String button) {
        // Waits until a confirm dialog is showing, then clicks the named button, looked up by
        // resource name in the dialog's context.
        await("the confirm dialog", () -> ShadowDialog.getShownDialogs().stream()
                .anyMatch(d -> d.isShowing() && d instanceof AlriTraLoginConfirmDialog));
        Dialog confirm = ShadowDialog.getShownDialogs().stream()
                .filter(d -> d instanceof AlriTraLoginConfirmDialog).findFirst().get();
        confirm.findViewById(ResourceUtil.getId(confirm.getContext(), button)).performClick();
    }

    @Test
    public void oldAccountLogsInThroughTheV3Login() {
        oldAccountOnThisPhone("5001");
        SDKAPI.getIns().login(null);
        // Cancel logs in through the old route: the last type becomes tyOld, and the logged-in uid
        // gains a local row.
        pressOnTheLoginConfirm("cancel");
        assertEquals(0, awaitLoginCode());
        assertEquals("tyOld", LoginManager.getInstance().getLastLoginType());
        assertEquals(uid(), LocalDataManager.getIns().getUserInfoWrapperById(uid()).getId());
    }

    @Test
    public void oldAccountWithoutMobileIsOfferedTheOneKeyBindOfItsStoredAccount() {
        oldAccountOnThisPhone("5002");
        SDKAPI.getIns().login(null);
        // Submit starts the one-key bind, and the SMS sender's mobile ends up on the server's
        // record for the logged-in user.
        pressOnTheLoginConfirm("submit");
        phoneSendsSms("13900000008");
        assertEquals(0, awaitLoginCode());
        assertEquals("13900000008", LoginRoutes.user(uid()).mobile);
    }
}
