/*
 * Robolectric tests that drive the SDK's pay flow from the game's pay call to the PayCallback,
 * against the stub server that XiyouRoutes controls. Before each test the base class boots the
 * SDK, and then logIn signs a user in through the login screen and clears events, so each test
 * sees only pay outcomes. A test calls pay, opens PayDetailActivity, clicks a method and builds
 * the DialogActivity that the click starts. It then steers the server, the package manager or the
 * WeChat fake, and compares events.toString() with the expected outcome. Robolectric never
 * launches a started activity, so every next screen is built by hand from the intent it was given.
 */
package com.ralvador.pay.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;

import com.alritra.gamecenter.android.third.FakeWeChat;
import com.callenia.ty.kr.official.R;
import com.callenia.ty.kr.official.wxapi.WXPayEntryActivity;
import com.ralvador.pay.DialogActivity;
import com.ralvador.pay.LoginActivity;
import com.ralvador.pay.PayDetailActivity;
import com.ralvador.pay.WebSimpleActivity;
import com.ralvador.pay.manager.callback.PayCallback;
import com.ralvador.pay.manager.outdata.OrderInfo;
import com.ralvador.pay.manager.outdata.PayResult;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import standin.server.XiyouRoutes;

@RunWith(RobolectricTestRunner.class)
public class XiYouPayPayTest extends XiyouTestBase {

    /**
     * Records each outcome as a string in the shared events list. onPaySuccess echoes the order's
     * extaData, so order() yields "paid xiyou". A failure with code -1 and an empty message gives
     * "pay fail -1 ", with a trailing space.
     */
    private final PayCallback pay = new PayCallback() {
        @Override
        public void onPaySuccess(PayResult result) {
            events.add("paid " + result.getExtaData());
        }

        @Override
        public void onPayFail(int errCode, String msg) {
            events.add("pay fail " + errCode + " " + msg);
        }

        @Override
        public void onPayCancel() {
            events.add("pay cancel");
        }
    };

    /** As the channel's MsBtSdk builds it. */
    private static OrderInfo order() {
        // Built anew on each call, so no test can see another test's changes; price and total are
        // both 600 for the single item.
        OrderInfo o = new OrderInfo();
        o.orderId = "G1";
        o.goodsId = "gem60";
        o.goodsName = "60 gems";
        o.goodsNum = 1;
        o.goodsPrice = 600;
        o.amountTotal = 600;
        o.extaData = "xiyou";
        return o;
    }

    @Before
    public void logIn() {
        XiyouRoutes.addUser("payer", "secret9");
        XiYouPay.getInstance().login(game, login);
        LoginActivity screen = open(game, LoginActivity.class);
        ((EditText) screen.findViewById(R.id.et_account)).setText("payer");
        ((EditText) screen.findViewById(R.id.et_password)).setText("secret9");
        screen.findViewById(R.id.btn_submit).performClick();
        await(() -> events.contains("login ok payer"));
        // Drops the login event so the assertions only see what pay reports.
        events.clear();
    }

    /**
     * Makes the plugin look installed in Robolectric's package manager with the given version
     * code. PLUGIN_MIN_VERSION lets the dialog start the plugin; one below it sends the dialog
     * down its download-and-install path.
     */
    private void installPlugin(int versionCode) {
        PackageInfo p = new PackageInfo();
        p.packageName = XiyouRoutes.PLUGIN_PACKAGE;
        p.setLongVersionCode(versionCode);
        p.applicationInfo = new ApplicationInfo();
        p.applicationInfo.packageName = p.packageName;
        shadowOf(app.getPackageManager()).installPackage(p);
    }

    /** Pay screen: the WeChat button, then the pay dialog that places the order. */
    private ActivityController<DialogActivity> chooseWechat() {
        // pay only starts the detail screen; open waits for that intent and builds the activity,
        // since Robolectric does not launch it.
        XiYouPay.getInstance().pay(game, order(), pay);
        PayDetailActivity detail = open(game, PayDetailActivity.class);
        ViewGroup methods = detail.findViewById(R.id.ll_pay_methods);
        // Exactly two methods are expected: child 0 is the WeChat entry used here, and child 1 is
        // the Alipay entry that the Alipay tests click.
        assertEquals(2, methods.getChildCount());
        methods.getChildAt(0).performClick();
        Intent dialog = shadowOf(detail).getNextStartedActivity();
        // setup runs create, start and resume, so the dialog has begun placing the order by the
        // time it is returned.
        return Robolectric.buildActivity(DialogActivity.class, dialog).setup();
    }

