/*
 * Game-facing entry points for profile, avatar, friend and report features, which hand the actual
 * work to other parts of the SDK. Profile and picture calls pack their arguments and callback into
 * a GameUtilModel object and publish it on an EventBus name; GameUtilCallBack keeps the callback
 * until the matching result event arrives. Friend calls build a NETWORK request from the
 * SDKWrapper session fields, a server URL and a callback that maps the JSON reply to state 0 or 1,
 * then publish it on NET_SEND_PARAM. reportUser alone sends its request directly through
 * Util.sendMsg, with an MD5 sign.
 */
package com.alritra.gamesdk.gameutil;

import android.os.Bundle;

import com.google.gson.Gson;
import com.alritra.gamesdk.api.SDKCallBack;
import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.event.EventBus;
import com.alritra.gamesdk.gameutil.model.FriendResult;
import com.alritra.gamesdk.gameutil.model.GameUtilModel;
import com.alritra.gamesdk.util.MD5Util;
import com.alritra.gamesdk.util.Util;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

import org.json.JSONException;
import org.json.JSONObject;

public class GameUtil {

	private static GameUtil gameUtil = null;

	/**
	 * Lazily creates the single instance on first call; the class holds no other state.
	 */
	public static GameUtil getIns() {
		if (gameUtil == null) {
			gameUtil = new GameUtil();
		}
		return gameUtil;
	}



	public void setUserInfo(String userName,
			String userTruename, String userAddr, String userIdcardno,
			String userPhonenumber, String userSex, String platform, SDKCallBack.UserInfo callback) {

		GameUtilModel.USERINFO userinfo = new GameUtilModel.USERINFO();
		userinfo.platform = platform;
		userinfo.name = userName;
		userinfo.trueName = userTruename;
		userinfo.address = userAddr;
		userinfo.idcardno = userIdcardno;
		userinfo.phoneNumber = userPhonenumber;
		userinfo.sex = userSex;
		userinfo.callback = callback;

		// The weixin platform gets its own event name, which GameUtilCallBack also listens to, so
		// either route stores the callback.
		if (platform != null && "weixin".equals(platform)) {
			EventBus.publish("NET_SET_USERINFO_WEIXIN", userinfo);
		} else {
			EventBus.publish("NET_SET_USERINFO", userinfo);
		}
	}

	public void upLoadPreHead(String url, SDKCallBack.UserInfo uploadCallBack) {
		GameUtilModel.PIC pic = new GameUtilModel.PIC();
		pic.headURL = url;
		pic.uploadCallBack = uploadCallBack;
		// An event published on a name whose PublishSubject has no observers is only logged and
		// dropped. The subscribers of this name, such as GameUtilCallBack, must therefore be in
		// place before this call.
		EventBus.publish("NET_POST_PREHEAD", pic);
	}

	public void upLoadNativeHead(String path,
			SDKCallBack.UserInfo uploadCallBack) {
		GameUtilModel.PIC pic = new GameUtilModel.PIC();
		pic.headPath = path;
		pic.uploadCallBack = uploadCallBack;
		EventBus.publish("NET_POST_NATIVE_HEAD", pic);
	}

	public void upLoadLifePic(String path, SDKCallBack.UserInfo info) {
		GameUtilModel.PIC pic = new GameUtilModel.PIC();
		pic.headPath = path;
		pic.uploadCallBack = info;
		EventBus.publish("NET_POST_LIFE_PIC", pic);
	}

	public void getUserInfo(SDKCallBack.UserInfo info) {
		// The callback itself is the payload. GameUtilCallBack stores it and answers it when
		// NET_GET_USERINFO_BACK arrives.
		EventBus.publish("NET_GET_USERINFO", info);

	}


	public void inviteFriend() {
	}

	public void showCSWithParent(SDKCallBack.UserInfo info) {
	}

	public void showService(String url, SDKCallBack.UserInfo callback) {
		GameUtilModel.SERVICE service = new GameUtilModel.SERVICE();
		service.url = url;
		service.callback = callback;
		EventBus.publish("VIEW_SHOW_SERVICE", service);
	}

