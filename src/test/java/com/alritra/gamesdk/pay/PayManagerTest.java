/*
 * Drives the SDK's pay and diamond-consume requests from start to end against a StubServer whose
 * PayRoutes hold the pay types, order states and diamond balances. setUp starts the server,
 * initialises the SDK, swaps in fresh event-bus and pay singletons, logs in, and registers a
 * Channel under alipay so a picked order lands in the test. Each test calls SDKAPI, then pumps the
 * main looper with waitFor until a dialog or a game callback shows up. The outcome is read from
 * game, which records each Pay callback as code and message. tearDown stops the channel's polling,
 * restores the singletons and stops the server.
 */
package com.alritra.gamesdk.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.widget.ListView;
import android.widget.TextView;

import com.alritra.gamecenter.android.thirdSDK.SDKPayImpl;
import com.alritra.gamecenter.android.thirdSDK.manager.PaySDKs;
import com.alritra.gamecenter.android.thirdSDK.manager.ThirdSDKWrapper;
import com.alritra.gamesdk.api.SDKAPI;
import com.alritra.gamesdk.api.SDKCallBack;
import com.alritra.gamesdk.CoreTestSupport;
import com.alritra.gamesdk.dialog.view.AlriTraPayFailedDialog;
import com.alritra.gamesdk.dialog.view.AlriTraPayTypeDialog;
import com.alritra.gamesdk.dialog.view.AlriTraPayWaitingDialog;
import com.alritra.gamesdk.event.EventBus;
import com.alritra.gamesdk.event.data.PayEventData;
import com.alritra.gamesdk.util.ActionRecord;
import com.alritra.gamesdk.util.QueryOrder;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.server.PayRoutes;
import standin.server.StubServer;

/**
 * A game's pay request through the pay type picker, the order and the order polling, and a diamond
 * consume, against the stand-in pay server.
 */
@RunWith(RobolectricTestRunner.class)
public class PayManagerTest {
    /**
     * Each callback the game gets, as "code message". The assertions read the code by prefix: "0 "
     * where a pay or consume went through, "1 " where it failed, "-1 cancel" where the picker was
     * closed.
     */
    private final List<String> game = new ArrayList<>();
    private final SDKCallBack.Pay gameCallback = (code, msg) -> game.add(code + " " + msg);
    private Channel alipay;

    /** A pay channel as a third pay SDK plugs in: it pays the order, then the SDK polls its state. */
    public static class Channel extends SDKPayImpl {
        /**
         * Set by pay and read by the waitFor conditions. It is volatile so the test's loop sees a
         * write made on another thread.
         */
        public volatile PayEventData.PayData paid;
        /**
         * Each channel owns its poller. tearDown aborts it so no poll outlives the test.
         */
        public final QueryOrder query = new QueryOrder();

        @Override
        public void pay(PayEventData.PayData data) {
            // The order is recorded before polling starts. A test waiting on paid then has the
            // platform order id it must mark paid or cancel on the server.
            paid = data;
            query.queryOrderStatus(data);
        }

        /**
         * The lifecycle hooks stay empty because the channel needs no setup to receive orders.
         */
        @Override
        public void onActivityCreate(Activity activity) {
        }

        @Override
        public void onApplicationCreate(Application application) {
        }
    }

    private StubServer server;
    /**
     * The bus and pay singletons that were in place before this test, in the order EventBus,
     * PayManager, ThirdSDKWrapper, so tearDown can put them back.
     */
    private Object[] saved;
    /**
     * The logged-in user's id, needed by tests that give that user a diamond balance.
     */
    private String uid;

    @Before
    public void setUp() {
        server = StubServer.start();
        // weixin is listed first and alipay second. pickAlipay's click on row 1 depends on this
        // order.
        PayRoutes.setPayTypes("weixin", "alipay");
        // The first init runs while the old singletons are still in place. Then the three fields
        // are set to null, and the second init below runs with them cleared.
        CoreTestSupport.initSdk();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // new Object[3] holds three nulls, one for each field that swapSubscribers sets.
        saved = swapSubscribers(new Object[3]);
        Activity act = CoreTestSupport.initSdk();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The login happens after the swap, so it goes through the fresh singletons.
        uid = CoreTestSupport.login(act);
        alipay = new Channel();
        // Registered under the same name the server lists as a pay type, so an order for alipay
        // reaches this channel.
        PaySDKs.get().regist("alipay", alipay);
    }

