/*
 * Checks how MSGameProxy.sendPay turns a game payment into list, order and pay requests, and which
 * result code the game's callback gets. offer installs a server route that answers the pay list
 * with chosen pay types and an smslist switch. sent filters the recorded requests by path so tests
 * can count them or decrypt the order body. The tests cover: a channel pay with no xiyou login, a
 * list server that is down, an order the server refuses, a payment with no order id, and a second
 * payment sent while the first is still running.
 */
package com.pelvitix.proxy.basetemplate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.evnelix.proxy.ChannelTestBase;
import com.evnelix.proxy.IMSPayCallBack;
import com.evnelix.proxy.MSGameProxy;
import com.evnelix.proxy.MSPayInfo;
import com.pelvitix.proxy.Utils.PayOrderUtils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.server.ChannelRoutes;
import standin.server.Reply;
import standin.server.Request;

/** Pay through MSGameProxy.sendPay: pay list, order, channel pay and the result the game hears. */
@RunWith(RobolectricTestRunner.class)
public class MsBtSdkPayTest extends ChannelTestBase {
    /**
     * Path of the pay list request; offer routes it and the tests count requests on it.
     */
    private static final String LIST_PATH = "/custompackage/qorder/qlist.php";
    /**
     * The callback may run on another thread, so results is a copy-on-write list that await polls.
     */
    private final List<Integer> results = new CopyOnWriteArrayList<>();
    private final IMSPayCallBack callback = (result, map) -> results.add(result);

    /**
     * Builds the same 600-amount product for every test; only the order id changes, and an empty
     * id is the case that gets dropped.
     */
    static MSPayInfo payInfo(String orderId) {
        MSPayInfo info = new MSPayInfo();
        info.setAmount(600);
        info.setProductName("付费6.0元");
        info.setProductId("001");
        info.setOrderId(orderId);
        info.setCallBackUrl("https://callback.example/evneLixCallBack");
        info.setRoleId("eq3wykxx2p0dbs7v");
        return info;
    }

    /** The list server's answer offering the given pay types, all with the stand-in's order URL. */
    private void offer(int smslist, String... ptypes) {
        // Replaces the route for each call, so the latest offer in a test decides the list answer.
        server.route(ChannelRoutes.PAY_HOST, LIST_PATH, r -> {
            StringBuilder res = new StringBuilder();
            for (String p : ptypes) {
                // Puts a comma before every entry except the first: offer(833, "819", "833")
                // yields {"ptype":"819",...},{"ptype":"833",...}, both with
                // ChannelRoutes.ORDER_URL.
                res.append(res.length() == 0 ? "" : ",").append("{\"ptype\":\"").append(p)
                        .append("\",\"orderurl\":\"").append(ChannelRoutes.ORDER_URL).append("\"}");
            }
            // The smslist switch picks which offered type is taken: with 833 the order request
            // carries ptype 833, and with 801 the order goes out for 801.
            return Reply.text(ChannelRoutes.payListBody("{\"status\":200,\"switches\":{\"smslist\":" + smslist
                    + "},\"res\":[" + res + "]}"));
        });
    }

    /**
     * Returns only the recorded requests whose path matches exactly, in the order they arrived.
     */
    private List<Request> sent(String path) {
        List<Request> out = new CopyOnWriteArrayList<>();
        for (Request r : server.requests()) {
            if (r.path().equals(path)) {
                out.add(r);
            }
        }
        return out;
    }

    @Test
    public void channelPayWithoutXiyouLoginFails() throws Exception {
        startAppProxy();
        Activity act = initedActivity();
        // Two types are offered and the switch names 833, so the order must choose 833 over 819.
        offer(833, "819", "833");
        MSGameProxy.getInstance().sendPay(act, payInfo("order-833"), callback);
        await(() -> results.size() == 1);
        // the xiyou user is not logged in, so the channel pay fails and the game hears it
        assertEquals(400, (int) results.get(0));
        // The order body is encrypted, so ChannelRoutes.decrypt reads it using PayOrderUtils
        // before its fields are checked.
        JSONObject order = ChannelRoutes.decrypt(sent("/CpOrder/pay_order.php").get(0), PayOrderUtils.class);
        assertEquals("ms_order", order.getString("ms_request"));
        assertEquals("833", order.getJSONObject("orderinfo").getString("ptype"));
        assertEquals("order-833", order.getJSONObject("orderinfo").getString("cporderid"));
        // cpuserid comes from the payInfo role id, not from any logged-in user.
        assertEquals("eq3wykxx2p0dbs7v", order.getString("cpuserid"));
    }

    @Test
    public void payListServerDownFails() throws Exception {
        Activity act = initedActivity();
        // A 503 from the list server must end the payment with 400, without leaving it in
        // progress.
        server.route(ChannelRoutes.PAY_HOST, LIST_PATH, r -> Reply.text("down").status(503));
        MSGameProxy.getInstance().sendPay(act, payInfo("order-down"), callback);
        await(() -> results.size() == 1);
        assertEquals(400, (int) results.get(0));
    }

    @Test
    public void orderRefusedFails() throws Exception {
        Activity act = initedActivity();
        offer(0, "810");
        MSGameProxy.getInstance().sendPay(act, payInfo("order-810"), callback);
        await(() -> results.size() == 1);
        assertEquals(400, (int) results.get(0));
        // A refused order still sends exactly one order request and is not retried.
        assertEquals(1, sent("/CpOrder/pay_order.php").size());
    }

    @Test
    public void payInfoWithoutOrderIdIsDropped() throws Exception {
        Activity act = initedActivity();
        MSGameProxy.getInstance().sendPay(act, payInfo(""), callback);
        // Nothing signals that a payment was dropped, so the test waits a fixed 200 ms and then
        // checks that no result and no list request appeared.
        Thread.sleep(200);
        assertTrue(results.isEmpty());
        assertTrue(sent(LIST_PATH).isEmpty());
    }

    @Test
    public void secondPayWhileBusyLoadFailsUntilResume() throws Exception {
        Activity act = initedActivity();
        // "801" is taken but no pay follows, so the first payment stays in progress
        offer(801, "833", "801");
        MSGameProxy.getInstance().sendPay(act, payInfo("order-1"), callback);
        // Waits until the first order is sent, so the second payment arrives while the first is
        // still in progress.
        await(() -> sent("/CpOrder/pay_order.php").size() == 1);
        MSGameProxy.getInstance().sendPay(act, payInfo("order-2"), callback);
        await(() -> results.size() == 1);
        // The busy payment answers the second call at once with 402 and sends no list or order
        // request.
        assertEquals(402, (int) results.get(0));
        // onResume ends the in-progress state, so order-3 gets through.
        MSGameProxy.getInstance().onResume(act);
        MSGameProxy.getInstance().sendPay(act, payInfo("order-3"), callback);
        await(() -> sent("/CpOrder/pay_order.php").size() == 2);
        // Two list requests, for order-1 and order-3, show that order-2 never reached the list
        // server.
        assertEquals(2, sent(LIST_PATH).size());
    }
}