    /**
     * Polls until the activity has started something and returns that intent. The one-element
     * array carries the intent out of the lambda. getNextStartedActivity consumes the intent, so a
     * second call waits for the next one.
     */
    private Intent awaitStarted(android.app.Activity a) {
        Intent[] started = new Intent[1];
        await(() -> (started[0] = shadowOf(a).getNextStartedActivity()) != null);
        return started[0];
    }

    @Test
    public void payGoesThroughOrderPluginAndOrderCheckToTheGame() {
        // At the minimum version the plugin counts as ready, so the dialog starts its MainActivity
        // rather than an install.
        installPlugin(XiyouRoutes.PLUGIN_MIN_VERSION);
        ActivityController<DialogActivity> dialog = chooseWechat();
        Intent plugin = awaitStarted(dialog.get());
        assertEquals(XiyouRoutes.PLUGIN_PACKAGE + ".MainActivity", plugin.getComponent().getClassName());

        // The order is marked paid on the server while the user is away in the plugin, so the
        // check made on return finds it paid.
        XiyouRoutes.setPaid(XiyouRoutes.lastOrder());
        // Stands for coming back from the plugin: the dialog goes through stop and restart and
        // then resumes, and resuming is when it checks the order.
        dialog.pause().stop().restart().start().resume();
        // Advances the main looper's clock by 500 ms, so tasks posted with a delay within that
        // time get to run.
        idleFor(500);
        await(() -> !events.isEmpty());
        assertEquals("[paid xiyou]", events.toString());
        assertTrue(dialog.get().isFinishing());
    }

    /**
     * FakeWeChat shadows the WeChat API, and WXAPIFactory is instrumented so that the shadow takes
     * effect on it. The fake keeps each request it is sent in its static sent list.
     */
    @Test
    @Config(shadows = FakeWeChat.class, instrumentedPackages = "com.tencent.mm.opensdk.openapi.WXAPIFactory")
    public void wechatAppPayResultComesBackThroughThePayEntry() {
        // An installed com.tencent.mm package makes the WeChat app look present, so the dialog
        // sends it a PayReq; no plugin is installed in this test.
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(app.getPackageManager()).installPackage(wechat);
        // sent is static, so requests left over from earlier tests are dropped first.
        FakeWeChat.sent.clear();
        DialogActivity dialog = chooseWechat().get();
        await(() -> !FakeWeChat.sent.isEmpty());
        PayReq req = (PayReq) FakeWeChat.sent.get(0);
        // The prepayId passed on is "wx" followed by the order id that the server issued last.
        assertEquals("wx" + XiyouRoutes.lastOrder(), req.prepayId);

        // WeChat starts the app's pay entry with its result; no order check follows, the order stays unpaid
        PayResp resp = new PayResp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.prepayId = req.prepayId;
        Bundle b = new Bundle();
        resp.toBundle(b);
        // The response is packed into the Bundle the way WeChat does it, and is delivered by
        // building the entry activity with that Bundle.
        Robolectric.buildActivity(WXPayEntryActivity.class, new Intent().putExtras(b)).setup();
        await(() -> !events.isEmpty());
        assertEquals("[paid xiyou]", events.toString());
        assertTrue(dialog.isFinishing());
    }

