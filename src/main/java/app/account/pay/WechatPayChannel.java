/*
 * WeChat payment channel with three routes chosen by startPay. A set package name launches that
 * package's MainActivity with a view URI built from the caller's package name and the params; a
 * WAP type opens a URL in an in-app web page; an app type builds a WeChat SDK PayReq. SDK results
 * come back when handleIntent2 passes an intent to a WeChat API instance with this object as
 * handler, which calls onResp; onResp maps the error code to a PayChannel result and posts it
 * through notifyResult.
 */
package app.account.pay;

import app.download.AppContext;
import app.download.AppUtils;
import app.download.Logger;
import app.download.ResourceHelper;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.ralvador.pay.WebSimpleActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Internal Wechat pay channel.
 */
public class WechatPayChannel extends PayChannel implements IWXAPIEventHandler {

    @Override
    public boolean openWapPay(Activity activity, JSONObject jsonObject) {
        try {
            // getString throws on a missing key, so any absent field makes this return false
            // without opening a page.
            String url = jsonObject.getString("");
            String referer = jsonObject.getString("referer");
            // The page title is looked up from a string resource by name.
            WebSimpleActivity.start(activity, AppUtils.getStringById(ResourceHelper.getStringId("xiyoupay_pay_wx")), url, referer);
            return true;
        } catch (JSONException e) {
            return false;
        }
    }

    @Override
    public boolean payWithAppParams(Activity activity, JSONObject jsonObject) {
        try {
            // All seven fields are required; one missing key throws and the method returns false
            // before any request is made.
            String appId = jsonObject.getString("appid");
            String partnerId = jsonObject.getString("partnerid");
            String prepayId = jsonObject.getString("prepayid");
            String nonceStr = jsonObject.getString("noncestr");
            String packageName = jsonObject.getString("package");
            String timeStamp = jsonObject.getString("timestamp");
            String sign = jsonObject.getString("sign");

            // The API is created without an app id and then registered with the order's own appid
            // before sending.
            IWXAPI wxApi = WXAPIFactory.createWXAPI(activity.getApplicationContext(), null);
            wxApi.registerApp(appId);
            PayReq payReq = new PayReq();
            payReq.appId = appId;
            payReq.partnerId = partnerId;
            payReq.prepayId = prepayId;
            payReq.packageValue = packageName;
            payReq.nonceStr = nonceStr;
            payReq.timeStamp = timeStamp;
            payReq.sign = sign;

            // True only means the request was handed to WeChat; the payment outcome arrives later
            // through onResp.
            return wxApi.sendReq(payReq);
        } catch (JSONException e) {
            return false;
        }
    }

    @Override
    public void handleIntent2(Intent intent) {
        Logger.log("pay result acme wx handlePayIntent");
        // A fresh API instance is created just to parse the returned intent, with this channel as
        // the handler.
        WXAPIFactory.createWXAPI(AppContext.getContext(), null).handleIntent(intent, this);
    }

    @Override
    public boolean isSupported() {
        // App-parameter pay counts as supported only when a package name is set, since startPay
        // then takes the payNative route.
        return (TYPE_WAP == payType || hasPackageName());
    }

    @Override
    public boolean payNative(Activity activity, String params) {
        try {
            Intent intent = new Intent();
            // The target activity name is built as the package name plus ".MainActivity".
            intent.setComponent(new ComponentName(packageName, packageName + ".MainActivity"));
            intent.setAction(Intent.ACTION_VIEW);
            String url = "" +
                    activity.getPackageName() + "" + params;
            intent.setData(Uri.parse(url));
            activity.startActivity(intent);
            return true;
        } catch (Exception e) {
            // Any failure, such as no matching activity being installed, is reported as false
            // instead of thrown.
            return false;
        }
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        String message = baseResp.errStr;
        Logger.log("" + baseResp.errCode);

        int result;
        // ERR_OK maps to success, ERR_USER_CANCEL to cancel, and every other code to failure; the
        // message is always the response's errStr.
        switch (baseResp.errCode) {
        case BaseResp.ErrCode.ERR_OK:
            result = PayChannel.RESULT_SUCCESS;
            message = baseResp.errStr;
            break;
        case BaseResp.ErrCode.ERR_USER_CANCEL:
            result = PayChannel.RESULT_CANCEL;
            message = baseResp.errStr;
            break;
        default:
            result = PayChannel.RESULT_FAIL;
            message = baseResp.errStr;
            break;
        }
        notifyResult(result, message);
    }

}
