/*
 * Wraps one mutable JSONObject so callers can set keys, including the cmd string, and then take
 * its serialized text, which is also logged.
 */
package com.alritra.libs.sdk;

import com.alritra.framework.util.Log;
import com.alritra.libs.sdk.SDKResponseCallback.SDKResponseType;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonWrapper {
    static final String TAG = JsonWrapper.class.getSimpleName(); 
    private JSONObject jsonObj = null;
    public JsonWrapper() {
        jsonObj = new JSONObject();
    }

    /**
     * This can be called repeatedly; each call serializes the current contents and writes them to
     * the info log.
     */
    public String getJsonStr() {
        String str = jsonObj.toString();
        Log.i( TAG, "getJsonStr():"+str);
        return str;
    }

    /**
     * All three set overloads call put in the same way; a later put to the same key overwrites the
     * earlier one.
     */
    public void set( String key, Object value ) throws JSONException {
        jsonObj.put( key, value );
    }

    public void set( String key, JSONArray value ) throws JSONException {
        jsonObj.put( key, value );
    }

    public void set( String key, JSONObject value ) throws JSONException {
        jsonObj.put( key, value );
    }

    /**
     * Calling this again replaces the command, because put overwrites.
     */
    public void setCmd(SDKResponseType sdkResponseType) throws JSONException {
        jsonObj.put("cmd", sdkResponseType.toString());
    }

}
