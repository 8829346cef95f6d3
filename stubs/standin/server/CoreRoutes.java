/*
 * Stand-in: part of the plain stand-in for the game SDK's, channel's, statistics' and pay servers,
 * which lets the project's code run here. The game SDK server's endpoints of the SDK's start (login type
 * config) and the BI log server. The core area adds the other game SDK endpoints its jobs call.
 */
package standin.server;

import com.google.gson.JsonObject;

public final class CoreRoutes {
    /** The game SDK server hosts: the game config's sdk_url and the code's default login server. */
    public static final String[] SDK_HOSTS = {"sdk.gameserver.example", "login.gameserver.example"};
    public static final String BI_HOST = "bi-server.example";

    private CoreRoutes() {
    }

    static void register(StubServer s) {
        for (String host : SDK_HOSTS) {
            s.route(host, "/open/v4/sdk/util/login/getLoginType", CoreRoutes::loginType);
        }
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
}
