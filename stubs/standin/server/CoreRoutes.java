/*
 * Stand-in: part of the plain stand-in for the game SDK's, channel's, statistics' and pay servers,
 * which lets the project's code run here. The game SDK server's endpoints of the SDK's start (login type
 * config) and the BI log server; the core area's endpoints: friends, profile and avatar, push token
 * report, SNS login, the user report server and the push report server. Profiles and friends are kept in memory.
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class CoreRoutes {
    /** The game SDK server hosts: the game config's sdk_url and the code's default login server. */
    public static final String[] SDK_HOSTS = {"sdk.gameserver.example", "login.gameserver.example"};
    public static final String BI_HOST = "bi-server.example";
    public static final String REPORT_HOST = "reports.example";
    public static final String PUSH_HOST = "push.pushservice.example";

    /** userId to profile fields; userId to friend ids. */
    static final Map<String, JsonObject> PROFILES = new ConcurrentHashMap<>();
    static final Map<String, Set<String>> FRIENDS = new ConcurrentHashMap<>();

    private CoreRoutes() {
    }

    static void register(StubServer s) {
        for (String host : SDK_HOSTS) {
            s.route(host, "/open/v4/sdk/util/login/getLoginType", CoreRoutes::loginType);
            s.route(host, "/open/v4/sdk/util/wxshare/getWxShareConfig", CoreRoutes::shareConfig);
            s.route(host, "/share/icon.png", r -> Reply.bytes("image/png", shareIcon()));
        }
        for (String host : SDK_HOSTS) {
            String friend = "/open/v3/friend/";
            s.route(host, friend + "addFriend", r -> friendChange(r, true));
            s.route(host, friend + "confirmFriend", r -> friendChange(r, !"0".equals(r.param("is_agree"))));
            s.route(host, friend + "delFriend", r -> friendChange(r, false));
            s.route(host, friend + "getFriendList", CoreRoutes::friendList);
            String user = "/open/v3/user/";
            s.route(host, user + "getUserInfo", CoreRoutes::getUserInfo);
            s.route(host, user + "setUserInfo", CoreRoutes::setUserInfo);
            s.route(host, user + "uploadHead", r -> upload(r, "img", true));
            s.route(host, user + "uploadLifePic", r -> upload(r, "img", false));
            s.route(host, user + "uploadPreHead", r -> upload(r, "url", true));
            s.route(host, "/open/v3/user/processSnsId", CoreRoutes::processSnsId);
            s.route(host, "/open/v3/push/feedPushToken", r -> Reply.json("{\"result\":{\"code\":\"0\"}}"));
        }
        s.route(REPORT_HOST, "*", CoreRoutes::reportUser);
        s.route(PUSH_HOST, "/push/report_data.json", r -> Reply.json("{\"result\":{\"code\":\"0\"}}"));
        // BI log: every report is taken (the requests list keeps it for tests).
        s.route(BI_HOST, "*", r -> Reply.json(result(0, "ok").toString()));
    }

    /** The common envelope {"result":{"code":..,"info":..}}, to which a route adds its fields. */
    public static JsonObject result(int code, String info) {
        JsonObject result = new JsonObject();
        result.addProperty("code", code);
        result.addProperty("info", info);
        JsonObject envelope = new JsonObject();
        envelope.add("result", result);
        return envelope;
    }

    /** The app's WeChat share config: a page and an icon on this server, and an id made from the app. */
    private static Reply shareConfig(Request r) throws Exception {
        String appId = r.param("appId");
        String packageName = r.param("packageName");
        byte[] md5 = MessageDigest.getInstance("MD5").digest((appId + packageName).getBytes(StandardCharsets.UTF_8));
        JsonObject config = new JsonObject();
        config.addProperty("title", packageName);
        config.addProperty("text", packageName);
        config.addProperty("url", "http://" + r.host() + "/share/" + appId);
        config.addProperty("packageName", packageName);
        config.addProperty("wechatid", "wx" + String.format("%032x", new BigInteger(1, md5)).substring(0, 16));
        config.addProperty("icon", "http://" + r.host() + "/share/icon.png");
        config.addProperty("pic", "");
        JsonObject envelope = result(0, "ok");
        envelope.getAsJsonObject("result").add("shareConfig", config);
        return Reply.json(envelope.toString());
    }

    /** A plain 32x32 blue PNG. */
    private static byte[] shareIcon() throws java.io.IOException {
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(32, 32, java.awt.image.BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 32; y++) {
            for (int x = 0; x < 32; x++) {
                img.setRGB(x, y, 0x1E64C8);
            }
        }
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    private static Reply loginType(Request r) {
        JsonObject envelope = result(0, "ok");
        envelope.addProperty("cmd", "getLoginType");
        JsonObject config = new JsonObject();
        config.addProperty("appId", r.param("appId"));
        config.addProperty("clientId", r.param("clientId"));
        config.addProperty("packageName", r.param("packageName"));
        envelope.getAsJsonObject("result").add("config", config);
        return Reply.json(envelope.toString());
    }

    /** A logged-in call names its user and the author code of its login; the reply is an error envelope otherwise. */
    private static String user(Request r) {
        String uid = r.param("userId");
        return LoginRoutes.authorized(uid, r.param("authorCode")) ? uid : null;
    }

    private static Reply error(String info) {
        return Reply.json("{\"error\":{\"code\":1,\"info\":\"" + info + "\"}}");
    }

    private static Reply friendChange(Request r, boolean add) {
        String uid = user(r);
        String friend = r.param("friend_uid");
        if (uid == null || friend == null || friend.isEmpty() || friend.equals(uid)) {
            return Reply.json(result(1, "bad friend").toString());
        }
        Set<String> friends = FRIENDS.computeIfAbsent(uid, k -> ConcurrentHashMap.newKeySet());
        boolean changed = add ? friends.add(friend) : friends.remove(friend);
        return Reply.json(result(changed ? 0 : 1, changed ? "ok" : "nothing to change").toString());
    }

    private static Reply friendList(Request r) {
        String uid = user(r);
        if (uid == null) {
            return Reply.json(result(1, "not logged in").toString());
        }
        JsonObject envelope = result(0, "ok");
        JsonArray list = new JsonArray();
        FRIENDS.getOrDefault(uid, Set.of()).forEach(list::add);
        envelope.getAsJsonObject("result").add("data", list);
        return Reply.json(envelope.toString());
    }

    private static Reply getUserInfo(Request r) {
        String uid = user(r);
        if (uid == null) {
            return error("error: not logged in");
        }
        return profile(uid);
    }

    /** The user's stored profile, as the profile, profile set and avatar replies carry it. */
    private static Reply profile(String uid) {
        JsonObject envelope = result(0, "ok");
        JsonObject res = envelope.getAsJsonObject("result");
        res.addProperty("userId", uid);
        PROFILES.getOrDefault(uid, new JsonObject()).entrySet().forEach(e -> res.add(e.getKey(), e.getValue()));
        return Reply.json(envelope.toString());
    }

    private static Reply setUserInfo(Request r) {
        String uid = user(r);
        if (uid == null) {
            return error("error: not logged in");
        }
        JsonObject profile = PROFILES.computeIfAbsent(uid, k -> new JsonObject());
        // kept under the names the profile reply is read by
        String[] keys = {"platform", "name", "sex", "trueName", "phoneNumber", "idcardno", "address", "headurl"};
        String[] kept = {"platform", "name", "sex", "trueName", "phonenumber", "idcardno", "address", "purl"};
        for (int i = 0; i < keys.length; i++) {
            String v = r.param(keys[i]);
            if (v != null && !v.isEmpty()) {
                profile.addProperty(kept[i], v);
            }
        }
        return profile(uid);
    }

    /** An SNS login: the (encoded) SNS id names one user, made on first use. */
    private static Reply processSnsId(Request r) {
        String sns = r.param("snsId");
        if (sns == null || sns.isEmpty()) {
            return Reply.json(result(1, "no snsId").toString());
        }
        LoginRoutes.User u = LoginRoutes.snsUser(sns);
        JsonObject envelope = result(0, "ok");
        JsonObject res = envelope.getAsJsonObject("result");
        res.addProperty("userId", Long.parseLong(u.id));
        res.addProperty("userName", "player_" + u.id);
        LoginRoutes.newAuthorCode(u, res);
        res.addProperty("appId", r.param("appId"));
        res.addProperty("snsId", sns);
        return Reply.json(envelope.toString());
    }

    /** Stores the avatar, or a life picture: a Base64 JPEG/PNG image ("img") or a preset's URL ("url"). */
    private static Reply upload(Request r, String field, boolean avatar) {
        String uid = user(r);
        String value = r.param(field);
        if (uid == null) {
            return error("error: not logged in");
        }
        if (value == null || value.isEmpty()) {
            return error("error: nothing to upload");
        }
        String url = value;
        if ("img".equals(field)) {
            byte[] img;
            try {
                img = Base64.getDecoder().decode(value);
            } catch (IllegalArgumentException e) {
                return error("error: image is no Base64");
            }
            boolean jpeg = img.length > 2 && (img[0] & 0xff) == 0xff && (img[1] & 0xff) == 0xd8;
            boolean png = img.length > 4 && img[1] == 'P' && img[2] == 'N' && img[3] == 'G';
            if (!jpeg && !png) {
                return error("error: no image");
            }
            url = "http://image.gamesdk.example/" + (avatar ? "avatar/" : "life/") + uid + "_" + img.length + (jpeg ? ".jpg" : ".png");
        }
        if (avatar) {
            PROFILES.computeIfAbsent(uid, k -> new JsonObject()).addProperty("purl", url);
            return profile(uid);
        }
        JsonObject envelope = result(0, "ok");
        envelope.getAsJsonObject("result").addProperty("purl", url);
        return Reply.json(envelope.toString());
    }

    /** act=api.reportUser with the sign the client makes; retcode 1 is done. */
    private static Reply reportUser(Request r) {
        JsonObject reply = new JsonObject();
        String sign = md5(String.format("reports.example-api-userid=%saccused_userid=%sclientid=%sgameid=%stype=%s-reports.example-api",
                r.param("userid"), r.param("accused_userid"), r.param("clientid"), r.param("gameid"), r.param("type")));
        if (!"api.reportUser".equals(r.param("act"))) {
            reply.addProperty("retcode", -1);
            reply.addProperty("retmsg", "unknown act");
        } else if (!sign.equals(r.param("sign"))) {
            reply.addProperty("retcode", -2);
            reply.addProperty("retmsg", "sign error");
        } else {
            reply.addProperty("retcode", 1);
            reply.addProperty("retmsg", "reported");
        }
        return Reply.json(reply.toString());
    }

    private static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, d));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
