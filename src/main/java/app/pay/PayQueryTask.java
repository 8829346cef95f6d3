/*
 * Confirms the outcome of a payment by polling the server for the order's status. It retries on
 * negative error codes and on statuses other than 1, unless the payment client reports its own
 * result first. start() must run before queryOrder: it resets the counters and flags and decides
 * whether polling is needed at all. Replies, retries and client reports all share the counters and
 * two atomic flags. Once clientResultReported is set, late server replies are dropped, and
 * cancelled stops pending retries from firing.
 */
package app.pay;

import app.account.AccountManager;
import app.account.InitManager;
import app.account.pay.PayChannel;
import app.download.AppContext;
import app.download.AppUtils;
import app.download.EventBus2;
import app.download.Logger;
import app.download.ResourceHelper;
import app.pay.listener.QueryResultListener;
import app.pay.http.BaseManager;
import app.pay.http.HttpClient2;
import app.pay.http.model.OrderQueryResult;
import app.pay.http.model.PayParams;
import app.pay.http.parser.OrderQueryParser;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.ralvador.pay.manager.XiYouPay;
import com.ralvador.pay.manager.outdata.OrderInfo;
import com.ralvador.pay.manager.outdata.PayResult;

import java.util.ArrayList;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicBoolean;

public class PayQueryTask extends BaseManager<OrderQueryResult> {
    public ArrayList<QueryResultListener> listeners;

    public int requestId;

    public boolean needHttpRequest;

    public String orderNumber;

    /**
     * failCount counts retries caused by unfinished statuses; retryCount counts retries of both
     * kinds and is compared with maxRetries.
     */
    public int failCount, retryCount, maxRetries;

    public AtomicBoolean clientResultReported = new AtomicBoolean(false);
    public AtomicBoolean cancelled = new AtomicBoolean(false);

    public PayQueryTask() {
        listeners = new ArrayList<>();
    }

    private void notifyResult(PayResult payResult) {
        for (int i = 0; i < listeners.size(); i++) {
            QueryResultListener listener = listeners.get(i);
            if (listener != null) {
                listener.onPayResult(payResult);
            }
        }
    }

    private void notifyError(int error, String errorMsg) {
        for (int i = 0; i < listeners.size(); i++) {
            QueryResultListener listener = listeners.get(i);
            if (listener != null) {
                listener.onPayFail(error, errorMsg);
            }
        }
    }

