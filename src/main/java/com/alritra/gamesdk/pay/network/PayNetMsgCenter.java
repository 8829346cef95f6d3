/*
 * Sends the SDK's payment requests for diamond consumption, payment-type lookup, order creation,
 * cancellation and order query, each as an Observable built from a Retrofit proxy and passed
 * through TyTransformer's JSON transformer. The single instance is built lazily by getIns, which
 * runs init to create the proxy and snapshot the game, channel, version, app and client parameters
 * from SDKWrapper. consume, charge and getOrderInfo send those cached values, but let a non-empty
 * "appId" in the request's extra map replace the cached appId. cancelOrder and queryOrder instead
 * read the app id, client id and auth code from SDKWrapper on every call. refreshApi rebuilds both
 * the proxy and the snapshot.
 */
package com.alritra.gamesdk.pay.network;

import android.text.TextUtils;

import com.alritra.gamesdk.android.TyTransformer;
import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.event.data.PayEventData;

import java.util.HashMap;

import org.json.JSONObject;

import rx.Observable;

public class PayNetMsgCenter {

    /**
     * Set once by the first getIns call and reused afterwards.
     */
    private static PayNetMsgCenter ins = null;


    /**
     * Stays null until init or refreshApi runs, so any request method called before then fails on
     * this field.
     */
    private DiamondService diamondService = null;


    //基础参数
    private String tyPackageName;
    private String tyGameName;
    private String tySubGameName;
    private String tyChannelName;
    private String tyVersionName;
    private String appId;
    private String clientId;
    /**
     * Captured when the instance is constructed; cancelOrder and queryOrder read live values from
     * it rather than the cached fields.
     */
    private SDKWrapper sdkWrapper = SDKWrapper.getInstance();

    /**
     * The first call constructs the instance and runs init before returning it, so the proxy and
     * base parameters are ready. Later calls do not re-read SDKWrapper; only refreshApi updates
     * the snapshot.
     */
    public static PayNetMsgCenter getIns() {
        if (null == ins) {
            ins = new PayNetMsgCenter();
            ins.init();
        }

        return ins;
    }


    /**
     * Read from SDKWrapper on every request rather than cached, so a user change after init is
     * picked up without refreshApi.
     */
    private String getUID() {
        return SDKWrapper.getInstance().getUid();
    }


    /**
     * A snapshot: later changes in SDKWrapper are not seen by consume, charge or getOrderInfo
     * until refreshApi runs this again.
     */
    private void initBaseParams() {

        tyPackageName = SDKWrapper.getInstance().getPackageName();
        tyGameName = SDKWrapper.getInstance().getGameName();
        tySubGameName = SDKWrapper.getInstance().getSubGameName();
        tyChannelName = SDKWrapper.getInstance().getChannelName();
        tyVersionName = SDKWrapper.getInstance().getVersionName();
        appId = SDKWrapper.getInstance().getAppId();
        clientId = SDKWrapper.getInstance().getClientId();


    }


    /**
     * 钻石消耗
     */

    public Observable<JSONObject> consume(
            PayEventData.PayReq payReq
    ) {



        // Sent as the extra parameter map; the order serial travels under "prodOrderId" and is
        // taken from payReq.appInfo.
        HashMap<String, String> map = new HashMap<>();
        map.put("prodCount", payReq.prodCount);
        map.put("prodOrderId", payReq.appInfo);//'生成的流水号',
        map.put("tySubGameName", tySubGameName);
        map.put("tyVersionName", tyVersionName);
        // extra may be null, and the cast expects a String value. If "appId" is null or empty the
        // cached appId is sent; for example, extra {"appId":"x"} sends "x".
        String appId = payReq.extra == null ? null : (String) payReq.extra.get("appId");
        Observable<JSONObject> ret;
        if (TextUtils.isEmpty(appId)) {
            ret = diamondService.consumeDiamond(getUID(), this.appId, payReq.gameId, tyGameName, payReq.prodId, this.clientId, map)
                    .compose(TyTransformer.<JSONObject>getJsonTransformer());
        } else {
            // Identical to the branch above except that the per-request appId replaces this.appId.
            ret = diamondService.consumeDiamond(getUID(), appId, payReq.gameId, tyGameName, payReq.prodId, this.clientId, map)
                    .compose(TyTransformer.<JSONObject>getJsonTransformer());
        }

        return ret;
    }

    /**
     * payway
     */