    /**
     * The SDK's singletons subscribe to the event bus once, on the main looper. Robolectric drops the
     * main looper's queue after each test, and a subscription whose first drain was dropped there never
     * delivers again; so the bus and the two singletons that route a pay start afresh for this test,
     * and the earlier ones are put back after it.
     */
    private static Object[] swapSubscribers(Object[] values) {
        // Each entry is a class and the name of its static field. The values passed in must have
        // the same length and order.
        Object[][] fields = {{EventBus.class, "instance"}, {PayManager.class, "_ins"}, {ThirdSDKWrapper.class, "instance"}};
        Object[] old = new Object[fields.length];
        try {
            for (int i = 0; i < fields.length; i++) {
                java.lang.reflect.Field field = ((Class<?>) fields[i][0]).getDeclaredField((String) fields[i][1]);
                field.setAccessible(true);
                // Each old value is read before the new one is written, so passing the returned
                // array back undoes the swap exactly.
                old[i] = field.get(null);
                field.set(null, values[i]);
            }
        } catch (ReflectiveOperationException e) {
            // A missing or renamed field fails the test at once instead of letting it run on the
            // shared singletons.
            throw new AssertionError(e);
        }
        return old;
    }

    @After
    public void tearDown() {
        // Polling stops before the singletons are restored and the server stops. A poll left
        // running would otherwise reach the restored objects or a closed server.
        alipay.query.abortQuery();
        swapSubscribers(saved);
        server.stop();
    }

