/*
 * Pairs each request event published by GameUtil with its result event. The request handlers only
 * store the caller's callback in a field; the matching _BACK handler later reads that field and
 * turns the message text into a state code. getIns must run before GameUtil publishes, because
 * init makes the subscriptions and requests on names without observers are dropped. There is one
 * field per kind of request, so only the most recent caller of each kind gets the result.
 */
package com.alritra.gamesdk.gameutil;

import com.alritra.gamesdk.api.SDKCallBack;
import com.alritra.gamesdk.event.EventBus;
import com.alritra.gamesdk.event.EventHandler;
import com.alritra.gamesdk.gameutil.model.GameUtilModel;
import com.alritra.gamesdk.util.SDKLog;

public class GameUtilCallBack {

	private static GameUtilCallBack ins = null;

	public static GameUtilCallBack getIns() {
		if (ins == null) {
			ins = new GameUtilCallBack();
			ins.init();
		}
		return ins;
	}

	private SDKCallBack.UserInfo setUserInfoCallback;

	/**
	 * Shared by all three picture uploads, so the latest of the pre-head, native-head or
	 * life-picture calls receives the result.
	 */
	private static SDKCallBack.UserInfo upLoadPicCallBack = null;

	private SDKCallBack.UserInfo getUserInfoCallback = null;

	private SDKCallBack.Weixin weixinShareCallback = null;

	private void init() {
		// All subscriptions here use the main-thread overload, so each handler runs on the main
		// thread after the publish that triggered it.
		EventBus.subscribe("NET_SET_USERINFO", new EventHandler() {

					@Override
					public void call(Object data) {
						GameUtilModel.USERINFO userinfo = (GameUtilModel.USERINFO) data;
						setUserInfoCallback = userinfo.callback;
					}

				});
		EventBus.subscribe("NET_SET_USERINFO_WEIXIN", new EventHandler<GameUtilModel.USERINFO>() {
			@Override
			public void call(GameUtilModel.USERINFO userinfo) {
				setUserInfoCallback = userinfo.callback;
			}
		});

		// A message containing "error" or starting with "exception" yields -1, and any other
		// message yields 0; for example, "exception: timeout" gives -1. Nothing happens unless a
		// request stored a callback first.
		EventBus.subscribe("NET_SET_USERINFO_BACK", new EventHandler<String>() {

			@Override
			public void call(String message) {
				if (setUserInfoCallback != null) {
					if (message.contains("error") || message.startsWith("exception")) {
						setUserInfoCallback.callback(-1, message);
					} else {
						setUserInfoCallback.callback(0, message);
					}
				}
			}

		});

		EventBus.subscribe("NET_POST_PREHEAD", new EventHandler<GameUtilModel.PIC>() {

			@Override
			public void call(GameUtilModel.PIC pic) {
				upLoadPicCallBack = pic.uploadCallBack;
			}

		});

		EventBus.subscribe("NET_POST_NATIVE_HEAD", new EventHandler<GameUtilModel.PIC>() {

			@Override
			public void call(GameUtilModel.PIC pic) {
				upLoadPicCallBack = pic.uploadCallBack;
			}

		});

		EventBus.subscribe("NET_POST_LIFE_PIC", new EventHandler<GameUtilModel.PIC>() {

			@Override
			public void call(GameUtilModel.PIC pic) {
				upLoadPicCallBack = pic.uploadCallBack;
			}

		});

		EventBus.subscribe("NET_POST_PIC_BACK", new EventHandler<String>() {

			@Override
			public void call(String message) {
				SDKLog.d("post pic msg back====>" + message);
				// Here "exception" may appear anywhere in the message, and failure is reported as
				// 1 rather than -1; for example, "upload error" gives callback(1, ...).
				if (message.contains("error") || message.contains("exception")) {
					upLoadPicCallBack.callback(1, message);
				} else {
					upLoadPicCallBack.callback(0, message);
				}
			}

		});

		EventBus.subscribe("NET_GET_USERINFO", new EventHandler() {

					@Override
					public void call(Object data) {
						getUserInfoCallback = (SDKCallBack.UserInfo) data;

					}

				});

		EventBus.subscribe("NET_GET_USERINFO_BACK", new EventHandler<String>() {

			@Override
			public void call(String message) {
				if (getUserInfoCallback != null) {
					// Only a leading "exception" counts as failure (state 1). A message that
					// merely contains "error" is reported as success.
					if (message.startsWith("exception")) {
						getUserInfoCallback.callback(1, message);
					} else {
						getUserInfoCallback.callback(0, message);
					}
				}
			}

		});

	}

}
