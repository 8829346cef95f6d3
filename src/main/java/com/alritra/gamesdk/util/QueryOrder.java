/*
 * Polls the payment server for one order's status until it reaches a final result or a time limit
 * passes, then reports the outcome and shows waiting or failure dialogs. queryOrderStatus cancels
 * any running poll, calls init to reset the per-order state from the PayData, and then either
 * sends a ready-made result once (the isForCP path) or starts an Rx timer. On each tick doQuery
 * issues a request, and takeUntil passes every response to parseQueryInfo, whose true return ends
 * the stream. parseQueryInfo turns the server's action into code 0, 1 or 2 for queryResult, which
 * adds order details to the response, delivers it and manages the dialogs. The counter, interval,
 * start time and waitingDialog fields are shared across these calls, and abortQuery cancels a poll
 * from outside.
 */
package com.alritra.gamesdk.util;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.alritra.gamesdk.api.SDKCallBacks;
import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.dialog.DialogFactory;
import com.alritra.gamesdk.dialog.SDKDialog;
import com.alritra.gamesdk.event.data.PayEventData;
import com.alritra.gamesdk.log.LogManager;
import com.alritra.gamesdk.pay.PayManager;
import com.alritra.gamesdk.pay.model.QueryInfo;
import com.alritra.gamesdk.pay.model.response.OrderQueryResult;
import com.alritra.gamesdk.pay.network.PayNetMsgCenter;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.exceptions.OnErrorFailedException;
import rx.functions.Func1;

public class QueryOrder {
    
    /**
     * Order id and charge type are copied from PayData by init, sent with every status request and
     * written into logs and result JSON.
     */
    private String  mOrderId = "";

    /**
     * Counts the requests sent since init: init sets 0 and doQuery increments before each request,
     * so the first one runs with 1. queryResult uses that value to create the waiting dialog only
     * once.
     */
    private int querynums = 1;

    /**
     * Polling period in seconds: init sets 2 on Wi-Fi and 1 otherwise, and queryOrderStatus reads
     * it when it builds the timer.
     */
    private int interval = 2;

    private long start = System.currentTimeMillis();

    /**
     * Default limit is 600 * 1000 ms, which is 10 minutes measured from start, which init resets
     * for each order.
     */
    private long maxtime = 600 * 1000;

    private String mPayType = "";

    private PayEventData.PayData payData = null;

    /**
     * Created on the first pending response and dismissed on success, failure, a server error or
     * abortQuery.
     */
    private Dialog waitingDialog = null;

    private OrderListener orderListener = null;

    public interface OrderListener {
        void onTimeOut(PayEventData.PayData payData);
    }
    
    private Subscription query = null;

    /**
     * Called once per timer tick, and the returned observable's response flows into
     * parseQueryInfo. After the increment, every tenth request doubles the interval field: on
     * Wi-Fi it goes 2 → 4 at request 10, then 8 at request 20.
     */
    private Observable<JSONObject> doQuery(long tick, String _orderId, String paytype) {

        querynums++;
        if (querynums % 10 == 0) {
            //两倍缓衰
            interval *= 2;
        }

        SDKLog.i("try to query order state:[" + tick + "]");
        return PayNetMsgCenter.getIns().queryOrder(_orderId, paytype);
    }

    /**
     * Builds {"result":{orderId,userId,prodId,payType}} for the isForCP path. On JSONException it
     * reports code 1 with an error JSON and returns null, which queryOrderStatus skips through its
     * isEmpty check.
     */
    private String getCPJson() {

        String ret = null;

        try {

            JSONObject resp = new JSONObject();
            JSONObject result = new JSONObject();
            result.put("orderId", payData.payReq.appInfo);
            result.put("userId", "" + SDKWrapper.getInstance().getUid());
            result.put("prodId", payData.payReq.prodId);
            result.put("payType", mPayType);
            resp.put("result", result);

            ret = resp.toString();

        } catch (JSONException e) {
            SDKLog.e(e.getLocalizedMessage(), e);
            SDKCallBacks.getIns().getPayCallBack()
                    .callback(1, "{\"reason\":\"-1\",\"info\":\"exception\"}");
        }

        return ret;
    }

    /**
     * Must run before polling. A null PayData is rejected with OnErrorFailedException wrapping a
     * NullPointerException. Otherwise it copies the order id and type, reports log "109", and
     * resets the counter, interval and start time, so a reused instance gets a fresh time window.
     */
    private void init(PayEventData.PayData _payData) {

        if(_payData == null){
            throw new OnErrorFailedException(new NullPointerException("paydata == null"));
        }

        payData = _payData;
        mOrderId = _payData.orderInfo.platformOrderId;
        mPayType = _payData.orderInfo.chargeType;

        LogManager.getInstance().reportLog(
                "109", SDKWrapper.getInstance()
                        .getUid(), mOrderId, mPayType,
                payData.payReq.prodId);

        querynums = 0;
        if (isWifi()) {
            interval = 2;
        } else {
            interval = 1;
        }

        start = System.currentTimeMillis();
    }

