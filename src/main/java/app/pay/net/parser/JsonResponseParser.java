/*
 * Reads the init data object with optInt and optString, so absent keys give 0 and a null
 * configMessage; e.g. {"code":2} yields code 2, which marks the identity check as required.
 */
package app.pay.net.parser;

import app.pay.http.parser.ResponseParser;
import app.pay.net.model.InitData;

import org.json.JSONObject;

/** Parses the init answer. */
public class JsonResponseParser implements ResponseParser<InitData> {
    @Override
    public InitData parse(JSONObject data) {
        InitData d = new InitData();
        d.needInit = data.optInt("need_init");
        d.code = data.optInt("code");
        d.flagA = data.optInt("flag_a");
        d.flagB = data.optInt("flag_b");
        d.flagC = data.optInt("flag_c");
        d.configMessage = data.optString("config_message", null);
        return d;
    }
}
