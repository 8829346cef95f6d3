/*
 * Receives the replies the WeChat client sends back to this app. onCreate builds an IWXAPI for the
 * app id that WeixinShare currently holds and passes it the launching intent. onNewIntent does the
 * same for intents that arrive while the activity is alive. The API then calls onResp: an auth
 * reply is only logged, and any other reply type is handled as a share result, which is shown as a
 * toast, forwarded to SDKCallBacks, and followed by closing the activity.
 */
package com.alritra.main.wxapi;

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

public class WXEntryActivity extends Activity implements IWXAPIEventHandler{
	// IWXAPI 是第三方app和微信通信的openapi接口
    private IWXAPI api;
    
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, WeixinShare.getInstance().getCurrentWxAppId(), false);
        api.handleIntent(getIntent(), this);
	}
	
	@Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent keeps getIntent in step with the reply now being handled,
        // not the one that first launched the activity.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

	@Override
	public void onReq(BaseReq req) {
		//微信客户端请求
	}
	@Override
	public void onResp(BaseResp resp) {

		// Only COMMAND_SENDAUTH counts as auth; every other reply type takes the share path.
		if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH){//授权回调
            SDKLog.i("授权！！");
	    } else {                        //分享回调
            SDKLog.i("分享！！");
            onRespShare(resp);
	    }
	}
    public void onRespShare(BaseResp resp) {
        Log.i("weixin", "onRespShare errCode="+resp.errCode);
        // Each known error code gets its own toast, and any other code falls to the generic
        // message; the raw code is forwarded below in every case.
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

		// Only the share path closes the activity here; the auth branch above does not.
		WXEntryActivity.this.finish();
    }

}
