/*
 * Builds each kind of dialog through DialogFactory on the activity of an initialised SDK. It
 * checks texts and views looked up by resource name, and the listener calls their buttons cause,
 * all recorded in order in heard. view resolves an id name to a resource id in the dialog's own
 * package, and text reads a TextView found that way. payData assembles a PayData for product
 * gold60 at the given price, with one PayType per type string.
 */
package com.alritra.gamesdk.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.alritra.gamesdk.CoreTestSupport;
import com.alritra.gamesdk.dialog.view.AlriTraCardPayDialog;
import com.alritra.gamesdk.event.data.PayEventData;
import com.alritra.gamesdk.pay.model.OrderInfo;
import com.alritra.gamesdk.pay.model.PayType;
import com.alritra.gamesdk.pay.model.ProductInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.server.StubServer;

/** The SDK's dialogs as DialogFactory builds them for their callers: texts shown, buttons reported. */
@RunWith(RobolectricTestRunner.class)
public class DialogFactoryTest {
    private Activity act;
    /**
     * Listener events in call order, compared as a whole list; each test gets a fresh instance.
     */
    private final List<String> heard = new ArrayList<>();

    private StubServer server;

    @Before
    public void setUp() {
        server = StubServer.start();
        act = CoreTestSupport.initSdk();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static View view(Dialog d, String id) {
        // getIdentifier returns 0 for an unknown name, so a misspelled id yields a null view and
        // the caller fails with a NullPointerException.
        return d.findViewById(d.getContext().getResources().getIdentifier(id, "id", d.getContext().getPackageName()));
    }

    private static String text(Dialog d, String id) {
        return ((TextView) view(d, id)).getText().toString();
    }

    private SDKDialog.Two two() {
        // Records "button N" with the button index, and "close" for the close action.
        return new SDKDialog.Two() {
            public void onButtonClick(Dialog dialog, int which) { heard.add("button " + which); }
            public void onClose() { heard.add("close"); }
        };
    }

    private static PayEventData.PayData payData(String price, String... types) {
        PayEventData.PayData data = new PayEventData.PayData();
        data.payReq = new PayEventData.PayReq();
        data.productInfo = new ProductInfo();
        data.productInfo.prodId = "gold60";
        data.productInfo.prodName = "60 gold";
        data.productInfo.prodPrice = price;
        data.productInfo.types = new ArrayList<>();
        for (String t : types) {
            PayType type = new PayType();
            type.paytype = t;
            data.productInfo.types.add(type);
        }
        data.orderInfo = new OrderInfo();
        // The same price string serves as both the product price and the order total.
        data.orderInfo.chargeTotal = price;
        return data;
    }

    @Test
    public void messageDialogsShowTheirTextsAndReportTheirButtons() {
        Dialog one = DialogFactory.createOneButtonDialog(act, null, "no network", new SDKDialog.One() {
            public void onButtonClick(Dialog dialog) { heard.add("ok"); }
            public void onClose() { heard.add("close"); }
        });
        // The title was passed as null, so the dialog shows its default title.
        assertEquals("提示", text(one, "title"));
        assertEquals("no network", text(one, "content"));
        // submit reports "ok" but leaves the dialog open; only the close image dismisses it,
        // reporting "close".
        view(one, "submit").performClick();
        assertTrue(one.isShowing());
        view(one, "sdk_image_close").performClick();
        assertFalse(one.isShowing());

        Dialog two = DialogFactory.createTwoButtonsDialog(act, "change password?", two());
        assertEquals("确定", text(two, "submit"));
        // Both two-button dialogs report different indices for submit and cancel: 0 and 1 here,
        // but 1 and 0 in the login confirm dialog, as the list below shows.
        view(two, "submit").performClick();
        view(two, "cancel").performClick();

        Dialog confirm = DialogFactory.createLoginConfirmDialog(act, "bind a phone?", two());
        assertEquals("bind a phone?", text(confirm, "content"));
        view(confirm, "submit").performClick();
        view(confirm, "cancel").performClick();
        assertEquals(Arrays.asList("ok", "close", "button 0", "button 1", "button 1", "button 0"), heard);

        // Even with a null listener, submit dismisses the dialog.
        Dialog plain = DialogFactory.createOneButtonDialog(act, "done", null);
        view(plain, "submit").performClick();
        assertFalse(plain.isShowing());
    }

    @Test
    public void loadingDialogShowsTheDefaultTextAndGoesAfterAMinute() {
        Dialog loading = DialogFactory.loading(act);
        assertEquals("加载中…", text(loading, "content"));
        // Still showing at 59 s; after 2 more seconds, 61 s in total, it has closed itself, so its
        // timeout falls between the two.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
        assertTrue(loading.isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(loading.isShowing());
    }

    @Test
    public void protocolDialogLoadsThePage() {
        Dialog d = DialogFactory.createProtocolDialog(act, "http://sdk.gameserver.example/protocol.html", two());
        // The content view is a WebView, and its shadow records the last URL loaded.
        assertEquals("http://sdk.gameserver.example/protocol.html", shadowOf((WebView) view(d, "content")).getLastLoadedUrl());
    }

    @Test
    public void chargeSuccessOffersTheExchangeAndTheExchangeDialogNamesWhatWasBought() {
        Dialog success = DialogFactory.createPaySucessDialog(new SDKDialog.One() {
            public void onButtonClick(Dialog dialog) { heard.add("exchange"); }
            public void onClose() { }
        });
        assertEquals("去兑换", text(success, "submit"));
        // submit hands "exchange" to the listener.
        view(success, "submit").performClick();
        assertEquals(Arrays.asList("exchange"), heard);

        // The bought item's name goes into the tips text; with null listeners, submit still closes
        // the dialog.
        Dialog exchange = DialogFactory.createPayExchangeDialog("600 coins", null, null);
        assertEquals("已兑换成 600 coins", text(exchange, "tips"));
        view(exchange, "submit").performClick();
        assertFalse(exchange.isShowing());
    }

    @Test
    public void smsPayDialogSubmitsOnlyAPhoneWithACode() {
        // Price "6" with two pay types; the price label shows it with a unit suffix.
        Dialog d = DialogFactory.createSMSPayDialog(payData("6", "smspay", "alipay"), new SDKDialog.SMS() {
            public void onButtonClick(Dialog dialog, int which) { heard.add("button " + which); }
            public void onGetCode(Dialog dialog, int status) { heard.add("code " + status); }
            public void onClose() { }
        });
        assertEquals("6元", text(d, "sdk_text_goods_price"));
        ((EditText) view(d, "phone")).setText("13800138000");
        // With only a phone filled in, submit is refused with a toast and no listener call.
        view(d, "submit").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请输入手机号和验证码", ShadowToast.getTextOfLatestToast());
        // Requesting a code reports "code 0". With both fields filled, submit then reports button
        // 1 and another_way reports button 0.
        view(d, "get_sms_code").performClick();
        ((EditText) view(d, "sms_code")).setText("4321");
        view(d, "submit").performClick();
        view(d, "another_way").performClick();
        assertEquals(Arrays.asList("code 0", "button 1", "button 0"), heard);
    }

    @Test
    public void cardPayDialogOffersTheAmountsFromThePriceUp() {
        // Price 30, with alritra.card as the only pay type.
        AlriTraCardPayDialog d = (AlriTraCardPayDialog) DialogFactory.createCardPayDialog(payData("30", "alritra.card"),
                new SDKDialog.Card() {
                    public void onButtonClick(Dialog dialog, int which) { heard.add("button " + which); }
                    public void onClose() { }
                });
        // Amounts below the price are disabled and the price's own level is preselected;
        // another_way is hidden in this case.
        assertFalse(view(d, "level_20").isEnabled());
        assertTrue(view(d, "level_30").isSelected());
        assertEquals(View.GONE, view(d, "another_way").getVisibility());
        // With empty card fields, submit shows a toast and makes no listener call.
        view(d, "submit").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请输入卡号和密码", ShadowToast.getTextOfLatestToast());
        ((EditText) view(d, "card_number")).setText("1234567890");
        ((EditText) view(d, "card_password")).setText("secret");
        // Picking 50 moves the selection off 30 and sets the amount that getCardInfo reports.
        view(d, "level_50").performClick();
        view(d, "submit").performClick();
        assertEquals(Arrays.asList("button 1"), heard);
        assertEquals("50", d.getCardInfo().amount);
        assertFalse(view(d, "level_30").isSelected());
    }
}
