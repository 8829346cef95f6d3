/*
 * Tests the demo host screen from start to paid result, using log lines under the tag "krms" to
 * tell when the game has been notified. openMain builds the screen and answers its permission
 * request, which starts the SDK. loggedIn then logs in through the xiyou login screen. started
 * takes the intents the screen launched, skipping any earlier ones, until it finds one of the
 * wanted class, and the test builds that activity from it. Payments go either through the picker
 * and the xiyou pay screen with its plugin and dialog, or through the picker and the web pay page.
 */
package com.pelvitix.proxy.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;

import com.callenia.landalia.xiyou.R;
import com.evnelix.proxy.ChannelTestBase;
import com.evnelix.proxy.MSLoginChecker;
import com.pelvitix.proxy.Utils.PayOrderUtils;
import com.ralvador.pay.DialogActivity;
import com.ralvador.pay.LoginActivity;
import com.ralvador.pay.PayDetailActivity;
import com.ralvador.pay.manager.XiYouPay;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import standin.server.ChannelRoutes;
import standin.server.Request;
import standin.server.XiyouRoutes;

/** The demo host screen: init after the permission answer, then pay through the picker and the web page. */
@RunWith(RobolectricTestRunner.class)
public class MoreMainActivityTest extends ChannelTestBase {

    /**
     * Only an exact match counts, so a message with extra text does not pass.
     */
    private static boolean logged(String msg) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("krms")) {
            if (item.msg.equals(msg)) {
                return true;
            }
        }
        return false;
    }

    /** The next Activity of that class the screen starts (the permission request comes first). */
    static Intent started(Activity act, Class<?> cls) throws InterruptedException {
        // Each poll takes every pending intent and throws away those of other classes, such as the
        // permission request; passing Activity.class accepts the first intent of any kind.
        Intent[] found = {null};
        await(() -> {
            for (Intent i; found[0] == null && (i = shadowOf(act).getNextStartedActivity()) != null; ) {
                if (cls == Activity.class || i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName())) {
                    found[0] = i;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** The screen, with the permission dialog answered: that starts the SDK. */
    private static MoreMainActivity openMain() {
        MoreMainActivity act = Robolectric.buildActivity(MoreMainActivity.class).setup().get();
        // A new int array is all zeros, which equals PackageManager.PERMISSION_GRANTED, so every
        // permission in ABS_PHONE reads as granted.
        act.onRequestPermissionsResult(100, MoreMainActivity.ABS_PHONE, new int[MoreMainActivity.ABS_PHONE.length]);
        return act;
    }

    /** The login button, then the xiyou login screen with a user the xiyou server knows. */
    private static MoreMainActivity loggedIn() throws Exception {
        // The proxy must be started and the user added on the server before the screen opens.
        startAppProxy();
        XiyouRoutes.addUser("bob", "secret2");
        MoreMainActivity act = openMain();
        act.findViewById(R.id.channel_login_btn).performClick();
        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class, started(act, LoginActivity.class)).setup().get();
        ((EditText) screen.findViewById(R.id.et_account)).setText("bob");
        ((EditText) screen.findViewById(R.id.et_password)).setText("secret2");
        screen.findViewById(R.id.btn_submit).performClick();
        // The LoginSuccess log marks that the login reached the game, not just that the login
        // screen closed.
        await(() -> logged("LoginSuccess"));
        return act;
    }

    @Test
    public void loginAndChannelPayThroughXiyouReachTheGame() throws Exception {
        MoreMainActivity act = loggedIn();
        // The login check keeps "ms" plus the xiyou user id as the login uid.
        assertEquals("ms" + XiYouPay.getInstance().getUserId(), MSLoginChecker.getLoginUid());
        act.findViewById(R.id.channel_pay_btn).performClick();
        MorePayListActivity list = Robolectric.buildActivity(MorePayListActivity.class,
                started(act, MorePayListActivity.class)).setup().get();
        // Choosing the channel pay orders through xiyou, which opens the xiyou pay screen.
        list.findViewById(R.id.payListChannel).performClick();

        // the channel order's pay order id goes to the xiyou pay screen: WeChat, through its pay plugin
        PayDetailActivity detail = Robolectric.buildActivity(PayDetailActivity.class,
                started(act, PayDetailActivity.class)).setup().get();
        // Installs a package with the plugin's name at its minimum version, so the pay screen
        // finds a usable pay plugin.
        PackageInfo plugin = new PackageInfo();
        plugin.packageName = XiyouRoutes.PLUGIN_PACKAGE;
        plugin.setLongVersionCode(XiyouRoutes.PLUGIN_MIN_VERSION);
        plugin.applicationInfo = new ApplicationInfo();
        plugin.applicationInfo.packageName = plugin.packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(plugin);
        ((ViewGroup) detail.findViewById(com.callenia.ty.kr.official.R.id.ll_pay_methods)).getChildAt(0).performClick();
        // Builds the dialog from the intent the pay screen started after the first pay method was
        // clicked.
        ActivityController<DialogActivity> dialog = Robolectric.buildActivity(DialogActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup();
        // Takes whatever the dialog starts, the plugin call, so no later lookup picks it up.
        started(dialog.get(), Activity.class);

        // paid at the xiyou pay server (the test's own call); back in the dialog, the order check tells the game
        XiyouRoutes.setPaid(XiyouRoutes.lastOrder());
        // Stopping and restarting the dialog acts like coming back from the plugin, and on resume
        // it checks the order the server now marks paid.
        dialog.pause().stop().restart().start().resume();
        // The expected log text includes a trailing space.
        await(() -> logged("PayResult_OK "));
    }

    @Test
    public void payThroughPickerAndWebPageReachesTheGame() throws Exception {
        MoreMainActivity act = openMain();

        ((EditText) act.findViewById(R.id.moneyTxt)).setText("250");
        // The amount typed here is passed on to the picker.
        act.findViewById(R.id.channel_pay_btn).performClick();

        // the list server offers the channel pay and the web Alipay page: the picker opens
        Intent pick = started(act, MorePayListActivity.class);
        // The picker receives the typed 250 as an int extra.
        assertEquals(250, pick.getIntExtra("amount", 0));
        MorePayListActivity list = Robolectric.buildActivity(MorePayListActivity.class, pick).setup().get();
        View webAli = list.findViewById(R.id.payListWebALI);
        assertEquals(View.VISIBLE, webAli.getVisibility());
        assertEquals(View.VISIBLE, list.findViewById(R.id.payListChannel).getVisibility());
        // Only the types the list offers are shown; WeChat is hidden.
        assertEquals(View.GONE, list.findViewById(R.id.payListWX).getVisibility());
        webAli.performClick();
        // The picker closes as soon as a type is chosen.
        assertTrue(list.isFinishing());

        // the order for type 819 names the web pay page
        Intent web = started(act, MoreWebPayActivity.class);
        // The first order request recorded; web Alipay orders as type 819 with the typed amount.
        Request orderReq = server.requests().stream().filter(r -> r.path().equals("/CpOrder/pay_order.php")).findFirst().get();
        JSONObject order = ChannelRoutes.decrypt(orderReq, PayOrderUtils.class).getJSONObject("orderinfo");
        assertEquals("819", order.getString("ptype"));
        assertEquals(250, order.getInt("amount"));

        MoreWebPayActivity page = Robolectric.buildActivity(MoreWebPayActivity.class, web).setup().get();
        // The pay page's only content view is the WebView, so it is the first child of the content
        // frame.
        ShadowWebView webView = shadowOf((WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0));
        assertTrue(webView.getLastLoadedUrl().startsWith(ChannelRoutes.WEB_PAY_URL));
        // the page's "Pay" button calls jsi.chargeOk()
        ReflectionHelpers.callInstanceMethod(webView.getJavascriptInterface("jsi"), "chargeOk");
        // The page closes once jsi.chargeOk runs, and the result then reaches the game.
        assertTrue(page.isFinishing());
        await(() -> logged("PayResult_OK "));
    }
}
