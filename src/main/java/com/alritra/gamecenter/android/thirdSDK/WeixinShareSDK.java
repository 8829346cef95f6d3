package com.alritra.gamecenter.android.thirdSDK;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.alritra.gamecenter.android.third.WeixinShare;
import com.alritra.gamesdk.event.EventBus;
import com.alritra.gamesdk.event.EventHandler;
import com.alritra.gamesdk.event.data.WeixinShareData;

/**
 * Both share events are subscribed on the first activity creation, before WeixinShare is
 * initialized with that activity. The application-level hooks do nothing.
 */
public class WeixinShareSDK implements SDK {

	private boolean subscribed = false;

	@Override
	public void onActivityCreate(Activity activity) {
		// 微信平台分享链接以及分享图片通道注册 (once: a later activity would share twice)
		if (!subscribed) {
			subscribed = true;
			EventBus.subscribe("WEIXIN_SHARE_URL",
					new EventHandler<WeixinShareData.UrlData>() {

						@Override
						public void call(WeixinShareData.UrlData data) {
							WeixinShare.getInstance().shareUrl(data);

						}
					});

			EventBus.subscribe("WEIXIN_SHARE_PICTURE",
					new EventHandler<WeixinShareData.PicData>() {

						@Override
						public void call(WeixinShareData.PicData data) {
							WeixinShare.getInstance().sharePic(data);

						}
					});
		}
		WeixinShare.getInstance().init(activity);
	}

	@Override
	public void onApplicationCreate(Application activity) {

	}

	@Override
	public void onAttachBaseContext(Context base, Application application) {
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {

	}
}
