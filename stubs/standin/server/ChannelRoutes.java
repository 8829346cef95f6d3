/*
 * Stand-in: part of the plain stand-in for the game SDK's, channel's, statistics' and pay servers,
 * which lets the project's code run here. The channel proxy's servers: the login check, the
 * CP login report, the pay list and the pay order (bodies Base64(XXTEA(json)) under the code's own
 * keys), and the web pay page that the order of pay type 819 names.
 */
package standin.server;

import com.evnelix.util.encrypt.XXTEA;
import com.pelvitix.proxy.Utils.PayListUtils;
import com.pelvitix.proxy.Utils.PayOrderUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public final class ChannelRoutes {
    public static final String PAY_HOST = "f2.pay.example:8000";
    public static final String LOGIN_HOST = "f2.login.example:8000";
    public static final String ORDER_URL = "http://f2.pay.example:8000/CpOrder/pay_order.php";
    public static final String WEB_PAY_URL = "http://f2.pay.example:8000/webpay/pay.html";
    /** The pay types this server offers, in list order: the channel's own pay and the web Alipay page. */
    public static final List<String> PAY_TYPES = Arrays.asList("833", "819");
    private static final List<String> KNOWN_PAY_TYPES = Arrays.asList("801", "802", "819", "833");

    /** The apps this server knows: appid -> appkey (the manifest's ms_appid / ms_appkey). */
    private static final Map<String, String> APP_KEYS = new HashMap<>();
    private static final AtomicInteger ORDERS = new AtomicInteger();

    static {
        APP_KEYS.put("80000001", "ms_demo_appkey");
    }

    private ChannelRoutes() {
    }

    static void register(StubServer s) {
        s.route(PAY_HOST, "/CpLogin/check_login.php", ChannelRoutes::checkLogin);
        s.route(LOGIN_HOST, "/CpLogin/check_login.php", ChannelRoutes::checkLogin);
        // the same check as the host's KuyuMore names it
        s.route("login-check.example:8000", "/CpLogin/check_login.php", ChannelRoutes::checkLogin);
        s.route(LOGIN_HOST, "/CpLogin/login_callback.php", ChannelRoutes::loginCallback);
        s.route(PAY_HOST, "/custompackage/qorder/qlist.php", ChannelRoutes::payList);
        s.route(PAY_HOST, "/CpOrder/pay_order.php", ChannelRoutes::payOrder);
        s.route(PAY_HOST, "/webpay/pay.html", ChannelRoutes::webPayPage);
    }

    /** Base64(XXTEA(json)) under the pay list's key, as PayListUtils reads it. */
    public static String payListBody(String json) throws Exception {
        return XXTEA.encryptToBase64(json, key(PayListUtils.class));
    }

    /** Base64(XXTEA(json)) under the pay order's key, as PayOrderUtils reads it. */
    public static String payOrderBody(String json) throws Exception {
        return XXTEA.encryptToBase64(json, key(PayOrderUtils.class));
    }

    /** The request body of a pay list / pay order call, decrypted with the code's own key. */
    public static JSONObject decrypt(Request r, Class<?> utils) throws Exception {
        String json = XXTEA.decryptFromBase64(r.bodyText(), key(utils));
        return json == null ? null : new JSONObject(json);
    }

    private static String key(Class<?> utils) throws Exception {
        Field f = utils.getDeclaredField("ENCRYPT_KEY");
        f.setAccessible(true);
        return (String) f.get(null);
    }

    private static JSONObject status(Object status, String msg) throws Exception {
        return new JSONObject().put("status", status).put("msg", msg);
    }

    /** The sign is MD5(appid + channel id + appkey) in upper-case hex, with the key this server holds. */
    private static boolean signed(JSONObject req) throws Exception {
        JSONObject cinfo = req.optJSONObject("cinfo");
        if (cinfo == null) {
            return false;
        }
        String appid = cinfo.optString("appid");
        String appkey = APP_KEYS.get(appid);
        if (appkey == null) {
            return false;
        }
        byte[] md5 = MessageDigest.getInstance("MD5")
                .digest((appid + cinfo.optString("cid") + appkey).getBytes(StandardCharsets.UTF_8));
        String sign = String.format("%032X", new BigInteger(1, md5));
        return sign.equalsIgnoreCase(req.optString("sign"));
    }

    /** Login check: a signed request for a channel user with a xiyou login session gets that user's login uid. */
    private static Reply checkLogin(Request r) throws Exception {
        JSONObject req = new JSONObject(r.bodyText());
        if (!"check_login".equals(req.optString("ms_request")) || !signed(req)) {
            return Reply.json(status(401, "sign error").toString());
        }
        JSONObject udata = req.getJSONObject("udata");
        String channelUid = udata.optString("id");
        if (channelUid.isEmpty()) {
            return Reply.json(status(402, "no user").toString());
        }
        if (!XiyouRoutes.hasSession(channelUid, udata.optString("access_token"))) {
            return Reply.json(status(403, "token error").toString());
        }
        String uid = "ms" + channelUid;
        JSONObject res = new JSONObject()
                .put("udata", new JSONObject().put("id", uid))
                .put("cinfo", new JSONObject().put("uid", uid));
        return Reply.json(status(200, "ok").put("res", res).toString());
    }

    /** Login report: a signed report with a user id is taken. */
    private static Reply loginCallback(Request r) throws Exception {
        JSONObject req = new JSONObject(r.bodyText());
        boolean ok = signed(req) && !req.getJSONObject("udata").optString("cpuid").isEmpty();
        return Reply.json(ok ? status("200", "ok").toString() : status("401", "sign error").toString());
    }

    /** Pay list: for a known app and a valid pay point, the pay types offered, each with its order URL. */
    private static Reply payList(Request r) throws Exception {
        JSONObject req = decrypt(r, PayListUtils.class);
        JSONObject sdkinfo = req == null ? null : req.optJSONObject("sdkinfo");
        JSONObject payInfo = req == null ? null : req.optJSONObject("payInfo");
        JSONObject answer;
        if (sdkinfo == null || payInfo == null || !APP_KEYS.containsKey(sdkinfo.optString("appid"))
                || !APP_KEYS.get(sdkinfo.optString("appid")).equals(sdkinfo.optString("appkey"))) {
            answer = status(401, "unknown app");
        } else if (payInfo.optInt("amount") <= 0 || payInfo.optString("cporderid").isEmpty()) {
            answer = status(400, "bad pay info");
        } else {
            JSONArray res = new JSONArray();
            for (String ptype : PAY_TYPES) {
                res.put(new JSONObject().put("ptype", ptype).put("subptype", "").put("orderurl", ORDER_URL));
            }
            answer = status(200, "ok").put("switches", new JSONObject().put("smslist", 0))
                    .put("extinfo", new JSONObject().put("quicks", "")).put("res", res);
        }
        return Reply.text(payListBody(answer.toString()));
    }

    /** Pay order: a valid order of a known pay type gets a pay order id; type 819 also the web pay page. */
    private static Reply payOrder(Request r) throws Exception {
        JSONObject req = decrypt(r, PayOrderUtils.class);
        JSONObject order = req == null ? null : req.optJSONObject("orderinfo");
        JSONObject answer;
        if (order == null || !"ms_order".equals(req.optString("ms_request"))
                || !APP_KEYS.containsKey(order.optString("appid"))) {
            answer = status(401, "bad request");
        } else if (!KNOWN_PAY_TYPES.contains(order.optString("ptype")) || order.optInt("amount") <= 0
                || order.optString("cporderid").isEmpty()) {
            answer = status(400, "bad order");
        } else {
            String payOrderId = "MSO" + System.currentTimeMillis() + ORDERS.incrementAndGet();
            String page = WEB_PAY_URL + "?payorderid=" + payOrderId + "&amount=" + order.optInt("amount");
            JSONObject res = new JSONObject().put("payorderid", payOrderId)
                    .put("productCode", "819".equals(order.optString("ptype")) ? page : "")
                    .put("code", order.optString("ptype")).put("url", page);
            answer = status(200, "ok").put("res", res);
        }
        return Reply.text(payOrderBody(answer.toString()));
    }

    /** The web pay page: its buttons tell the app's "jsi" object that the charge went through or failed. */
    private static Reply webPayPage(Request r) {
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Pay</title></head><body>"
                + "<p>Order " + r.param("payorderid") + ", amount " + r.param("amount") + "</p>"
                + "<button onclick=\"jsi.chargeOk()\">Pay</button>"
                + "<button onclick=\"jsi.chargeFail()\">Fail</button></body></html>";
        return Reply.bytes("text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }
}