    /** Runs the main looper until done (the first request of a run may take long), at most 30 s. */
    private static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 30000;
        // Each round drains the main looper, then sleeps 20 ms so background requests can move on.
        // 30000 ms at about 20 ms a round allows roughly 1500 rounds.
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // The check runs once more after the loop, so a timeout fails here with a clear message
        // instead of a later assertion failing on half-done state.
        assertTrue("timed out", done.getAsBoolean());
    }

    /**
     * Looks up a view by its resource name at runtime, so the test needs no compile-time reference
     * to the SDK's layout ids.
     */
    private static android.view.View view(Dialog d, String id) {
        return d.findViewById(d.getContext().getResources().getIdentifier(id, "id", d.getContext().getPackageName()));
    }

    /** The pay type dialog is up; the user picks the row of alipay and the channel gets its order. */
    private AlriTraPayTypeDialog pickAlipay() {
        // The price "6" is what the picker must show as "6元". The last argument is the game's own
        // order id.
        SDKAPI.getIns().pay("gold60", "60 gold", "6", gameCallback, "game-order-1");
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlriTraPayTypeDialog);
        AlriTraPayTypeDialog picker = (AlriTraPayTypeDialog) ShadowDialog.getLatestDialog();
        assertEquals("6元", ((TextView) view(picker, "sdk_text_goods_price")).getText().toString());
        ListView list = (ListView) view(picker, "pay_types");
        // The shadow ListView must lay out its adapter rows before getCount and the item click can
        // see them.
        shadowOf(list).populateItems();
        // Two types fit within the three rows shown at first, so no footer row is added.
        assertEquals(2, list.getCount()); // no more than three types: no "show all" footer
        // Row 1 is alipay because setUp listed weixin first.
        shadowOf(list).performItemClick(1);
        // Waits for the order info as well as the pay data, since the channel is called with the
        // server's order.
        waitFor(() -> alipay.paid != null && alipay.paid.orderInfo != null);
        return picker;
    }

    @Test
    public void payRequestPicksATypeMakesAnUnpaidOrderAndCancelsOnClose() throws Exception {
        AlriTraPayTypeDialog picker = pickAlipay();
        String orderId = alipay.paid.orderInfo.platformOrderId;
        assertEquals("alipay", alipay.paid.orderInfo.chargeType);
        // Picking a type creates the order on the server, but nothing has paid it yet.
        assertEquals("unpaid", PayRoutes.state(orderId));

        // Closing the picker while the order is still open reaches the game as code -1 with
        // message "cancel".
        view(picker, "sdk_image_close").performClick();
        assertEquals("-1 cancel", game.get(0));
    }

    @Test
    public void aConsumeReplyWithoutTheProductShowsTheServersInfoAndFails() {
        // The route is set on every SDK host so that whichever host the SDK calls gets this reply.
        for (String host : standin.server.CoreRoutes.SDK_HOSTS) {
            server.route(host, "/open/v4/pay/consumeDiamond",
                    r -> standin.server.Reply.json("{\"cmd\":\"consume\",\"result\":{\"code\":0,\"info\":\"sold out\"}}"));
        }
        // The consume reply carries code 0 but no product data. The test expects the game to get
        // code 1 and the server's info to appear in the latest dialog's content view.
        SDKAPI.getIns().consumeDiamond("sword", "sword", "6", gameCallback, "game-order-6");
        waitFor(() -> !game.isEmpty());
        assertTrue(game.get(0).startsWith("1 "));
        assertEquals("sold out", ((TextView) view(ShadowDialog.getLatestDialog(), "content")).getText().toString());
    }

    @Test
    public void aSingleTypeGoesStraightToItsChannel() {
        // With a single pay type the SDK skips the picker and hands the order straight to that
        // channel.
        PayRoutes.setPayTypes("alipay");
        SDKAPI.getIns().pay("gold60", "60 gold", "6", gameCallback, "game-order-4");
        waitFor(() -> alipay.paid != null && alipay.paid.orderInfo != null);
        // The latest dialog must not be the picker.
        assertFalse(ShadowDialog.getLatestDialog() instanceof AlriTraPayTypeDialog);
    }

    @Test
    public void pickerShowsThreeTypesUntilAllAreAskedFor() {
        PayRoutes.setPayTypes("weixin", "alipay", "smspay", "alritra.card");
        SDKAPI.getIns().pay("gold60", "60 gold", "6", gameCallback, "game-order-5");
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlriTraPayTypeDialog);
        Dialog picker = ShadowDialog.getLatestDialog();
        ListView list = (ListView) view(picker, "pay_types");
        // Four types are more than the three rows shown at first, so three rows plus a "show all"
        // footer make 4.
        assertEquals(3 + 1, list.getCount()); // three types and the "show all" footer
        view(picker, "footer").performClick();
        // After the footer click all four types are listed and the footer is gone, so the count is
        // again 4.
        assertEquals(4, list.getCount());
    }

    @Test
    public void polledOrderWaitsUntilPaidThenSucceeds() throws Exception {
        AlriTraPayTypeDialog picker = pickAlipay();
        String orderId = alipay.paid.orderInfo.platformOrderId;
        // The waiting dialog appears while the channel's poll still finds the order unpaid.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlriTraPayWaitingDialog);
        Dialog waiting = ShadowDialog.getLatestDialog();
        // The game gets no callback while the order is still open.
        assertTrue(game.isEmpty());

        // Once the order is marked paid on the server, the channel's next poll sees it as paid.
        PayRoutes.setPaid(orderId);
        waitFor(() -> !game.isEmpty());
        assertTrue(game.get(0).startsWith("0 "));
        // The message after "0 " is the order reply's JSON, so substring(2) drops the code and the
        // space. consumemo carries the platform order id.
        JSONObject memo = new JSONObject(game.get(0).substring(2)).getJSONObject("result").getJSONObject("consumemo");
        assertEquals(orderId, memo.getString("orderId"));
        assertEquals("0", memo.getString("consumeCoin")); // as the order reply gave it
        // Success closes both the waiting dialog and the picker.
        assertFalse(waiting.isShowing());
        assertFalse(picker.isShowing());
    }

    @Test
    public void cancelledOrderFailsWithTheFailDialog() throws Exception {
        pickAlipay();
        // The order is cancelled through ActionRecord, as a channel reports a user giving up.
        ActionRecord.cancelOrder(alipay.paid.orderInfo.platformOrderId, "alipay", "user gave up", 1);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlriTraPayFailedDialog);
        AlriTraPayFailedDialog failed = (AlriTraPayFailedDialog) ShadowDialog.getLatestDialog();
        // The fail dialog's submit button carries this label, checked as the exact text.
        assertEquals("换一种支付方式", ((TextView) view(failed, "submit")).getText().toString());
        // The game's failure callback may come after the dialog, so the test waits for it on its
        // own.
        waitFor(() -> !game.isEmpty());
        assertTrue(game.get(0).startsWith("1 "));
    }

    @Test
    public void consumeSpendsDiamondsOrAsksToBuyThem() throws Exception {
        // With 10 diamonds, a consume priced 6 leaves 10 - 6 = 4.
        PayRoutes.setDiamonds(uid, 10);
        SDKAPI.getIns().consumeDiamond("sword", "sword", "6", gameCallback, "game-order-2");
        waitFor(() -> !game.isEmpty());
        assertTrue(game.get(0).startsWith("0 "));
        JSONObject result = new JSONObject(game.get(0).substring(2)).getJSONObject("result");
        assertEquals("sword", result.getString("prodId"));
        assertEquals(4, result.getInt("leftCoin"));

        // The second consume finds only 4 diamonds, fewer than the price 6. The SDK therefore
        // opens the pay type picker to buy diamonds and sends the game no second callback, so
        // game.size() stays 1.
        SDKAPI.getIns().consumeDiamond("sword", "sword", "6", gameCallback, "game-order-3");
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlriTraPayTypeDialog);
        assertEquals(1, game.size());
    }
}