	/**
	 * 从服务端获取关系记录列表
	 */
	public void getFriendList(SDKCallBack.UserInfo callback) {
		GameUtilModel.NETWORK network = new GameUtilModel.NETWORK();

		// These four session fields are read from SDKWrapper at call time, and every friend
		// request sends the same four.
		Bundle alriTraParams = new Bundle();
		alriTraParams.putString("authorCode", SDKWrapper.getInstance().getAuthCode());
		alriTraParams.putString("userId", SDKWrapper.getInstance().getUid());
		alriTraParams.putString("clientId", SDKWrapper.getInstance().getClientId());
		alriTraParams.putString("appId", SDKWrapper.getInstance().getAppId());
		network.sendParams = alriTraParams;

		network.url = SDKWrapper.getInstance().getServer() + "/open/v3/friend/getFriendList";

		// Gson parses the reply into FriendResult, and the transport's own state argument is not
		// consulted. A null parse result (for a null or empty response) or a missing result object
		// gives state 1; result code 0 gives state 0 and any other code gives 1. For example, a
		// reply with result code 1001 reaches the caller as callback(1, response). The raw
		// response is passed through in every case.
		network.callback = new SDKCallBack.Login() {
			@Override
			public void callback(int state, String response) {
				FriendResult result = new Gson().fromJson(response, FriendResult.class);
				if (result == null || result.getResult() == null) {
					callback.callback(1, response);
					return;
				}

				if (result.getResult().getCode() == 0) {
					callback.callback(0, response);
				} else {
					callback.callback(1, response);
				}
			}
		};

		// The request only goes out if a handler subscribed to NET_SEND_PARAM picks it up and
		// invokes network.callback.
		EventBus.publish("NET_SEND_PARAM", network);
	}

	public void getFriendListContact(SDKCallBack.UserInfo info) {

	}

	public void inviteContact(SDKCallBack.UserInfo info) {

	}

	public void getRank(String type, String start, String end,SDKCallBack.UserInfo info) {

	}

	public void getFriendRequestList(SDKCallBack.UserInfo info) {

	}

	public void reportLBS(SDKCallBack.UserInfo info) {

	}

	public void getFriendListNearby(SDKCallBack.UserInfo info) {

	}
	/**
	 * 添加好友
	 */
	public void addFriend(String friendUid, SDKCallBack.UserInfo callback) {
		GameUtilModel.NETWORK network = new GameUtilModel.NETWORK();

		Bundle alriTraParams = new Bundle();
		alriTraParams.putString("authorCode", SDKWrapper.getInstance().getAuthCode());
		alriTraParams.putString("userId", SDKWrapper.getInstance().getUid());
		alriTraParams.putString("clientId", SDKWrapper.getInstance().getClientId());
		alriTraParams.putString("appId", SDKWrapper.getInstance().getAppId());
		// friend_uid names the target user; apart from that field and the URL, the request matches
		// getFriendList.
		alriTraParams.putString("friend_uid", friendUid);
		network.sendParams = alriTraParams;

		network.url = SDKWrapper.getInstance().getServer() + "/open/v3/friend/addFriend";

		network.callback = new SDKCallBack.Login() {
			@Override
			public void callback(int state, String response) {
				FriendResult result = new Gson().fromJson(response, FriendResult.class);
				if (result == null || result.getResult() == null) {
					callback.callback(1, response);
					return;
				}

				if (result.getResult().getCode() == 0) {
					callback.callback(0, response);
				} else {
					callback.callback(1, response);
				}
			}
		};

		EventBus.publish("NET_SEND_PARAM", network);
	}