    public Observable<JSONObject> charge(PayEventData.PayReq payReq) {


        Observable<JSONObject> ret;
        // Uses the same appId override rule as consume: the cached value unless extra carries a
        // non-empty "appId".
        String appId = payReq.extra == null ? null : (String) payReq.extra.get("appId");

        if (TextUtils.isEmpty(appId)) {
            ret = diamondService.getPaytype(payReq.prodId, payReq.prodName, getUID(), this.appId, payReq.gameId,
                    payReq.prodCount, payReq.appInfo, clientId, tyPackageName, tyGameName, tySubGameName, tyChannelName, tyVersionName)
                    .compose(TyTransformer.<JSONObject>getJsonTransformer());
        } else {
            ret = diamondService.getPaytype(payReq.prodId, payReq.prodName, getUID(), appId, payReq.gameId,
                    payReq.prodCount, payReq.appInfo, clientId, tyPackageName, tyGameName, tySubGameName, tyChannelName, tyVersionName)
                    .compose(TyTransformer.<JSONObject>getJsonTransformer());
        }
        return ret;
    }


    public Observable<JSONObject> getOrderInfo(PayEventData.PayData payData) {

        String prodId = payData.productInfo.prodId;
        String paytype = payData.payType.paytype;
        // This is payData's own map, so the puts below stay on payData after the call returns.
        HashMap<String, String> extraMap = payData.extraMap;

        if (payData.payReq.productType == PayEventData.ProductType.CONSUME_DIAMOND) {
            // Added only for CONSUME_DIAMOND orders; other product types send the map without
            // "mustcharge".
            extraMap.put("mustcharge", "1");
        }
        extraMap.put("prodOrderId", payData.payReq.appInfo);
        // When extra is null, "wxAppId" is still put into the map, with a null value.
        extraMap.put("wxAppId", payData.payReq.extra == null ? null : (String) payData.payReq.extra.get("wxAppId"));
        String appId = payData.payReq.extra == null ? null : (String) payData.payReq.extra.get("appId");
        Observable<JSONObject> ret;
        if (TextUtils.isEmpty(appId)) {
            ret = diamondService.getOrderInfo(prodId, paytype, getUID(), this.appId, payData.payReq.gameId, this.clientId, tyPackageName,
                    tyGameName, tySubGameName, tyChannelName, tyVersionName, extraMap)
                    .compose(TyTransformer.<JSONObject>getJsonTransformer());
        } else {
            ret = diamondService.getOrderInfo(prodId, paytype, getUID(), appId, payData.payReq.gameId, this.clientId, tyPackageName,
                    tyGameName, tySubGameName, tyChannelName, tyVersionName, extraMap)
                    .compose(TyTransformer.<JSONObject>getJsonTransformer());
        }

        return ret;
    }


    public void init() {
        // Must run before any request method, since every request goes through diamondService.
        diamondService = sdkWrapper.getRetrofit().create(DiamondService.class);
        initBaseParams();
    }


    /**
     * 取消充值
     */
    public Observable<JSONObject> cancelOrder(PayEventData.ChargeCancel chargeCancel) {
        // Passes false to getJsonTransformer, unlike consume, charge and getOrderInfo, which use
        // its no-argument form.
        return diamondService.cancelOrder(
                sdkWrapper.getAuthCode(),
                getUID(),
                sdkWrapper.getClientId(),
                sdkWrapper.getAppId(),
                chargeCancel.orderId,
                chargeCancel.payType,
                chargeCancel.errInfo,
                chargeCancel.reson
        ).compose(TyTransformer.<JSONObject>getJsonTransformer(false));
    }

    /**
     * 查询订单
     */
    public Observable<JSONObject> queryOrder(String platformOrderId, String payType) {

        // The last argument is the constant "1", built by string concatenation.
        return diamondService.queryOrder(
                platformOrderId,
                getUID(),
                sdkWrapper.getAuthCode(),
                sdkWrapper.getAppId(),
                sdkWrapper.getClientId(),
                payType,
                1 + ""
        ).compose(TyTransformer.<JSONObject>getJsonTransformer(false));
    }


    /**
     * Same work as init; call it after SDKWrapper's Retrofit instance or base parameters change,
     * because getIns does not rebuild them.
     */
    public void refreshApi() {
        diamondService = sdkWrapper.getRetrofit().create(DiamondService.class);
        initBaseParams();

    }
}
