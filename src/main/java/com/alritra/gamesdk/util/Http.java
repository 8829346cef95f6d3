/*
 * Signs request params, parses JSON and passes the IMEI through for the SDK's HTTP code.
 */
package com.alritra.gamesdk.util;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Http {

    /**
     * The request signature the servers check: the MD5 of the params sorted by name and joined
     * as name=value with '&' (a "code" param itself is left out).
     */
    public static String createUrlEncryptCode(Bundle values) {
        List<String> keys = new ArrayList<String>(values.keySet());
        // The signature never covers its own "code" entry, so Util.request can sign first and then
        // add it.
        keys.remove("code");
        Collections.sort(keys);
        StringBuilder sb = new StringBuilder();
        for (String key : keys) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            Object v = values.get(key);
            // Example: {b=2, a=1, code=x} signs "a=1&b=2". Values here are raw, while Util.encode
            // sends them URL-encoded. A null value gives "a=".
            sb.append(key).append('=').append(v == null ? "" : v);
        }
        return MD5Util.MD5(sb.toString());
    }

    public static String getImei() {
        return AlriTraUtil.getIMEI();
    }

    public static JSONObject parseJson(String json) throws JSONException {
        return new JSONObject(json);
    }
}