	public void confirmFriendRequest(String friendUid,int isAgree, SDKCallBack.UserInfo callback) {
		GameUtilModel.NETWORK network = new GameUtilModel.NETWORK();

		Bundle alriTraParams = new Bundle();
		alriTraParams.putString("authorCode", SDKWrapper.getInstance().getAuthCode());
		alriTraParams.putString("userId", SDKWrapper.getInstance().getUid());
		alriTraParams.putString("clientId", SDKWrapper.getInstance().getClientId());
		alriTraParams.putString("appId", SDKWrapper.getInstance().getAppId());
		alriTraParams.putString("friend_uid", friendUid);
		// isAgree is sent as its decimal string, so 1 becomes "1".
		alriTraParams.putString("is_agree", isAgree+"");
		network.sendParams = alriTraParams;

		network.url = SDKWrapper.getInstance().getServer() + "/open/v3/friend/confirmFriend";

		network.callback = new SDKCallBack.Login() {
			@Override
			public void callback(int state, String response) {
				FriendResult result = new Gson().fromJson(response, FriendResult.class);
				if (result == null || result.getResult() == null) {
					callback.callback(1, response);
					return;
				}

				if (result.getResult().getCode() == 0) {
					callback.callback(0, response);
				} else {
					callback.callback(1, response);
				}
			}
		};

		EventBus.publish("NET_SEND_PARAM", network);
	}
	/**
	 * 删除好友
	 */
	public void deleteFriend(String friendUid,SDKCallBack.UserInfo callback) {
		GameUtilModel.NETWORK network = new GameUtilModel.NETWORK();

		Bundle alriTraParams = new Bundle();
		alriTraParams.putString("authorCode", SDKWrapper.getInstance().getAuthCode());
		alriTraParams.putString("userId", SDKWrapper.getInstance().getUid());
		alriTraParams.putString("clientId", SDKWrapper.getInstance().getClientId());
		alriTraParams.putString("appId", SDKWrapper.getInstance().getAppId());
		alriTraParams.putString("friend_uid", friendUid);
		network.sendParams = alriTraParams;

		network.url = SDKWrapper.getInstance().getServer() + "/open/v3/friend/delFriend";

		network.callback = new SDKCallBack.Login() {
			@Override
			public void callback(int state, String response) {
				FriendResult result = new Gson().fromJson(response, FriendResult.class);
				if (result == null || result.getResult() == null) {
					callback.callback(1, response);
					return;
				}

				if (result.getResult().getCode() == 0) {
					callback.callback(0, response);
				} else {
					callback.callback(1, response);
				}
			}
		};

		EventBus.publish("NET_SEND_PARAM", network);
	}


	public void setPassword(SDKCallBack.UserInfo info) {

	}
	/**
	 * 上报举报的目标用户信息
	 */
	public void reportUser(final String reportuserid, String contenttype, final SDKCallBack.UserInfo userInfo) {
		// The sign is the MD5 of a fixed template filled, in order, with the caller's uid, the
		// reported user id, the client id, the app id and the report type. These are the same
		// values sent below as userid, accused_userid, clientid, gameid and type.
		String sge = String.format("reports.example-api-userid=%saccused_userid=%sclientid=%sgameid=%stype=%s-reports.example-api",
				 SDKWrapper.getInstance().getUid(), // 用户id   被举报人id    客户端id    游戏id    举报类型
				reportuserid, SDKWrapper.getInstance().getClientId(), SDKWrapper.getInstance().getAppId(), contenttype);
		sge = MD5Util.MD5(sge);
		Bundle params = new Bundle();
		params.putString("act", "api.reportUser");
		params.putString("userid", SDKWrapper.getInstance().getUid());
		params.putString("clientid", SDKWrapper.getInstance().getClientId());
		params.putString("gameid", SDKWrapper.getInstance().getAppId());
		params.putString("accused_userid", reportuserid);
		params.putString("type", contenttype);
		params.putString("sign",sge);

		// Each transport exception reaches the caller as state -1, with the exception text as the
		// message.
		Util.RequestListener requestListener = new Util.RequestListener() {
			@Override
			public void onMalformedURLException(MalformedURLException e) {
				userInfo.callback(-1, e.toString());
			}

			@Override
			public void onIOException(IOException e) {
				userInfo.callback(-1, e.toString());
			}

			@Override
			public void onFileNotFoundException(FileNotFoundException e) {
				userInfo.callback(-1, e.toString());
			}


			@Override
			public void onComplete(String url,String response) {
				//封装返回数据
				try {

					// The server's retcode and retmsg are rewrapped as
					// {"result":{"code","info","reportuserid"}}, and retcode is also passed as the
					// state. A missing retcode reads as 0 and a missing retmsg as an empty string.
					// For example, retcode 2 with retmsg "dup" gives callback(2,
					// {"result":{"code":2,"info":"dup","reportuserid":...}}).
					JSONObject re = new JSONObject(response);
					int retcode = re.optInt("retcode");
					String retinfo = re.optString("retmsg");
					JSONObject jasonObject = new JSONObject();
					JSONObject jsonObject2 = new JSONObject();
					jsonObject2.put("code", retcode);
					jsonObject2.put("info", retinfo);
					jsonObject2.put("reportuserid", reportuserid);

					jasonObject.put("result", jsonObject2);

					userInfo.callback(retcode, jasonObject.toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		};

		Util.sendMsg("http://reports.example", params, false,
				requestListener, null);
	}

	public void reportRealLog(String logType, Bundle param) {

	}
}