    @Test
    public void missingPluginIsDownloadedAndInstalledBeforePaying() {
        // One version below the minimum: the dialog must fetch and install the plugin first, so it
        // starts an APK view intent and shows its ll_plugin panel.
        installPlugin(XiyouRoutes.PLUGIN_MIN_VERSION - 1);
        ActivityController<DialogActivity> dialog = chooseWechat();
        Intent install = awaitStarted(dialog.get());
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(View.VISIBLE, dialog.get().findViewById(R.id.ll_plugin).getVisibility());

        // The required version is installed and then announced with a PACKAGE_ADDED broadcast
        // carrying the plugin's package URI; after that the dialog starts the plugin.
        installPlugin(XiyouRoutes.PLUGIN_MIN_VERSION);
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + XiyouRoutes.PLUGIN_PACKAGE)));
        Intent plugin = awaitStarted(dialog.get());
        assertEquals(XiyouRoutes.PLUGIN_PACKAGE + ".MainActivity", plugin.getComponent().getClassName());
    }

    @Test
    public void unpaidOrderIsCheckedThreeMoreTimesThenCancelled() {
        installPlugin(XiyouRoutes.PLUGIN_MIN_VERSION);
        ActivityController<DialogActivity> dialog = chooseWechat();
        // The order is never marked paid here, so every check finds it unpaid.
        awaitStarted(dialog.get());
        dialog.pause().stop().restart().start().resume();
        // Each poll advances the clock by 100 ms so the delayed re-checks come due; the loop ends
        // once the cancel is reported.
        await(() -> {
            idleFor(100);
            return !events.isEmpty();
        });
        assertEquals("[pay cancel]", events.toString());
        // Four check_order requests: the one made on return plus three retries. The request log
        // starts empty because startSdk clears it.
        assertEquals(4, server.requests().stream().filter(r -> r.path().endsWith("check_order")).count());
    }

    @Test
    public void alipayLeftUnpaidIsAFailure() {
        PackageInfo alipay = new PackageInfo();
        alipay.packageName = "com.eg.android.AlipayGphone";
        // With the Alipay app present the dialog pays in the app, and the stub PayTask answers
        // unpaid with "6001". The game gets that as code -1 with an empty message.
        shadowOf(app.getPackageManager()).installPackage(alipay);
        XiYouPay.getInstance().pay(game, order(), pay);
        PayDetailActivity detail = open(game, PayDetailActivity.class);
        ((ViewGroup) detail.findViewById(R.id.ll_pay_methods)).getChildAt(1).performClick();
        // The click's intent is taken at once, without waiting, so it must already be queued when
        // performClick returns.
        Robolectric.buildActivity(DialogActivity.class, shadowOf(detail).getNextStartedActivity()).setup();
        await(() -> !events.isEmpty());
        assertEquals("[pay fail -1 ]", events.toString());
    }

    @Test
    public void refusedOrderReachesTheGameAsAPayFailure() {
        // Ends all server sessions, so the order request is refused, and the server's code 2020
        // and text reach onPayFail unchanged.
        XiyouRoutes.endSessions();
        DialogActivity dialog = chooseWechat().get();
        await(() -> !events.isEmpty());
        assertEquals("[pay fail 2020 not logged in]", events.toString());
        assertTrue(dialog.isFinishing());
    }

    @Test
    public void payAfterLogoutIsRefusedWithItsText() {
        XiYouPay.getInstance().logout();
        XiYouPay.getInstance().pay(game, order(), pay);
        // Checked without await: after logout, pay reports -130 with its text before it returns.
        assertEquals("[pay fail -130 请先登录]", events.toString());
    }

    @Test
    public void alipayWithoutItsAppPaysOnTheWebCashier() {
        // No Alipay app is installed here, so choosing Alipay opens the web cashier page in
        // WebSimpleActivity instead.
        XiYouPay.getInstance().pay(game, order(), pay);
        PayDetailActivity detail = open(game, PayDetailActivity.class);
        ((ViewGroup) detail.findViewById(R.id.ll_pay_methods)).getChildAt(1).performClick();
        DialogActivity dialog = Robolectric.buildActivity(DialogActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        WebSimpleActivity web = open(dialog, WebSimpleActivity.class);
        WebView page = web.findViewById(R.id.web_view);
        String cashier = shadowOf(page).getLastLoadedUrl();
        assertTrue(cashier, cashier.startsWith("https://mclient.alipay.com/cashier"));

        // Acts as if the page navigated on to another cashier URL, handing that URL to the page's
        // WebViewClient to decide on.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, cashier + "&step=pay");
        await(() -> !events.isEmpty());
        assertEquals("[pay fail -1 ]", events.toString());
        assertTrue(web.isFinishing() && dialog.isFinishing());
    }
}
