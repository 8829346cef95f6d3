/*
 * Used as a map step with a LoadingTransformer: on each reply it dismisses that transformer's
 * loading dialog and converts the Gson JsonObject to an org.json JSONObject by re-parsing its
 * text.
 */
package com.alritra.gamesdk.android;

import com.google.gson.JsonObject;

import com.alritra.gamesdk.util.SDKLog;

import org.json.JSONException;
import org.json.JSONObject;

import rx.functions.Func1;

/**
 * Turns a reply into an org.json object once it has come, and closes the transformer's loading
 * dialog. A reply that is no JSON object gives null, which the transformer drops.
 */
final class ResponseMapper implements Func1<JsonObject, JSONObject> {
    private final LoadingTransformer transformer;

    ResponseMapper(LoadingTransformer transformer) {
        this.transformer = transformer;
    }

    @Override
    public JSONObject call(JsonObject json) {
        // Dismissed first, so the dialog closes even when the reply is null or fails to parse.
        TyTransformer.dismissLoading(transformer.loading);
        try {
            return json == null ? null : new JSONObject(json.toString());
        } catch (JSONException e) {
            SDKLog.e("reply is no JSON object", e);
            return null;
        }
    }
}