    private void scheduleRetry() {
        // Worked example: retries scheduled at retryCount 0, 1 and 2 wait 3 s, and later ones wait
        // 10 s, so maxRetries 5 gives delays of 3, 3, 3, 10 and 10 s.
        long delay = 3000;
        if (retryCount >= 3) {
            delay = 10000;
        }

        EventBus2.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The flag is read when the delay ends, so a cancel() during the wait drops the
                // retry.
                if (!cancelledFlag(PayQueryTask.this).get()) {
                    queryOrder(orderNumberOf(PayQueryTask.this));
                }
            }
        }, delay);
        // Counted when scheduled rather than when run, so a retry that gets cancelled still uses
        // up the budget.
        retryCount++;
    }

    public static String orderNumberOf(PayQueryTask payQueryTask) {
        return payQueryTask.orderNumber;
    }

    private boolean canRetry() {
        return retryCount < maxRetries;
    }

    public static AtomicBoolean cancelledFlag(PayQueryTask payQueryTask) {
        return payQueryTask.cancelled;
    }

    public void cancel() {
        cancelled.set(true);
        HttpClient2.getInstance().cancel(requestId);
    }

    public void reset() {
        cancel();
        retryCount = 0;
        failCount = 0;
    }

    @Override
    public void onError(int requestId, int error, @NonNull String errorMsg) {
        if (clientResultReported.get()) {
            return;
        }
        // Only negative error codes are retried; any other code, or an exhausted budget, ends the
        // query with a fixed localized message instead of errorMsg.
        if (error < 0 && canRetry()) {
            scheduleRetry();
        } else {
            notifyError(error, AppUtils.getStringById(ResourceHelper.getStringId("xiyoupay_pay_queryorder_fail")));
        }

    }

    @Override
    public void onSuccess(int requestId, OrderQueryResult result) {
        if (clientResultReported.get()) {
            return;
        }
        PayResult pay_result;
        if (result.getStatus() == 1) {
            pay_result = new PayResult(result.getOrderNumber(), result.getExtaData(), result.getAmountTotal(), 1);
        } else {
            // Up to three unfinished replies are retried, and only while the shared budget lasts;
            // for example, with maxRetries 10 the fourth unfinished reply is reported with result
            // 3.
            if (failCount < 3 && canRetry()) {
                scheduleRetry();
                failCount++;
                return;
            }
            pay_result = new PayResult(result.getOrderNumber(), result.getExtaData(), result.getAmountTotal(), 3);
        }

        notifyResult(pay_result);
    }

    public void addListener(QueryResultListener listener) {
        listeners.add(listener);
    }

    public void removeListener(QueryResultListener listener) {
        listeners.remove(listener);
    }

    public void start(Activity activity, PayParams payParams, PayChannel payChannel, int maxRetries) {
        failCount = 0;
        retryCount = 0;
        this.maxRetries = maxRetries;
        clientResultReported.set(false);
        cancelled.set(false);


        String packageName = payParams.getPackageName();
        // No server polling is needed when the payment has no external package or targets this app
        // itself; otherwise the channel decides.
        if (packageName == null || packageName.length() == 0 || packageName.equals(activity.getPackageName())) {
            needHttpRequest = false;
        } else {
            needHttpRequest = payChannel.isSupported();
        }

    }


    public void onClientPayResult(String orderNum, int result, String pay_msg, OrderInfo orderInfo) {
        // Set before cancel(), so that any reply already in flight is ignored by onSuccess and
        // onError.
        clientResultReported.set(true);
        cancel();
        Logger.log("pay result paysdk setClientPayResult:" + result);
        PayResult pay_result = null;
        if (result == 3) {
            if (orderInfo != null) {
                pay_result = new PayResult(orderNum, orderInfo.getExtaData(), orderInfo.getAmountTotal(), 3);
            } else {
                // Without order info, the result carries an empty extra-data string and an amount
                // of 0.
                pay_result = new PayResult(orderNum, "", 0, 3);
            }
            notifyResult(pay_result);
        } else if (result == 1) {
            if (orderInfo != null) {
                pay_result = new PayResult(orderNum, orderInfo.getExtaData(), orderInfo.getAmountTotal(), 1);
            } else {
                pay_result = new PayResult(orderNum, "", 0, 1);
            }
            notifyResult(pay_result);
        } else if (result == 2) {
            // Result 2 becomes an error with code -1 and the client's message; any other result
            // value notifies no listener.
            notifyError(-1, pay_msg);

        }
        // Later queryOrder calls, including queued retries, then send nothing.
        needHttpRequest = false;
    }


    public void queryOrder(String orderNum) {
        Logger.log("pay queryOrder orderNumber=" + orderNum + ", NeedHttpRequest=" + needHttpRequest);
        if (this.needHttpRequest) {
            // Clears a cancel left over from an earlier round, so that retries for this order can
            // run.
            cancelled.set(false);
            this.orderNumber = orderNum;
            TreeMap<String, String> params = new TreeMap<>();
            params.put("access_token", AccountManager.getInstance().getSessionToken());
            params.put("channel_id", InitManager.getInstance().getChannelId());
            params.put("device_id", AppContext.getDeviceId());
            params.put("order_num", orderNum);
            params.put("product_id", InitManager.getInstance().getProductId());
            params.put("user_id", XiYouPay.getInstance().getUserId());

            String url = "https://api.paysdk.example/v1/payment/check_order";
            requestId = HttpClient2.getInstance().request(url, params, new OrderQueryParser(), this);
        }

    }

    public boolean isNeedHttpRequest() {
        return needHttpRequest;
    }
}
