/*
 * Receives WeChat SDK callbacks. The activity builds an IWXAPI with the app id currently held by
 * WeixinShare and hands each incoming intent to it, and the SDK then calls back onReq or onResp on
 * this handler. Authorization responses are only logged. Every other response is treated as a
 * share result: it is shown as a toast, its error code is forwarded to SDKCallBacks, and then the
 * activity closes.
 */
package com.callenia.ty.kr.official.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.alritra.gamecenter.android.third.WeixinShare;
import com.alritra.gamesdk.api.SDKCallBacks;
import com.alritra.gamesdk.util.SDKLog;
import com.alritra.gamesdk.util.SDKToast;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	private IWXAPI api;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		api = WXAPIFactory.createWXAPI(this,
				WeixinShare.getInstance().getCurrentWxAppId(), false);
		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replacing the stored intent keeps getIntent in step with the intent just handled when
		// the activity is reused.
		this.setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq baseReq) {
	}

	@Override
	public void onResp(BaseResp resp) {
		if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
			SDKLog.i("授权！！");
		} else {
			SDKLog.i("分享！！");
			onRespShare(resp);
		}
	}

	public void onRespShare(BaseResp resp) {

		Log.i("weixin", "onRespShare errCode=" + resp.errCode);
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
			SDKToast.Toast("微信分享成功");
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			SDKToast.Toast("微信分享取消");
			break;
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			SDKToast.Toast("微信分享发送被拒绝");
			break;
		default:
			SDKToast.Toast("微信分享发送返回");
			break;
		}
		SDKCallBacks.getIns().onWeixinCallback(resp.errCode);
		finish();
	}

}
