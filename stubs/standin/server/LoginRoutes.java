/*
 * Stand-in: part of the plain stand-in for the game SDK's, channel's, statistics' and pay servers,
 * which lets the project's code run here. The game SDK server's account endpoints (login):
 * a small in-memory user store. SMS codes go to an "inbox" per mobile (smsCodeTo), and a test hands
 * the server the SMS a device sent (receiveSms), as a real SMS gateway would.
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public final class LoginRoutes {
    /** The number the one-key SMS goes to. */
    public static final String SMS_PORT = "10690000000";

    /** One account of the stand-in store. */
    public static final class User {
        public final String id;
        public String mobile = "";
        public String password = "";
        public String token;
        public String snsId = "";
        /** The author code of the account's latest login; the signed calls send it back. */
        public String authorCode;

        User(String id) {
            this.id = id;
            this.token = "tk" + id + "x" + SEQ.incrementAndGet();
        }
    }

    private static final AtomicInteger SEQ = new AtomicInteger(1000);
    private static final Map<String, User> USERS = new ConcurrentHashMap<>();
    /** mobile -> the last code sent to it. */
    private static final Map<String, String> INBOX = new ConcurrentHashMap<>();
    /** mobile -> the account a pending bind code is for. */
    private static final Map<String, String> PENDING_BIND = new ConcurrentHashMap<>();
    /** bindOrderId -> the account to bind ("" for a login order). */
    private static final Map<String, String> ORDERS = new ConcurrentHashMap<>();
    /** bindOrderId -> the mobile its SMS came from. */
    private static final Map<String, String> ORDER_SENDER = new ConcurrentHashMap<>();
    /** "desId/desPwd" of an old (v3) account -> its id. */
    private static final Map<String, String> V3_ACCOUNTS = new ConcurrentHashMap<>();

    private LoginRoutes() {
    }

    static void register(StubServer s) {
        for (String host : CoreRoutes.SDK_HOSTS) {
            String v6 = "/open/v6/user/";
            s.route(host, v6 + "configLoginWay", LoginRoutes::configLoginWay);
            s.route(host, v6 + "guestLogin", LoginRoutes::guestLogin);
            s.route(host, v6 + "loginByToken", r -> loginReply(byToken(r.param("token")), r));
            s.route(host, v6 + "getSmsVerifyCode", LoginRoutes::sendCode);
            s.route(host, v6 + "checkSmsVerifyCode", LoginRoutes::checkCode);
            s.route(host, v6 + "checkPassword", LoginRoutes::checkPassword);
            s.route(host, v6 + "changePassword", LoginRoutes::changePassword);
            s.route(host, v6 + "bindByTyId", LoginRoutes::bindByTyId);
            s.route(host, v6 + "accountInfoCheck", LoginRoutes::accountInfoCheck);
            s.route(host, v6 + "getSmsConfig", r -> smsOrder(""));
            s.route(host, v6 + "getGuestBindCode", LoginRoutes::guestBindCode);
            s.route(host, v6 + "checkSmsBind", LoginRoutes::checkSmsBind);
            s.route(host, v6 + "LoginBySnsId", LoginRoutes::loginBySnsId);
            s.route(host, v6 + "bindBySnsId", LoginRoutes::bindBySnsId);
            s.route(host, v6 + "getVerifyCode", LoginRoutes::sendCode);
            s.route(host, v6 + "exchangeMobile", LoginRoutes::exchangeMobile);
            s.route(host, "/open/v3/user/accountLogin", LoginRoutes::v3AccountLogin);
        }
    }

    /** Adds an account with this mobile and password; returns it. */
    public static User addUser(String mobile, String password) {
        User u = newUser();
        u.mobile = mobile;
        u.password = password;
        return u;
    }

    public static User user(String id) {
        return USERS.get(id);
    }

    /** The last code the server sent to this mobile, null if none. */
    public static String smsCodeTo(String mobile) {
        return INBOX.get(mobile);
    }

    /** The SMS gateway: a device's SMS to SMS_PORT arrived from this mobile. */
    public static void receiveSms(String fromMobile, String text) {
        for (String order : ORDERS.keySet()) {
            if (text.contains(order)) {
                ORDER_SENDER.put(order, fromMobile);
            }
        }
    }

    private static User newUser() {
        User u = new User(String.valueOf(SEQ.incrementAndGet()));
        USERS.put(u.id, u);
        return u;
    }

    private static User byMobile(String mobile) {
        for (User u : USERS.values()) {
            if (u.mobile.equals(mobile)) {
                return u;
            }
        }
        return null;
    }

    private static User byToken(String token) {
        for (User u : USERS.values()) {
            if (u.token.equals(token)) {
                return u;
            }
        }
        return null;
    }

    private static JsonObject envelope(int code, String info) {
        return CoreRoutes.result(code, info);
    }

    /** Whether this author code is the one the account's latest login handed out. */
    public static boolean authorized(String userId, String authorCode) {
        User u = userId == null ? null : USERS.get(userId);
        return u != null && u.authorCode != null && u.authorCode.equals(authorCode);
    }

    /** Each login gets an author code of its own, which the reply carries under "authorCode". */
    static void newAuthorCode(User u, JsonObject result) {
        u.authorCode = "ac" + u.id + "x" + SEQ.incrementAndGet();
        result.addProperty("authorCode", u.authorCode);
    }

    private static Reply tokenReply(User u) {
        JsonObject e = envelope(0, "ok");
        e.getAsJsonObject("result").addProperty("token", u.token);
        e.getAsJsonObject("result").addProperty("userId", u.id);
        newAuthorCode(u, e.getAsJsonObject("result"));
        return Reply.json(e.toString());
    }

    /** The login answer: the account's info and the accounts bound to the same mobile. */
    private static Reply loginReply(User u, Request req) {
        if (u == null) {
            return Reply.json(envelope(17, "token失效").toString());
        }
        JsonObject e = envelope(0, "登录成功");
        JsonObject r = e.getAsJsonObject("result");
        r.addProperty("userId", u.id);
        r.addProperty("token", u.token);
        r.addProperty("userName", "user" + u.id);
        r.addProperty("mobile", u.mobile);
        r.addProperty("userPwd", u.password);
        r.addProperty("snsId", u.snsId);
        r.addProperty("appId", req.param("appId"));
        r.add("userList", accountsOn(u.mobile));
        newAuthorCode(u, r);
        return Reply.json(e.toString());
    }

    /** The accounts bound to this mobile (none for an empty one). */
    private static JsonArray accountsOn(String mobile) {
        JsonArray list = new JsonArray();
        for (User o : USERS.values()) {
            if (!mobile.isEmpty() && mobile.equals(o.mobile)) {
                JsonObject item = new JsonObject();
                item.addProperty("id", o.id);
                item.addProperty("userName", "user" + o.id);
                item.addProperty("mobile", o.mobile);
                item.addProperty("token", o.token);
                list.add(item);
            }
        }
        return list;
    }

    /** Moves the account (userId, bound to oldMobile) to newMobile, given the code sent to newMobile. */
    private static Reply exchangeMobile(Request r) {
        User u = USERS.get(String.valueOf(r.param("userId")));
        if (u == null || u.mobile.isEmpty() || !u.mobile.equals(r.param("oldMobile"))) {
            return Reply.json(envelope(1, "账号与手机号不符").toString());
        }
        String mobile = String.valueOf(r.param("newMobile"));
        String code = INBOX.get(mobile);
        if (code == null || !code.equals(r.param("newVerifyCode"))) {
            return Reply.json(envelope(1, "验证码错误").toString());
        }
        INBOX.remove(mobile);
        u.mobile = mobile;
        JsonObject e = envelope(0, "换绑成功");
        e.getAsJsonObject("result").add("userList", accountsOn(mobile));
        return Reply.json(e.toString());
    }

    private static Reply configLoginWay(Request r) {
        JsonObject e = envelope(0, "ok");
        JsonObject c = e.getAsJsonObject("result");
        c.addProperty("account", true);
        c.addProperty("local", true);
        c.addProperty("lotteries", true);
        JsonArray sdks = new JsonArray();
        String type = r.param("type");
        if (type != null && !type.isEmpty()) {
            for (String name : type.split(",")) {
                JsonObject sdk = new JsonObject();
                sdk.addProperty("name", name);
                sdk.addProperty("force", false);
                sdks.add(sdk);
            }
        }
        c.add("sdks", sdks);
        return Reply.json(e.toString());
    }

    /**
     * A known guest from the device's list {id: pwd} logs in again; otherwise a new guest account is
     * made, unless the device asks to bind first (forcebind "1"): code 2.
     */
    private static Reply guestLogin(Request r) {
        String guests = r.param("swapInfo");
        if (guests != null && guests.startsWith("{")) {
            JsonObject map = JsonParser.parseString(guests).getAsJsonObject();
            for (String id : map.keySet()) {
                User u = USERS.get(id);
                if (u != null && u.password.equals(map.get(id).getAsString())) {
                    return tokenReply(u);
                }
            }
        }
        if ("1".equals(r.param("nickName"))) {
            return Reply.json(envelope(2, "请先绑定手机").toString());
        }
        User u = newUser();
        u.password = "g" + u.id;
        return tokenReply(u);
    }

    private static Reply sendCode(Request r) {
        String mobile = r.param("mobile");
        if (mobile == null || mobile.isEmpty()) {
            return Reply.json(envelope(1, "手机号为空").toString());
        }
        INBOX.put(mobile, String.valueOf(100000 + SEQ.incrementAndGet() % 900000));
        JsonObject e = envelope(0, "验证码已发送");
        e.getAsJsonObject("result").addProperty("mobile", mobile);
        return Reply.json(e.toString());
    }

    private static boolean codeOk(Request r) {
        String code = INBOX.get(String.valueOf(r.param("mobile")));
        return code != null && code.equals(r.param("verifyCode"));
    }

    /** A right code logs in the mobile's account (made if new, or the account a bind code was for). */
    private static Reply checkCode(Request r) {
        if (!codeOk(r)) {
            return Reply.json(envelope(1, "验证码错误").toString());
        }
        String mobile = r.param("mobile");
        INBOX.remove(mobile);
        String bindId = PENDING_BIND.remove(mobile);
        User u = bindId != null ? USERS.get(bindId) : byMobile(mobile);
        if (u == null) {
            u = newUser();
        }
        u.mobile = mobile;
        return tokenReply(u);
    }

    private static Reply checkPassword(Request r) {
        String loginId = r.param("loginId");
        for (User u : USERS.values()) {
            if (u.mobile.equals(r.param("mobile")) && !u.password.isEmpty() && u.password.equals(r.param("password"))
                    && (loginId == null || loginId.isEmpty() || loginId.equals(u.id))) {
                return tokenReply(u);
            }
        }
        return Reply.json(envelope(1, "手机号或密码错误").toString());
    }

    private static Reply changePassword(Request r) {
        if (!codeOk(r)) {
            return Reply.json(envelope(1, "验证码错误").toString());
        }
        INBOX.remove(r.param("mobile"));
        User u = byMobile(r.param("mobile"));
        if (u == null) {
            return Reply.json(envelope(1, "该手机号未注册").toString());
        }
        u.password = r.param("password");
        return Reply.json(envelope(0, "密码已修改").toString());
    }

    /** Sends the mobile a code that binds it to the account (userId, userPwd). */
    private static Reply bindByTyId(Request r) {
        User u = USERS.get(String.valueOf(r.param("userId")));
        if (u == null || !u.password.equals(String.valueOf(r.param("userPwd")))) {
            return Reply.json(envelope(1, "账号或密码错误").toString());
        }
        sendCode(r);
        PENDING_BIND.put(r.param("mobile"), u.id);
        JsonObject e = envelope(0, "验证码已发送");
        e.getAsJsonObject("result").addProperty("token", u.token);
        return Reply.json(e.toString());
    }

    private static Reply accountInfoCheck(Request r) {
        User u = USERS.get(String.valueOf(r.param("letter")));
        boolean ok = u != null && u.mobile.equals(r.param("mobile"));
        return Reply.json(envelope(ok ? 0 : 1, ok ? "ok" : "账号与手机号不符").toString());
    }

    private static Reply smsOrder(String userId) {
        String order = "BO" + SEQ.incrementAndGet();
        ORDERS.put(order, userId);
        JsonObject e = envelope(0, "ok");
        JsonObject info = new JsonObject();
        info.addProperty("port", SMS_PORT);
        info.addProperty("sms", (userId.isEmpty() ? "DL" : "BD") + order);
        info.addProperty("bindOrderId", order);
        e.getAsJsonObject("result").add("configInfo", info);
        return Reply.json(e.toString());
    }

    private static Reply guestBindCode(Request r) {
        User u = USERS.get(String.valueOf(r.param("userId")));
        if (u == null || !u.token.equals(r.param("token"))) {
            return Reply.json(envelope(1, "账号不存在").toString());
        }
        return smsOrder(u.id);
    }

    /** Code 0 with a token once the order's SMS came in: a login order logs in the sender's account. */
    private static Reply checkSmsBind(Request r) {
        String order = String.valueOf(r.param("bindOrderId"));
        String from = ORDER_SENDER.get(order);
        if (from == null || !ORDERS.containsKey(order)) {
            return Reply.json(envelope(3, "等待短信").toString());
        }
        String userId = ORDERS.remove(order);
        User u = userId.isEmpty() ? byMobile(from) : USERS.get(userId);
        if (u == null) {
            u = newUser();
        }
        u.mobile = from;
        return tokenReply(u);
    }

    private static Reply loginBySnsId(Request r) {
        return loginReply(snsUser(String.valueOf(r.param("snsId"))), r);
    }

    /** The account of this SNS id, made on first use. */
    static User snsUser(String snsId) {
        for (User u : USERS.values()) {
            if (u.snsId.equals(snsId)) {
                return u;
            }
        }
        User u = newUser();
        u.snsId = snsId;
        return u;
    }

    /** Binds the third-party id (snsId) to the account (userId) whose password came as extra. */
    private static Reply bindBySnsId(Request r) {
        User u = USERS.get(String.valueOf(r.param("userId")));
        if (u == null || !u.password.equals(r.param("extra"))) {
            return Reply.json(envelope(1, "账号或密码错误").toString());
        }
        u.snsId = String.valueOf(r.param("snsId"));
        return loginReply(u, r);
    }

    /** An old account is known by its encoded id and password as the device sends them. */
    private static Reply v3AccountLogin(Request r) {
        String key = r.param("userId") + "/" + r.param("userPwd");
        String id = V3_ACCOUNTS.get(key);
        User u = id != null ? USERS.get(id) : null;
        if (u == null) {
            u = newUser();
            V3_ACCOUNTS.put(key, u.id);
        }
        return loginReply(u, r);
    }

}
