/*
 * Turns SDK event-bus requests into HTTP calls through one lazily created instance that subscribes
 * its handlers to seven event names. Picture requests are checked, shrunk and Base64-encoded
 * before upload. User-info requests and picture uploads go through a Retrofit service built from
 * the SDKWrapper's Retrofit, sending the wrapper's app id, client id, auth code and uid. Their
 * results come back as events: pictures on NET_POST_PIC_BACK, user info on NET_SET_USERINFO_BACK
 * or NET_GET_USERINFO_BACK, carrying the response JSON string or an "exception："-prefixed message.
 * Generic parameter requests go through Util.sendMsg and answer on the request's own callback.
 */
package com.alritra.gamesdk.gameutil;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.event.EventBus;
import com.alritra.gamesdk.event.EventHandler;
import com.alritra.gamesdk.gameutil.model.GameUtilModel;
import com.alritra.gamesdk.util.Base64;
import com.alritra.gamesdk.util.BitmapUtil;
import com.alritra.gamesdk.util.SDKLog;
import com.alritra.gamesdk.util.SDKValid;
import com.alritra.gamesdk.util.Util;
import com.alritra.gamesdk.util.WXUtil;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

public class GameUtilManager {

	private GameUtilService gameUtilService = null;

	private static GameUtilManager gameUtilManager = null;

	private SDKWrapper sdkWrapper = null;

	public static final String PIC_URL = "PIC_URL";

	/* 本地图片的路径 */
	public static final String PIC_HEAD_PATH = "PIC_HEAD_PATH";

	/**
	 * Creates the instance on the first call and runs init on it, so the subscriptions below are
	 * registered once for that instance; later calls return the same object.
	 */
	public static GameUtilManager getIns() {

		if (null == gameUtilManager) {
			gameUtilManager = new GameUtilManager();
			gameUtilManager.init();
		}

		return gameUtilManager;
	}

	private void init() {
		sdkWrapper = SDKWrapper.getInstance();
		// The handlers read gameUtilService when they run, so replacing it in refreshApi affects
		// every later request.
		gameUtilService = sdkWrapper.getRetrofit().create(GameUtilService.class);

		EventBus.subscribe("NET_POST_LIFE_PIC", onPostLifePic);
		EventBus.subscribe("NET_POST_PREHEAD", onPostPreHead);
		EventBus.subscribe("NET_POST_NATIVE_HEAD", onPostNativeHead);
		EventBus.subscribe("NET_SEND_PARAM", onSendParams);
		EventBus.subscribe("NET_SET_USERINFO", onSetUserInfo);
		// Both user-info events share one handler, so a WEIXIN request sends the same fields and
		// replies on the same event.
		EventBus.subscribe("NET_SET_USERINFO_WEIXIN", onSetUserInfo);
		EventBus.subscribe("NET_GET_USERINFO", onGetUserInfo);
	}

	/**
	 * Rebuilds the service from the current SDKWrapper; the event subscriptions are left as they
	 * are.
	 */
	public void refreshApi() {
		sdkWrapper = SDKWrapper.getInstance();
		gameUtilService = sdkWrapper.getRetrofit().create(GameUtilService.class);
	}

	EventHandler<GameUtilModel.USERINFO> onSetUserInfo = new EventHandler<GameUtilModel.USERINFO>() {
		@Override
		public void call(GameUtilModel.USERINFO o) {
			setUserInfo(o);
		}
	};

	EventHandler<Object> onGetUserInfo = new EventHandler<Object>() {

		@Override
		public void call(Object o) {
			getUserInfo();
		}
	};