    /**
     * A missing active network counts as not Wi-Fi, so polling uses the 1-second interval.
     */
    private boolean isWifi() {

        ConnectivityManager connectivityManager = (ConnectivityManager) SDKWrapper.getInstance()
                .getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetInfo != null && activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            return true;
        }

        return false;
    }

    /**
     * Returns true to stop polling. An action of success gives code 0 and stops. Fail or bug give
     * code 1 and stop. Process or any unknown action give code 2 and keep polling.
     */
    private Boolean parseQueryInfo(JSONObject response) {

        Boolean ret = false;

        long nowTime = System.currentTimeMillis();

        // The time limit is checked only when a response arrives, before it is parsed. For
        // example, with maxtime 600000, a response at start + 600001 ms is discarded, the listener
        // gets onTimeOut, the SDK pay callback gets -2 and polling stops.
        if (nowTime - start > maxtime) {

            //查询订单超时，停止查询并回调未知结果

            if(orderListener!=null){
                orderListener.onTimeOut(payData);
            }

            SDKLog.i("查询订单-------超时停止--------");

            SDKCallBacks.getIns().getPayCallBack().callback(-2, null);

            return true;

        }

        String resp = response.toString();

        Util.renewAuthorCode(resp);

        OrderQueryResult r = new OrderQueryResult().parse(resp);

        try {
            // Only code 0 with a queryInfo counts as a valid status, and every other response
            // stops polling.
            if (r != null && r.queryInfo != null && r.getCode() == 0) {

                String action = r.queryInfo.action;
                if ("success".equals(action)) {
                    queryResult(0, resp, r.queryInfo);
                    ret = true;
                } else if ("fail".equals(action)) {
                    queryResult(1, resp, r.queryInfo);
                    ret = true;
                } else if ("process".equals(action)) {
                    queryResult(2, resp, r.queryInfo);
                    ret = false;
                } else if ("bug".equals(action)) {
                    queryResult(1, resp, r.queryInfo);
                    ret = true;
                } else {
                    queryResult(2, resp, r.queryInfo);
                    ret = false;
                }
            } else {
                SDKLog.e(r != null ? r.getInfo() : resp);
                ret = true;
                // A non-zero code that still carries queryInfo is handled as a failure. Without
                // queryInfo, the waiting dialog is dismissed and the raw response goes to the
                // request's own pay callback with 1.
                if (r != null && r.queryInfo != null) {
                    queryResult(1, resp, r.queryInfo);
                } else {
                    if (waitingDialog != null && waitingDialog.isShowing()) {
                        waitingDialog.dismiss();
                    }
                    payData.payReq.pay.callback(1, resp);
                }
            }

        } catch (Exception e) {
            // An exception leaves ret at its last value. Inside queryResult on the code-0 path ret
            // is still false, so polling continues. On the error path ret is already true, so
            // polling stops.
            SDKLog.e(e.getLocalizedMessage(), e);
        }

        return ret;
    }

    /**
     * Inserts a "consumemo" object into the response's "result" before reporting it. The object
     * holds order, product and SDK ids plus the current local time as yyyy-MM-dd HH:mm:ss. If that
     * JSON work throws JSONException, the original response is reported unchanged. Result codes
     * are 0 for success, 1 for failure and 2 for pending.
     */
    private void queryResult(int result, String response, final QueryInfo queryInfo) {

        SDKLog.e("queryResult code:[" + result + "]");

        SimpleDateFormat bartDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String fdate = bartDateFormat.format(new Date());
        try {
            SDKLog.d("orderinfo ===>"+payData.obj.toString());

            // leftCoin and consumeCoin are read from the "result" object in the string form of
            // payData.obj.
            JSONObject paydata = new JSONObject(payData.obj.toString()).optJSONObject("result");

            JSONObject root = new JSONObject(response);

            JSONObject res = root.optJSONObject("result");

            JSONObject obj = new JSONObject();
            obj.put("orderId", mOrderId);
            obj.put("leftCoin", paydata.optString("leftCoin"));
            obj.put("appInfo", payData.orderInfo.appInfo);
            obj.put("appId", "" + SDKWrapper.getInstance().getAppId());
            obj.put("userId", "" + SDKWrapper.getInstance().getUid());
            obj.put("prodCount", payData.orderInfo.diamondCount);
            obj.put("clientId", SDKWrapper.getInstance().getClientId());
            obj.put("prodPrice", payData.orderInfo.chargeTotal);
            obj.put("prodId", payData.productInfo.prodId);
            obj.put("prodName", payData.orderInfo.buttonName);
            obj.put("consumeCoin", paydata.optString("consumeCoin"));
            obj.put("payType", mPayType);
            obj.put("time", fdate);

            res.put("consumemo", obj);
            root.put("result", res);
            response = root.toString();
        } catch (JSONException e) {
            SDKLog.e(e.getLocalizedMessage(), e);
        }


        // On success it reports log "107", hides the waiting dialog and sends the enriched
        // response to the SDK-wide pay callback.
        if (0 == result) {

            LogManager.getInstance().reportLog(
                    "107", SDKWrapper.getInstance()
                            .getUid(), mOrderId, mPayType, payData.payReq.prodId);

            if (waitingDialog != null && waitingDialog.isShowing()) {
                waitingDialog.dismiss();
            }

            SDKCallBacks.getIns().getPayCallBack().callback(0, response);

        } else if (1 == result) {

            SDKToast.Toast(queryInfo.info);
            // A "bug" action only shows the toast. Other failures replace the waiting dialog with
            // a failure dialog whose button passes the enriched response to PayManager.payFailed.
            boolean showInfo = queryInfo.action.equals("bug") ? false : true;
            if (showInfo) {
                if (waitingDialog != null && waitingDialog.isShowing()) {
                    waitingDialog.dismiss();
                }
                final String finalResponse = response;
                DialogFactory.createPayFailDialog(payData, queryInfo.info, queryInfo.content,
                        showInfo, new SDKDialog.Fail() {
                            @Override
                            public void onButtonClick(Dialog view) {
                                view.dismiss();
                                PayManager.getIns().payFailed(payData, finalResponse);
                            }

                            @Override
                            public void onClose() {

                            }
                        });
            }

            // Every failure, bug included, goes to the request's own pay callback, not the
            // SDK-wide one used for success and timeout.
            payData.payReq.pay.callback(1, response);

        } else if (2 == result && querynums == 1) {
            waitingDialog = DialogFactory.createPayWaitingDialog(payData.productInfo, queryInfo.info,
                    queryInfo.content, null);
        }
    }

    /**
     * Stops polling and hides the waiting dialog without calling any pay callback or the timeout
     * listener.
     */
    public void abortQuery() {

        if (waitingDialog != null && waitingDialog.isShowing()) {
            waitingDialog.dismiss();
        }

        if (query != null && !query.isUnsubscribed()) {
            query.unsubscribe();
        }

    }

    /**
     * Synchronized, and it cancels any running subscription first, so one instance polls for at
     * most one order at a time.
     */
    public synchronized void queryOrderStatus(final PayEventData.PayData payData) {
        if (query != null && !query.isUnsubscribed()) {
            query.unsubscribe();
        }
        init(payData);
        
        // On the isForCP path nothing is polled: the JSON from getCPJson is delivered once with
        // code 0.
        if(SDKWrapper.getInstance().isForCP()){
        	String msg = getCPJson();
        	if(!TextUtils.isEmpty(msg)){
        		SDKCallBacks.getIns().getPayCallBack().callback(0, msg);
        	}
        	
        }else{
        	// The first tick fires at once because the initial delay is 0, then one fires every
        	// interval seconds. flatMap can start a new request before the previous one answers.
        	// takeUntil emits the response for which parseQueryInfo returns true, then completes
        	// and cancels the timer.
        	query = Observable.interval(0, interval, TimeUnit.SECONDS)
                    .flatMap(new Func1<Long, Observable<JSONObject>>() {

                        @Override
                        public Observable<JSONObject> call(Long tick) {
                            return doQuery(tick, mOrderId, mPayType);
                        }
                    })
                    .takeUntil(new Func1<JSONObject, Boolean>() {
                        @Override
                        public Boolean call(JSONObject response) {
                            return parseQueryInfo(response);
                        }
                    })
                    .onBackpressureDrop()
                    .subscribe(new Subscriber<JSONObject>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            SDKLog.e(e.getMessage(), e);
                        }

                        @Override
                        public void onNext(JSONObject r) {
                            SDKLog.i("查询订单第:[" + querynums + "]次");
                        }
                    });
        }
    }

    /**
     * Zero or negative values are ignored and keep the current limit. Because the limit is read on
     * each response, a change also affects a poll that is already running.
     */
    public void setMaxtime(long maxtime) {
        if (maxtime > 0) {
            this.maxtime = maxtime;
            SDKLog.i("set max query order time limit : " + maxtime);
        }
    }

    /**
     * The listener is told only about timeouts, from parseQueryInfo.
     */
    public void setOrderListener(OrderListener l){
        this.orderListener = l;
    }

}
