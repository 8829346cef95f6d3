/*
 * Checks QueryOrder's polling of one order's state and ActionRecord's cancel reports. answer
 * routes queryOrder on every SDK host to a scripted action for each call. order builds the PayData
 * a channel would pass, whose own pay callback records into own. setUp sets the SDK-wide pay
 * callback to record into global. tearDown aborts the poller so no poll runs into the next test.
 */
package com.alritra.gamesdk.util;

import static com.alritra.gamesdk.CoreTestSupport.await;
import static com.alritra.gamesdk.CoreTestSupport.initSdk;
import static com.alritra.gamesdk.CoreTestSupport.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alritra.gamesdk.api.SDKCallBacks;
import com.alritra.gamesdk.event.data.PayEventData;
import com.alritra.gamesdk.pay.model.OrderInfo;
import com.alritra.gamesdk.pay.model.ProductInfo;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import standin.server.CoreRoutes;
import standin.server.Reply;
import standin.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class QueryOrderTest {
    private StubServer server;
    private final List<String> global = new CopyOnWriteArrayList<>();
    private final List<String> own = new CopyOnWriteArrayList<>();
    private final QueryOrder query = new QueryOrder();

    @Before
    public void setUp() {
        server = StubServer.start();
        login(initSdk());
        // Results that go to the SDK-wide pay callback land in global, apart from the order's own
        // callback.
        SDKCallBacks.getIns().setPayCallback((code, msg) -> global.add(code + ":" + msg));
    }

    @After
    public void tearDown() {
        query.abortQuery();
        server.stop();
    }

    private PayEventData.PayData order(String id) {
        PayEventData.PayData d = new PayEventData.PayData();
        d.payReq = new PayEventData.PayReq();
        d.payReq.prodId = "p1";
        d.payReq.pay = (code, msg) -> own.add(code + ":" + msg);
        d.orderInfo = new OrderInfo();
        d.orderInfo.platformOrderId = id;
        d.orderInfo.chargeType = "more";
        d.orderInfo.diamondCount = "10";
        d.productInfo = new ProductInfo();
        d.productInfo.prodId = "p1";
        // A previous reply with coin counts, kept on the order as its obj text.
        d.obj = "{\"result\":{\"leftCoin\":\"5\",\"consumeCoin\":\"3\"}}";
        return d;
    }

    private void answer(String... actions) {
        AtomicInteger n = new AtomicInteger();
        for (String host : CoreRoutes.SDK_HOSTS) {
            server.route(host, "/open/v4/pay/queryOrder", r -> {
                // The n-th query gets the n-th action, and every later query gets the last one.
                // For example, answer("a", "b") replies a, b, b and so on, and a single action is
                // repeated for every poll.
                String a = actions[Math.min(n.getAndIncrement(), actions.length - 1)];
                // A refused action is sent with envelope code 1, any other action with code 0. The
                // action is also copied into info.
                JSONObject env = new JSONObject(CoreRoutes.result(a.equals("refused") ? 1 : 0, "ok").toString());
                env.getJSONObject("result").put("action", a).put("info", a);
                return Reply.json(env.toString());
            });
        }
    }

    @Test
    public void aRefusedQueryFailsTheOrderOnceAndStopsPolling() throws Exception {
        answer("refused");
        query.queryOrderStatus(order("o-2"));
        await(() -> !own.isEmpty());
        // 2.5 s gives the poller time for more rounds. await then drains pending work once before
        // the count is taken, so a second failure in own would show that polling went on after the
        // refusal.
        Thread.sleep(2500);
        await(() -> true);
        assertEquals(1, own.size());
        assertTrue(own.get(0).startsWith("1:"));
    }

    @Test
    public void aRefusalWithoutOrderDetailsFailsTheOrder() {
        for (String host : CoreRoutes.SDK_HOSTS) {
            // This refusal has code 1 and the info text but no action or order details.
            server.route(host, "/open/v4/pay/queryOrder", r -> Reply.json(CoreRoutes.result(1, "no such order").toString()));
        }
        query.queryOrderStatus(order("o-5"));
        await(() -> !own.isEmpty());
        assertTrue(own.get(0).startsWith("1:"));
    }

    @Test
    public void cancelReportsCancelOrFailure() {
        // The reason comes back unchanged as the message. A last argument of 1 gives the SDK-wide
        // callback code -1, and 0 gives it code 1.
        ActionRecord.cancelOrder("o-3", "more", "用户取消", 1);
        ActionRecord.cancelOrder("o-4", "more", "支付失败", 0);
        assertEquals("-1:用户取消", global.get(0));
        assertEquals("1:支付失败", global.get(1));
    }
}