	// 上传生活照
	EventHandler<GameUtilModel.PIC> onPostLifePic = new EventHandler<GameUtilModel.PIC>() {
		@Override
		public void call(GameUtilModel.PIC o) {

			String strPicPath = o.headPath;

			if (!SDKValid.IsValidString(strPicPath)) {
				// A check failure answers on the request's uploadCallBack with code 1, while the
				// network result is published as an event, so a caller has to listen to both.
				o.uploadCallBack.callback(1, "图片不存在,无法上传!");
				return;
			}

			// Null means the file could not be decoded at the size given by the 400 and 300
			// arguments.
			Bitmap b = WXUtil.extractThumbNail(strPicPath, 400, 300, false);
			if (b == null) {
				o.uploadCallBack.callback(1, "图片不存在,无法上传!");
				return;
			}

			byte[] b1 = WXUtil.bmpToByteArray(b, false);
			String strHead = Base64.encode(b1);

			// subscribeOn runs the request on the io scheduler; there is no observeOn, so the
			// handlers below publish from whichever thread delivers the result.
			gameUtilService.upLoadLifePic(sdkWrapper.getAppId(), sdkWrapper.getClientId(), sdkWrapper.getAuthCode(),
					sdkWrapper.getUid(), strHead).subscribeOn(rx.schedulers.Schedulers.io())
					.subscribe(new EventHandler<JsonObject>() {
						@Override
						public void call(JsonObject model) {
							SDKLog.d("JSON====>" + model.toString());
							EventBus.publish("NET_POST_PIC_BACK", model.toString());
						}
					}, new EventHandler<Throwable>() {
						@Override
						public void call(Throwable throwable) {
							// The fullwidth colon belongs to the "exception：" prefix that lets
							// listeners tell a failure from a JSON reply.
							EventBus.publish("NET_POST_PIC_BACK", "exception：" + throwable.toString());
						}
					});
		}
	};

	// 上传预设自定义头像前缀URL
	EventHandler<GameUtilModel.PIC> onPostPreHead = new EventHandler<GameUtilModel.PIC>() {
		@Override
		public void call(GameUtilModel.PIC o) {
			// An empty URL is only logged: no callback runs and no event is published, so the
			// caller gets no reply.
			if (TextUtils.isEmpty(o.headURL)) {
				SDKLog.e("自定义URL为空!检查!");
			} else {
				gameUtilService.uploadPreHead(sdkWrapper.getAppId(), sdkWrapper.getClientId(), sdkWrapper.getAuthCode(),
						sdkWrapper.getUid(), o.headURL).subscribeOn(rx.schedulers.Schedulers.io())
						.subscribe(new EventHandler<JsonObject>() {
							@Override
							public void call(JsonObject model) {
								SDKLog.d("JSON====>" + model.toString());
								EventBus.publish("NET_POST_PIC_BACK", model.toString());
							}
						}, new EventHandler<Throwable>() {
							@Override
							public void call(Throwable throwable) {
								EventBus.publish("NET_POST_PIC_BACK", "exception：" + throwable.toString());
							}
						});

			}
		}
	};

