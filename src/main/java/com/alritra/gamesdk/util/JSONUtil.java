/*
 * Parses a string as a JSONObject through JSONTokener, printing the stack and returning null on
 * JSONException.
 */
package com.alritra.gamesdk.util;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 类说明 json处理
 * 
 */
public class JSONUtil {

    public static JSONObject parseJson(String str) {
        JSONObject json = null;
        JSONTokener jsonTokener = new JSONTokener(str);

        try {
            json = (JSONObject) jsonTokener.nextValue();

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
