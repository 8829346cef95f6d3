/*
 * Checks that leaving a payment from the picker or the web pay page gives the game 400.
 * payFromGame sends a payment without a callback URL, product id or role id, and records each
 * result code. Each test finds the picker with MoreMainActivityTest.started and then either closes
 * it or fails on the web pay page.
 */
package com.pelvitix.proxy.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.callenia.landalia.xiyou.R;
import com.evnelix.proxy.ChannelTestBase;
import com.evnelix.proxy.MSGameProxy;
import com.evnelix.proxy.MSPayInfo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** Leaving the pay picker or failing on the web pay page: the game hears the failure. */
@RunWith(RobolectricTestRunner.class)
public class MorePayListActivityTest extends ChannelTestBase {
    /**
     * The pay callback may run off the test thread, so the list is copy-on-write for await.
     */
    private final List<Integer> results = new CopyOnWriteArrayList<>();

    /**
     * No list route is set here; the picker opening afterwards is what the tests rely on.
     */
    private Activity payFromGame() throws Exception {
        Activity act = initedActivity();
        MSPayInfo info = new MSPayInfo();
        info.setAmount(600);
        info.setProductName("付费6.0元");
        info.setOrderId("order-ui");
        MSGameProxy.getInstance().sendPay(act, info, (result, map) -> results.add(result));
        return act;
    }

    @Test
    public void closingThePickerFails() throws Exception {
        Activity act = payFromGame();
        MorePayListActivity list = Robolectric.buildActivity(MorePayListActivity.class,
                MoreMainActivityTest.started(act, MorePayListActivity.class)).setup().get();
        // the back key is swallowed: the page has its own close buttons
        assertTrue(list.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        // Back is consumed and the picker stays open, so only the cancel button ends the payment.
        assertFalse(list.isFinishing());
        // Cancel closes the picker and reports 400 to the game.
        list.findViewById(R.id.payListCancel).performClick();
        assertTrue(list.isFinishing());
        await(() -> results.size() == 1);
        assertEquals(400, (int) results.get(0));
    }

    @Test
    public void failedWebPayFails() throws Exception {
        Activity act = payFromGame();
        MorePayListActivity list = Robolectric.buildActivity(MorePayListActivity.class,
                MoreMainActivityTest.started(act, MorePayListActivity.class)).setup().get();
        // Choosing web Alipay must start the web pay page.
        list.findViewById(R.id.payListWebALI).performClick();
        Intent web = MoreMainActivityTest.started(act, MoreWebPayActivity.class);
        MoreWebPayActivity page = Robolectric.buildActivity(MoreWebPayActivity.class, web).setup().get();
        WebView view = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        // Calls the page's JavaScript interface directly, as the page's fail action would.
        ReflectionHelpers.callInstanceMethod(shadowOf(view).getJavascriptInterface("jsi"), "chargeFail");
        assertTrue(page.isFinishing());
        await(() -> results.size() == 1);
        // A failed web charge reaches the game as 400, the same code a cancel gives.
        assertEquals(400, (int) results.get(0));
    }
}
