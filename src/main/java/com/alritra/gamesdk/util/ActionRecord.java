/*
 * Reports a cancelled or failed payment: it sends a cancel request through PayNetMsgCenter and,
 * without waiting for the response, reports the result to the registered pay callback. The server
 * response is only logged. The callback gets -1 for a cancel and 1 for any other reason; in CP
 * mode the text is a JSON object of reason and info, otherwise the raw errInfo.
 */
package com.alritra.gamesdk.util;

import com.alritra.gamesdk.api.SDKCallBacks;
import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.event.data.PayEventData;
import com.alritra.gamesdk.pay.network.PayNetMsgCenter;

import java.util.HashMap;

import org.json.JSONObject;

import rx.Subscriber;

public class ActionRecord {
    public static final String PAY_EVENT_FAILED = "支付失败";
    /**
     * Reason codes passed as cancelOrder's reason; only CANCEL changes the callback code.
     */
    public static final int FAILED = 0;
    public static final String PAY_EVENT_CANCEL = "支付取消";
    public static final int CANCEL = 1;
    public static final String PAY_EVENT_SUCESS = "支付成功";
    public static final int SMS_FAILED = 2;
    public static final int SMS_TIMEOUT = 3;

    public static void cancelOrder(final String platformorderId, String payType, String errInfo, int reason) {
        final PayEventData.ChargeCancel chargecancel = new PayEventData.ChargeCancel();
        chargecancel.orderId = platformorderId;
        chargecancel.payType = payType;
        chargecancel.errInfo = errInfo;
        // Sent as a decimal string, so reason 3 becomes "3".
        chargecancel.reson = reason + "";

        // subscribe does not block; the pay callback below runs without waiting for this request
        // to finish.
        PayNetMsgCenter.getIns().cancelOrder(chargecancel)
                .subscribe(new Subscriber<JSONObject>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        SDKLog.e(e.getMessage(), e);

                    }

                    @Override
                    public void onNext(JSONObject result) {
                        SDKLog.i("cancel order : " + platformorderId);
                    }
                });

        if (SDKCallBacks.getIns().getPayCallBack() != null) {
            // 取消时回调 -1，其他失败回调 1
            int resultPay = CANCEL == reason ? -1 : 1;
            if (SDKWrapper.getInstance().isForCP()) {
                // Kept as the result only if building the JSON below throws.
                String result = "{\"reason\":\"-1\",\"info\":\"exception\"}";
                try {
                    HashMap<String, String> resultMap = new HashMap<String, String>();
                    resultMap.put("reason", "" + reason);
                    resultMap.put("info", errInfo);
                    // For reason 3 and errInfo "timeout" this gives
                    // {"reason":"3","info":"timeout"}, with key order set by the HashMap.
                    result = new JSONObject(resultMap).toString();
                } catch (Exception e) {
                }
                SDKCallBacks.getIns().getPayCallBack().callback(resultPay, result);
            } else {
                SDKCallBacks.getIns().getPayCallBack().callback(resultPay, errInfo);
            }
        }
    }

}