	// 上传自定义头像
	EventHandler<GameUtilModel.PIC> onPostNativeHead = new EventHandler<GameUtilModel.PIC>() {
		@Override
		public void call(GameUtilModel.PIC o) {
			// 上传自定义头像，保证图片小于5K， 宽高：128*128

			Bitmap bitmap = BitmapUtil.zipBitmap(o.headPath, 128, 128);

			if (null == bitmap) {
				o.uploadCallBack.callback(1, "decode bitmap file failed.");
				return;
			}

			SDKLog.i("encode bitmap to string. size[width:" + bitmap.getWidth() + ", height:"
					+ bitmap.getHeight()+ "]");

			// JPEG quality starts at full and drops by 15 on each pass until the encoded image
			// fits the limit below.
			int qualty = 100;
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.JPEG, qualty, baos);

			byte[] data = baos.toByteArray();
			SDKLog.i((data.length / 1024) + "k");

			// Integer division puts the limit at 5120 bytes: 6000 bytes gives 5 and compresses
			// again, while 5000 gives 4 and stops.
			while (data.length / 1024 > 4) {
				// reset drops the previous attempt; without it the new JPEG would be appended to
				// the old bytes and the size could only grow.
				baos.reset();
				qualty -= 15;
				// Quality goes 100, 85, 70, 55, 40, 25, 10; the next step is -5, so an image still
				// too large after those seven encodings is rejected with code 1.
				if (qualty <= 0) {
					o.uploadCallBack.callback(1, "见鬼了，图片压缩有问题。");
					return;
				}

				bitmap.compress(Bitmap.CompressFormat.JPEG, qualty, baos);
				data = baos.toByteArray();
				SDKLog.i((data.length / 1024) + "k");
			}

			String strHead = Base64.encode(data);

			gameUtilService.uploadHead(sdkWrapper.getAppId(), sdkWrapper.getClientId(), sdkWrapper.getAuthCode(),
					sdkWrapper.getUid(), strHead).subscribeOn(rx.schedulers.Schedulers.io())
					.subscribe(new EventHandler<JsonObject>() {
						@Override
						public void call(JsonObject model) {
							SDKLog.d("JSON====>" + model.toString());
							EventBus.publish("NET_POST_PIC_BACK", model.toString());
						}
					}, new EventHandler<Throwable>() {
						@Override
						public void call(Throwable throwable) {
							EventBus.publish("NET_POST_PIC_BACK", "exception：" + throwable.toString());
						}
					});

		}
	};

	// 通用参数上传接口
	EventHandler<GameUtilModel.NETWORK> onSendParams = new EventHandler<GameUtilModel.NETWORK>() {
		@Override
		public void call(final GameUtilModel.NETWORK o) {
			// A null request, or one missing params or URL, is only logged, so o.callback is not
			// called for it.
			if (o == null) {
				SDKLog.e("参数为空!");
			} else {
				if (o.sendParams == null || TextUtils.isEmpty(o.url)) {
					SDKLog.e("发送参数或者URL不合法");
				} else {
					if (TextUtils.isEmpty(o.httpMethod)) {
						// The default is written back into the request object, so the caller sees
						// httpMethod set to GET afterwards.
						o.httpMethod = "GET";
					}

					Util.sendMsg(o.url, o.sendParams, o.isEncrty, new Util.RequestListener() {

						// Each failure (-1) and completion (0) reach o.callback.
						@Override
						public void onIOException(IOException e) {
							o.callback.callback(-1, "网络请求异常!");
						}

						@Override
						public void onFileNotFoundException(FileNotFoundException e) {
							o.callback.callback(-1, "网络请求异常!");
						}

						@Override
						public void onComplete(String url, String response) {
							o.callback.callback(0, response);
						}

						@Override
						public void onMalformedURLException(MalformedURLException e) {
							o.callback.callback(-1, "网络请求异常!");
						}
					}, null, o.httpMethod);
				}
			}

		}
	};

	private void setUserInfo(final GameUtilModel.USERINFO userInfo) {
		// Arguments are positional and start with uid and auth code, the reverse of the upload
		// calls, so they must keep the order the service method declares.
		gameUtilService.setUserInfo(sdkWrapper.getUid(), sdkWrapper.getAuthCode(), sdkWrapper.getClientId(), sdkWrapper.getAppId(),userInfo.platform,
				userInfo.name, userInfo.sex, userInfo.trueName, userInfo.phoneNumber, userInfo.idcardno,
				userInfo.address, userInfo.headurl).subscribeOn(rx.schedulers.Schedulers.io())
				.subscribe(new EventHandler<JsonObject>() {
					@Override
					public void call(JsonObject model) {
						SDKLog.d("JSON====>" + model.toString());
						// openId is not sent to the server; it is added to the response JSON so
						// listeners of NET_SET_USERINFO_BACK receive it.
						if(!TextUtils.isEmpty(userInfo.openId)){
							model.addProperty("openId",userInfo.openId);
						}
						EventBus.publish("NET_SET_USERINFO_BACK", model.toString());
					}
				}, new EventHandler<Throwable>() {
					@Override
					public void call(Throwable throwable) {
						// Failures are printed and published to NET_SET_USERINFO_BACK with the
						// "exception：" prefix.
						throwable.printStackTrace();
						EventBus.publish("NET_SET_USERINFO_BACK", "exception：" + throwable.toString());
					}
				});
	}

	private void getUserInfo() {
		// Takes no request data; it only sends the identity values held by sdkWrapper.
		gameUtilService.getUserInfo(sdkWrapper.getUid(), sdkWrapper.getAuthCode(), sdkWrapper.getClientId(), sdkWrapper.getAppId()).subscribeOn(rx.schedulers.Schedulers.io())
				.subscribe(new EventHandler<JsonObject>() {
					@Override
					public void call(JsonObject model) {
						SDKLog.d("JSON====>" + model.toString());
						EventBus.publish("NET_GET_USERINFO_BACK", model.toString());
					}
				}, new EventHandler<Throwable>() {
					@Override
					public void call(Throwable throwable) {
						// As with setUserInfo, failures are published to NET_GET_USERINFO_BACK
						// with the "exception：" prefix.
						throwable.printStackTrace();
						EventBus.publish("NET_GET_USERINFO_BACK", "exception：" + throwable.toString());
					}
				});
	}

}
