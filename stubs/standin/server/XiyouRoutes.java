/*
 * Stand-in: part of the plain stand-in for the game SDK's, channel's, statistics' and pay servers,
 * which lets the project's code run here. The xiyou pay servers (api.payservice.example: init, error
 * report; api.paysdk.example: register, login, real-name check, user binding, order, order check, the pay
 * plugin file). Every call must carry the product's sign (MD5 of the sorted "k=v&" pairs and the sign key).
 * Answers are {"status_code", "message", "data"}. Orders stay UNPAID unless a test's own call marks one
 * paid (setPaid); logins are refused with 2011 only after a test's own call (limitLogins).
 */
package standin.server;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public final class XiyouRoutes {
    public static final String PRODUCT_ID = "1001";
    public static final String SIGN_KEY = "xy-demo-key";
    public static final String PLUGIN_PACKAGE = "com.xiyou.wxplugin";
    public static final int PLUGIN_MIN_VERSION = 2;
    /** Wrong passwords from one device before a device code (2012) is asked for. */
    static final int MAX_WRONG = 3;

    private static final Map<String, JsonObject> users = new ConcurrentHashMap<>();
    private static final Map<String, String> tokens = new ConcurrentHashMap<>();
    private static final Map<String, JsonObject> orders = new ConcurrentHashMap<>();
    private static final Map<String, Integer> wrongByDevice = new ConcurrentHashMap<>();
    private static final Map<String, Integer> registersByDevice = new ConcurrentHashMap<>();
    private static final List<String> limited = new CopyOnWriteArrayList<>();
    private static final List<String> errorReports = new CopyOnWriteArrayList<>();
    private static final AtomicInteger next = new AtomicInteger(100);
    private static volatile int identityLevel;
    private static volatile String payMethods;

    private XiyouRoutes() {
    }

    static void register(StubServer s) {
        users.clear();
        tokens.clear();
        orders.clear();
        wrongByDevice.clear();
        registersByDevice.clear();
        limited.clear();
        errorReports.clear();
        identityLevel = 0;
        payMethods = "1,2";
        s.route("api.payservice.example", "/v1/prod/init", r -> signed(r, XiyouRoutes::init));
        s.route("api.payservice.example", "/v1/prod/report_error", r -> signed(r, XiyouRoutes::report));
        s.route("api.paysdk.example", "/v1/user/register", r -> signed(r, XiyouRoutes::registerUser));
        s.route("api.paysdk.example", "/v1/user/login_by_name", r -> signed(r, XiyouRoutes::login));
        s.route("api.paysdk.example", "/v1/user/eid_veirfy", r -> signed(r, XiyouRoutes::verify));
        s.route("api.paysdk.example", "/v1/user/upload_user", r -> signed(r, XiyouRoutes::upload));
        s.route("api.paysdk.example", "/v1/payment/order", r -> signed(r, XiyouRoutes::order));
        s.route("api.paysdk.example", "/v1/payment/check_order", r -> signed(r, XiyouRoutes::checkOrder));
        s.route("api.paysdk.example", "/plugin/wxplugin.apk",
                r -> Reply.bytes("application/vnd.android.package-archive", "stand-in plugin".getBytes(StandardCharsets.UTF_8)));
    }

    /** Identity check the init answer asks for: 0 none, 1 optional, 2 required. */
    public static void setIdentityLevel(int level) {
        identityLevel = level;
    }

    /** An account that already exists on the server (type "2": identity not yet checked). */
    public static void addUser(String userName, String password) {
        JsonObject u = new JsonObject();
        u.addProperty("user_id", "U" + next.getAndIncrement());
        u.addProperty("username", userName);
        u.addProperty("password", password);
        u.addProperty("type", "2");
        users.put(userName, u);
    }

    /** A test's own call: the order is paid. */
    public static void setPaid(String orderNum) {
        orders.get(orderNum).addProperty("status", 1);
    }

    /** A test's own call: the user reached today's login limit (2011). */
    public static void limitLogins(String userName) {
        limited.add(userName);
    }

    /** A test's own call: every login session has run out (2020). */
    public static void endSessions() {
        tokens.clear();
    }

    /** The err_msg texts the error report got. */
    public static List<String> errorReports() {
        return errorReports;
    }

    /** The latest order number handed out. */
    public static String lastOrder() {
        return "XY" + (next.get() - 1);
    }

    private interface Api {
        Reply handle(Request r) throws Exception;
    }

    static String md5(String s) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    private static Reply signed(Request r, Api api) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(r.form()).entrySet()) {
            if (!"sign".equals(e.getKey())) {
                sb.append(e.getKey()).append('=').append(e.getValue()).append('&');
            }
        }
        if (!PRODUCT_ID.equals(r.param("product_id")) || !md5(sb + SIGN_KEY).equals(r.param("sign"))) {
            return answer(1001, "sign error", null);
        }
        return api.handle(r);
    }

    private static Reply answer(int code, String message, JsonObject data) {
        JsonObject o = new JsonObject();
        o.addProperty("status_code", code);
        o.addProperty("message", message);
        if (data != null) {
            o.add("data", data);
        }
        return Reply.json(o.toString());
    }

    private static Reply init(Request r) {
        JsonObject d = new JsonObject();
        d.addProperty("need_init", 1);
        d.addProperty("code", identityLevel);
        d.addProperty("config_message", payMethods);
        d.addProperty("flag_a", 3);
        d.addProperty("flag_b", 0);
        d.addProperty("flag_c", 1);
        return answer(0, "ok", d);
    }

    private static Reply report(Request r) {
        errorReports.add(r.param("err_msg"));
        return answer(0, "ok", null);
    }

    private static JsonObject session(JsonObject user) {
        String token = "T" + next.getAndIncrement();
        tokens.put(token, user.get("user_id").getAsString());
        return withToken(user, token);
    }

    /** Whether this token is a login session of this xiyou user. */
    static boolean hasSession(String userId, String token) {
        return userId.equals(tokens.get(token));
    }

    /** The user as the SDK is sent it: no password, with the session's token. */
    private static JsonObject withToken(JsonObject user, String token) {
        JsonObject d = user.deepCopy();
        d.remove("password");
        d.addProperty("access_token", token);
        return d;
    }

    private static JsonObject byToken(Request r) {
        String userId = tokens.get(String.valueOf(r.param("access_token")));
        if (userId == null || !userId.equals(r.param("user_id"))) {
            return null;
        }
        for (JsonObject u : users.values()) {
            if (userId.equals(u.get("user_id").getAsString())) {
                return u;
            }
        }
        return null;
    }

    /** A name of the user's own, or one the server gives; a device may make 3 accounts (2005). */
    private static Reply registerUser(Request r) {
        String device = String.valueOf(r.param("device_id"));
        if (registersByDevice.getOrDefault(device, 0) >= 3) {
            return answer(2005, "too many accounts on this device", null);
        }
        String name = r.param("username");
        if (name == null || name.isEmpty()) {
            name = "xy" + next.getAndIncrement();
        } else if (users.containsKey(name)) {
            return answer(2006, "name taken", null);
        }
        String password = r.param("password");
        if (password == null || password.length() < 6) {
            return answer(2007, "password too short", null);
        }
        registersByDevice.merge(device, 1, Integer::sum);
        addUser(name, password);
        return answer(0, "ok", session(users.get(name)));
    }

    private static Reply login(Request r) throws Exception {
        String device = String.valueOf(r.param("device_id"));
        String code = r.param("device_verify_code");
        if (wrongByDevice.getOrDefault(device, 0) >= MAX_WRONG) {
            if (code == null) {
                return answer(2012, "device code needed", null);
            }
            if (!code.equals(verifyCode(device))) {
                return answer(2013, "wrong device code", null);
            }
        }
        JsonObject u = users.get(String.valueOf(r.param("username")));
        if (u == null) {
            return answer(2014, "no such user", null);
        }
        if (!u.get("password").getAsString().equals(r.param("password"))) {
            wrongByDevice.merge(device, 1, Integer::sum);
            return answer(2015, "wrong password", null);
        }
        if (limited.contains(u.get("username").getAsString())) {
            return answer(2011, "login limit reached today", null);
        }
        wrongByDevice.remove(device);
        return answer(0, "ok", session(u));
    }

    /** The device code a device is asked for (shown to the user as the captcha). */
    public static String verifyCode(String deviceId) throws Exception {
        return md5(deviceId).substring(0, 4);
    }

    /** Name of 2+ chars and an 18-character id number whose check character fits (GB 11643). */
    private static Reply verify(Request r) {
        JsonObject u = byToken(r);
        if (u == null) {
            return answer(2020, "not logged in", null);
        }
        String name = r.param("real_name");
        String id = String.valueOf(r.param("identity_num")).toUpperCase();
        int[] w = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        boolean ok = name != null && name.trim().length() >= 2 && id.matches("\\d{17}[0-9X]");
        if (ok) {
            int sum = 0;
            for (int i = 0; i < 17; i++) {
                sum += (id.charAt(i) - '0') * w[i];
            }
            ok = "10X98765432".charAt(sum % 11) == id.charAt(17);
        }
        if (!ok) {
            return answer(2021, "identity not verified", null);
        }
        u.addProperty("type", "1");
        return answer(0, "ok", withToken(u, r.param("access_token")));
    }

    private static Reply upload(Request r) {
        JsonObject u = byToken(r);
        if (u == null) {
            return answer(2020, "not logged in", null);
        }
        u.addProperty("game_user_id", r.param("game_user_name"));
        return answer(0, "ok", withToken(u, r.param("access_token")));
    }

    /**
     * A new unpaid order. WeChat ("1") pays in its app through the OpenSDK when installed, else through
     * the pay plugin app; Alipay ("2") in its app when installed, else on its web cashier.
     */
    private static Reply order(Request r) throws Exception {
        if (byToken(r) == null) {
            return answer(2020, "not logged in", null);
        }
        String platform = r.param("pay_platform");
        if (!"1".equals(platform) && !"2".equals(platform)) {
            return answer(3001, "unknown pay platform", null);
        }
        String num = "XY" + next.getAndIncrement();
        JsonObject o = new JsonObject();
        o.addProperty("order_num", num);
        o.addProperty("status", 0);
        o.addProperty("exta_data", r.param("exta_data"));
        o.addProperty("amount_total", Integer.parseInt(r.param("amount_total")));
        orders.put(num, o);
        JsonObject d = new JsonObject();
        d.addProperty("order_num", num);
        d.addProperty("channel_type", platform);
        JsonObject pay = new JsonObject();
        if ("1".equals(platform) && "1".equals(r.param("pay_app_installed"))) {
            d.addProperty("pay_mode", 1);
            TreeMap<String, String> wx = new TreeMap<>();
            wx.put("appid", "wx0stand1in");
            wx.put("partnerid", "1900000109");
            wx.put("prepayid", "wx" + num);
            wx.put("noncestr", md5(num).substring(0, 16));
            wx.put("package", "Sign=WXPay");
            wx.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            StringBuilder sb = new StringBuilder();
            for (Map.Entry<String, String> e : wx.entrySet()) {
                sb.append(e.getKey()).append('=').append(e.getValue()).append('&');
                pay.addProperty(e.getKey(), e.getValue());
            }
            pay.addProperty("sign", md5(sb + "key=" + SIGN_KEY).toUpperCase());
        } else if ("1".equals(platform)) {
            d.addProperty("pay_mode", 1);
            d.addProperty("package_name", PLUGIN_PACKAGE);
            d.addProperty("min_version_code", PLUGIN_MIN_VERSION);
            d.addProperty("install_type", "1");
            d.addProperty("download_url", "https://api.paysdk.example/plugin/wxplugin.apk");
            pay.addProperty("order_num", num);
        } else if ("1".equals(r.param("pay_app_installed"))) {
            d.addProperty("pay_mode", 1);
            pay.addProperty("app_pay_params", "out_trade_no=" + num + "&total_amount=" + r.param("amount_total"));
        } else {
            d.addProperty("pay_mode", 2);
            pay.addProperty("wap_pay_url", "https://mclient.alipay.com/cashier?out_trade_no=" + num);
        }
        d.addProperty("pay_param", pay.toString());
        return answer(0, "ok", d);
    }

    private static Reply checkOrder(Request r) {
        if (byToken(r) == null) {
            return answer(2020, "not logged in", null);
        }
        JsonObject o = orders.get(String.valueOf(r.param("order_num")));
        if (o == null) {
            return answer(3002, "no such order", null);
        }
        return answer(0, "ok", o);
    }
}
