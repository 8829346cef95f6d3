/*
 * Parses a server response envelope into cmd, code and info, and hands the envelope's "result"
 * object to a subclass through parseResult. Both parse overloads return this cast to T, so a
 * subclass names itself as T and a call such as new X().parse(text) yields the X. Failures never
 * throw; they set code and info instead.
 */
package com.alritra.gamesdk.model.response;

import android.text.TextUtils;

import com.alritra.gamesdk.util.SDKLog;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class ResultBase<T> {
	private String info = null;
	private String json = null;
	private String cmd = null;
	private int code = 0;

	public String getCmd() {
		return cmd;
	}

	public int getCode() {
		return code;
	}

	public String getInfo() {
		return info;
	}

	public String getJson() {
		return json;
	}

	/**
	 * An empty string sets code -2, and malformed text sets code -1 with the raw JSON in info;
	 * valid text is passed on to parse(JSONObject).
	 */
	public T parse(String json) {

		if (TextUtils.isEmpty(json)) {
			SDKLog.e("json is null");
			code = -2;
			info = "json is null";
		} else {
			this.json = json;
			JSONObject js = null;
			try {
				js = new JSONObject(json);
			} catch (JSONException e) {
				SDKLog.e(e.getLocalizedMessage(), e);
				code = -1;
				info = "网络请求JSON数据异常,JSON=" + json + "\n" + e.getLocalizedMessage();
				return (T) this;
			}
			return parse(js);
		}
		return (T) this;
	}

	public T parse(JSONObject json) {

		if (json == null) {
			SDKLog.e("json is null");
			code = -2;
			info = "json is null";
		} else {
			this.json = json.toString();
			try {
				JSONObject error = json.optJSONObject("error");
				JSONObject result = json.optJSONObject("result");
				cmd = json.optString("cmd");

				if (result != null) {
					code = result.optInt("code");
					info = result.optString("info");
					parseResult(result);
				}

				// error is read after result, so when both are present the error's code and info
				// overwrite the result's, even though parseResult has already run.
				if (error != null) {
					code = error.optInt("code");
					info = error.optString("info");
				}
			} catch (Exception e) {
				SDKLog.e(e.getLocalizedMessage(), e);
				code = -1;
				info = "网络请求JSON数据异常,JSON=" + json + "\n" + e.getLocalizedMessage();
			}
		}
		return (T) this;
	}

	protected abstract void parseResult(JSONObject json);
}
