/*
 * parseResult is empty, so nothing beyond what ResultBase handles is read from the reply.
 */
package com.alritra.gamesdk.data;

import com.alritra.gamesdk.model.response.ResultBase;

import org.json.JSONObject;

/**
 * A reply read only for its envelope (code, info and the whole JSON).
 */
public class ApiResult extends ResultBase<ApiResult> {
    @Override
    protected void parseResult(JSONObject json) {
    }
}
