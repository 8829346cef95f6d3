/*
 * Bridges game-side requests to the SDK and platform utilities, and reports outcomes back to
 * script through SDKResponseCallback.onCallJSFunction as JSON built with JsonWrapper. init must
 * store a context before initSdk runs, because initSdk casts that stored context to GameActivity.
 * SDKExit and complainUser turn asynchronous SDK callback results into response commands.
 * reportInstantLog packs its arguments into a Bundle under fixed keys.
 */
package com.alritra.libs.sdk;

import android.content.Context;
import android.os.Bundle;

import com.alritra.framework.util.Log;
import com.alritra.framework.util.SystemInfo;
import com.alritra.gamesdk.api.SDKAPI;
import com.alritra.gamesdk.api.SDKCallBack;
import com.alritra.gamesdk.api.AlriTra;
import com.alritra.gamesdk.gameutil.GameUtil;
import com.alritra.gamesdk.util.Http;
import com.alritra.main.GameActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class SDKDelegate {
	static final String TAG = SDKDelegate.class.getSimpleName();

	/**
	 * Set by init and read only by initSdk. A Context of any class other than GameActivity makes
	 * that cast throw, and the exception is caught there.
	 */
	private static Context context_ = null;

	public static void SDKExit(String uiStyle){
		SDKAPI.getIns().exit(uiStyle, new SDKCallBack.Exit() {
			
			@Override
			public void callback(int result) {
				// Result 0 maps to user_click_exit_in_sdk and 1 to user_click_alritra_exit_in_sdk;
				// any other code sends nothing to script.
				switch (result) {
				case 0:
					//用户在SDK中点击退出游戏按钮
					JsonWrapper wrapper0 = new JsonWrapper();
					try {
						wrapper0.setCmd(SDKResponseCallback.SDKResponseType.user_click_exit_in_sdk);
						SDKResponseCallback.onCallJSFunction(wrapper0.getJsonStr());
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				case 1:
					//用户在SDK中点击退出大厅按钮
					JsonWrapper wrapper1 = new JsonWrapper();
					try {
						wrapper1.setCmd(SDKResponseCallback.SDKResponseType.user_click_alritra_exit_in_sdk);
						SDKResponseCallback.onCallJSFunction(wrapper1.getJsonStr());
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				default:
					break;
				}
			}
		});

	}

    /**
    * 投诉
    */
    public static void complainUser(String userId,String type){
	   Log.d(TAG, "complainUser userId:"+userId+" and type:"+type);
	   GameUtil.getIns().reportUser(userId,type,new SDKCallBack.UserInfo() {
		@Override
		public void callback(int result, String jsonStr) {
			// Only result 1 counts as success. Both branches read the same reportuserid and info
			// fields and differ only in cmd. If the parsed response has no "result" object,
			// getJSONObject throws JSONException, which is printed, and no response reaches
			// script.
			if(1 == result){
	   			Log.d(TAG,"投诉成功："+jsonStr);
	   			JsonWrapper wrapper = new JsonWrapper(); 
	   			try {
	   				wrapper.setCmd(SDKResponseCallback.SDKResponseType.complain_the_other_user_succ);
					JSONObject resultJson = Http.parseJson(jsonStr).getJSONObject("result");
					wrapper.set("reportUserId", resultJson.optString("reportuserid"));
					wrapper.set("info", resultJson.optString("info"));
					SDKResponseCallback.onCallJSFunction(wrapper.getJsonStr());
				} catch (JSONException e) {
					e.printStackTrace();
				}
	   		}else{
	   			Log.d(TAG,"投诉失败："+jsonStr);
	   			JsonWrapper wrapper = new JsonWrapper();
	   			try {
	   				wrapper.setCmd(SDKResponseCallback.SDKResponseType.complain_the_other_user_fail);
	   				JSONObject resultJson = Http.parseJson(jsonStr).getJSONObject("result");
					wrapper.set("reportUserId", resultJson.optString("reportuserid"));
					wrapper.set("info", resultJson.optString("info"));
					SDKResponseCallback.onCallJSFunction(wrapper.getJsonStr());
				} catch (JSONException e) {
					e.printStackTrace();
				}
	   		}

		}
	});	   
   }
	public static void init(Context ctx) {
		context_ = ctx;
	}
	public static void initSdk(String sdk_url, int mode) {
		// 初始化SDK
		try {
			JSONObject gameConfig = SystemInfo.getInstance().getGameConfigJson();
			String clientId = gameConfig.getString("clientId");
			int gameId = gameConfig.getInt("gameId");
			// The literal "default" selects sdk_url from the game config; any other value is
			// passed to the SDK unchanged.
			if ("default".equals(sdk_url)) {
				sdk_url = gameConfig.getString("sdk_url");
			}
			Log.d(TAG, "clientId = " + clientId);
			Log.d(TAG, "gameId = " + gameId);
			Log.d(TAG, "loginUrl = " + sdk_url);
			GameActivity act = (GameActivity) context_;
			SDKAPI.getIns().init(act, gameId, clientId, sdk_url);

			// Only mode 1 enables light mode; any other value skips this call.
			if (mode == 1) {
				// 开启SDK轻模式
				SDKAPI.getIns().lightModeEnable();
			}

		} catch (Exception e) {
			// Missing config keys, a context of the wrong class and SDK init errors all end here,
			// so initialisation stops with only a printed stack trace.
			e.printStackTrace();
		}
	}

	public static void reportInstantLog(String logReportUrl, String clientId,
			int userId, int gameId, String uuid, String time,
			String eventId, String detail, int diamond, int coin, int k1, int k2, int k3, int k4) {
		// The receiver sees only generic positional keys: diamond goes to param1, coin to param2,
		// and k1..k4 to param3..param6.
		Bundle params = new Bundle();
		params.putString("clientid", clientId);
		params.putInt("userid", userId);
		params.putInt("gameid", gameId);
		params.putString("uuid", uuid);
		params.putString("time", time);
		params.putString("eventid", eventId);
		params.putString("detail", detail);
		params.putInt("param1", diamond);
		params.putInt("param2", coin);
		params.putInt("param3", k1);
		params.putInt("param4", k2);
		params.putInt("param5", k3);
		params.putInt("param6", k4);
		Log.d(TAG, "logreporturl in SDKActionWrapper sever = " + logReportUrl
				+ " and params = " + params.toString());
		AlriTra.reportRealLog(logReportUrl, params);
	}
	
	public static void reportUserAction(String clientId, String action) {
		
	}
}
