/*
 * Stand-in: part of the plain stand-in for the game SDK's, channel's, statistics' and pay servers,
 * which lets the project's code run here. The game SDK server's pay endpoints (DiamondService):
 * pay types of a product, orders, order query and cancel, diamond consume. Replies are built from
 * the request; the order query and cancel take only the author code of the user's latest login.
 * An order stays UNPAID (query answers "process") unless a test's own call marks it paid (setPaid),
 * and a user has no diamonds unless a test's own call gives some (setDiamonds).
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public final class PayRoutes {
    private static final String BASE = "/open/v4/pay/";
    /** The pay types every product offers, most wanted first (the first is launched at once). */
    private static final List<String> payTypes = new CopyOnWriteArrayList<>(Arrays.asList("more", "alipay"));
    private static final Map<String, JsonObject> orders = new ConcurrentHashMap<>();
    private static final Map<String, Integer> diamonds = new ConcurrentHashMap<>();
    /** prodId -> price, as the last pay type request named it */
    private static final Map<String, String> prices = new ConcurrentHashMap<>();
    private static final AtomicInteger nextOrder = new AtomicInteger(1000);

    private PayRoutes() {
    }

    static void register(StubServer s) {
        for (String host : CoreRoutes.SDK_HOSTS) {
            s.route(host, BASE + "getPaytype", r -> charge(r, "getPaytype"));
            s.route(host, BASE + "consumeDiamond", PayRoutes::consume);
            s.route(host, BASE + "getOrderInfo", PayRoutes::order);
            s.route(host, BASE + "queryOrder", PayRoutes::query);
            s.route(host, BASE + "cancelOrder", PayRoutes::cancel);
        }
    }

    /** A test's own call: the pay channel confirmed this order paid. */
    public static void setPaid(String orderId) {
        orders.get(orderId).addProperty("state", "paid");
    }

    /** A test's own call: the user with this uid holds this many diamonds. */
    public static void setDiamonds(String uid, int count) {
        diamonds.put(uid, count);
    }

    /** The pay types the server offers for every product from now on. */
    public static void setPayTypes(String... types) {
        payTypes.clear();
        payTypes.addAll(Arrays.asList(types));
    }

    /** The state of an order: unpaid, paid or cancelled (null when there is none). */
    public static String state(String orderId) {
        JsonObject o = orders.get(orderId);
        return o == null ? null : o.get("state").getAsString();
    }

    /** A product's price: the request's prodCount when it is a number (the game's bridge sends the price there), else 1. */
    private static int price(Request r) {
        try {
            return Math.max(1, (int) Double.parseDouble(r.param("prodCount")));
        } catch (RuntimeException e) {
            return 1;
        }
    }

    private static Reply charge(Request r, String cmd) {
        JsonObject envelope = CoreRoutes.result(0, "ok");
        envelope.addProperty("cmd", cmd);
        JsonObject product = new JsonObject();
        product.addProperty("prodId", r.param("prodId"));
        String name = r.param("prodName");
        product.addProperty("prodName", name == null || name.isEmpty() ? r.param("prodId") : name);
        prices.put(String.valueOf(r.param("prodId")), String.valueOf(price(r)));
        product.addProperty("prodPrice", String.valueOf(price(r)));
        JsonArray types = new JsonArray();
        for (int i = 0; i < payTypes.size(); i++) {
            JsonObject t = new JsonObject();
            t.addProperty("paytype", payTypes.get(i));
            t.addProperty("name", payTypes.get(i));
            t.addProperty("isDefault", i == 0 ? 1 : 0);
            t.addProperty("switchPay", false);
            types.add(t);
        }
        product.add("types", types);
        envelope.getAsJsonObject("result").add("productInfo", product);
        return Reply.json(envelope.toString());
    }

    /** Enough diamonds: they are spent (cmd "consume"); else the product is to be bought (cmd "charge"). */
    private static Reply consume(Request r) {
        String uid = r.param("uid");
        int price = price(r);
        int held = diamonds.getOrDefault(uid, 0);
        if (held < price) {
            return charge(r, "charge");
        }
        diamonds.put(uid, held - price);
        JsonObject envelope = CoreRoutes.result(0, "ok");
        envelope.addProperty("cmd", "consume");
        JsonObject result = envelope.getAsJsonObject("result");
        result.addProperty("orderId", "C" + nextOrder.getAndIncrement());
        result.addProperty("leftCoin", held - price);
        result.addProperty("appInfo", r.param("prodOrderId"));
        result.addProperty("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        result.addProperty("userId", uid);
        result.addProperty("prodCount", r.param("prodCount"));
        result.addProperty("clientId", r.param("clientId"));
        result.addProperty("prodPrice", price);
        result.addProperty("prodId", r.param("prodId"));
        result.addProperty("appId", r.param("appId"));
        result.addProperty("consumeCoin", price);
        result.addProperty("payType", "diamond");
        return Reply.json(envelope.toString());
    }

    /** A new unpaid order for the product and pay type. */
    private static Reply order(Request r) {
        String orderId = "P" + nextOrder.getAndIncrement();
        JsonObject order = new JsonObject();
        order.addProperty("state", "unpaid");
        order.addProperty("uid", r.param("uid"));
        orders.put(orderId, order);

        JsonObject envelope = CoreRoutes.result(0, "ok");
        envelope.addProperty("cmd", "getOrderInfo");
        JsonObject result = envelope.getAsJsonObject("result");
        result.addProperty("leftCoin", "0");
        result.addProperty("consumeCoin", "0");
        JsonObject info = new JsonObject();
        info.addProperty("platformOrderId", orderId);
        info.addProperty("chargeType", r.param("paytype"));
        String price = prices.getOrDefault(String.valueOf(r.param("prodId")), "1");
        info.addProperty("chargeTotal", price);
        info.addProperty("appInfo", r.param("prodOrderId"));
        info.addProperty("diamondCount", price);
        info.addProperty("diamondPrice", price);
        info.addProperty("buttonName", r.param("prodId"));
        info.addProperty("buttonId", r.param("prodId"));
        JsonObject chargeData = new JsonObject();
        chargeData.addProperty("subtype", "more");
        info.add("chargeData", chargeData);
        result.add("orderInfo", info);
        return Reply.json(envelope.toString());
    }

    private static Reply query(Request r) {
        JsonObject order = orders.get(String.valueOf(r.param("platformOrderId")));
        if (!LoginRoutes.authorized(r.param("uid"), r.param("authCode"))) {
            return Reply.json(CoreRoutes.result(1, "authCode error").toString());
        }
        if (order == null) {
            return Reply.json(CoreRoutes.result(1, "no such order").toString());
        }
        String state = order.get("state").getAsString();
        JsonObject envelope = CoreRoutes.result(0, "ok");
        envelope.addProperty("cmd", "queryOrder");
        JsonObject result = envelope.getAsJsonObject("result");
        if ("paid".equals(state)) {
            result.addProperty("action", "success");
            result.addProperty("status", 0);
            result.addProperty("info", "支付成功");
        } else if ("cancelled".equals(state)) {
            result.addProperty("action", "fail");
            result.addProperty("status", 1);
            result.addProperty("info", "支付失败");
            result.addProperty("content", "订单已取消");
        } else {
            result.addProperty("action", "process");
            result.addProperty("status", 2);
            result.addProperty("info", "等待支付结果");
            result.addProperty("content", "支付结果确认中");
        }
        return Reply.json(envelope.toString());
    }

    private static Reply cancel(Request r) {
        JsonObject order = orders.get(String.valueOf(r.param("orderId")));
        if (!LoginRoutes.authorized(r.param("uid"), r.param("authCode"))) {
            return Reply.json(CoreRoutes.result(1, "authCode error").toString());
        }
        if (order == null) {
            return Reply.json(CoreRoutes.result(1, "no such order").toString());
        }
        if (!"paid".equals(order.get("state").getAsString())) {
            order.addProperty("state", "cancelled");
        }
        return Reply.json(CoreRoutes.result(0, "ok").toString());
    }
}
