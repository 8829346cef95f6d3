/*
 * Drives a single payment from start to result. startPay requires InitManager's flag C to be 1 and
 * the user to be logged in, then stores the order and opens the detail screen. placeOrder asks
 * OrderTask to create the order for the chosen method. startChannelPay builds the channel that
 * matches the returned params, starts the PayQueryTask tracker and launches the channel. Results
 * arrive through the listener interfaces, and each path that reports to the caller nulls
 * payCallback afterwards, so one callback hears one outcome. currentOrderId marks an active
 * payment for isPayInProgress and resumeOrder.
 */
package app.account;

import app.account.pay.AlipayChannel;
import app.account.pay.PayChannel;
import app.account.pay.WechatPayChannel;
import app.download.AppUtils;
import app.download.Logger;
import app.download.ResourceHelper;
import app.pay.OrderTask;
import app.pay.PayQueryTask;
import app.pay.PluginUpdater;
import app.pay.listener.PayResultListener;
import app.pay.listener.QueryResultListener;
import app.pay.http.model.PayParams;

import android.app.Activity;
import android.content.Intent;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import com.ralvador.pay.PayDetailActivity;
import com.ralvador.pay.manager.callback.PayCallback;
import com.ralvador.pay.manager.outdata.OrderInfo;
import com.ralvador.pay.manager.outdata.PayResult;

import java.util.ArrayList;

/**
 * 支付管理
 * 需要InitManager先初始化
 */
public class PayManager2 implements PayResultListener, QueryResultListener, PayChannel.PayCallback2 {


    private static volatile PayManager2 instance = null;


    private OrderTask payConfig;
    private PayQueryTask tracker;

    private PayCallback payCallback; // 支付结果回调
    private OrderInfo orderInfo; // 支付的订单信息
    /**
     * Null until startChannelPay sets it; startPay and placeOrder reset it.
     */
    private String currentOrderId; //当前进行支付的订单号

    /**
     * handleChannelIntent passes this channel one intent and then drops it, after which
     * continueChannelPay returns false.
     */
    private PayChannel channel; //当前支付通道

    /**
     * Built lazily from the init config message and cached until clearPayMethods empties it.
     */
    private ArrayList<PayMethod> payMethods;

    /**
     * Created on the first placed order and reused for later ones.
     */
    private PluginUpdater payState;

    public PayManager2() {
        payConfig = new OrderTask();
        tracker = new PayQueryTask();
        // Registering with both tasks routes order results and query results back to this object.
        payConfig.addListener(this);
        tracker.addListener(this);
    }


    public static PayManager2 getInstance() {
        if (instance == null) {
            synchronized (PayManager2.class) {
                if (instance == null) {
                    instance = new PayManager2();
                }
            }
        }
        return instance;
    }

    private boolean isPayEnabled() {
        return InitManager.getInstance().getFlagC() == 1;
    }

    public void clearPayMethods() {
        if(payMethods != null) payMethods.clear();
    }

    /**
     * id is the channel code ("1" or "2"). packageName is checked in placeOrder to report whether
     * the matching app is installed.
     */
    public class PayMethod {
        private String id;
        private String packageName;
        private int label;
        private int icon;

        public PayMethod(String id, String packageName, @StringRes int label, @DrawableRes int icon) {
            this.id = id;
            this.packageName = packageName;
            this.label = label;
            this.icon = icon;
        }

        public int getIcon() {
            return icon;
        }

        public int getLabel() {
            return label;
        }
    }

    @Override
    public void onResult(int errorCode, String errorMsg) {
        if(tracker != null) {
            Logger.log("pay result paysdk" + " " + "wx" + " " + "setClientPayResult");
            // The client-side result is not sent to payCallback here. The tracker receives it with
            // the current order id and order info, and the caller is notified only through
            // onPayResult or onPayFail.
            tracker.onClientPayResult(currentOrderId, errorCode, errorMsg, orderInfo);
        }
    }

    @Override
    public void onOrderPlaced(PayParams payParams) {
        if(payState == null) payState = new PluginUpdater();
    }

    public void startPay(Activity activity, OrderInfo orderInfo) {
        currentOrderId = null;

        // When payment is disabled the call fails with -131 before orderInfo is replaced.
        if(!isPayEnabled()) {
            if(payCallback != null){
                payCallback.onPayFail(-131, AppUtils.getStringById(ResourceHelper.getStringId("xiyoupay_pay_close")));
                payCallback = null;
            }
            return;
        }
        this.orderInfo = orderInfo;

        //用户未登陆时显示登陆
        if (!AccountManager.getInstance().isLoggedIn()) {
            if(payCallback != null){
                payCallback.onPayFail(-130, AppUtils.getStringById(ResourceHelper.getStringId("xiyoupay_pay_need_login")));
                payCallback = null;
            }
            return;
        }

        // No result is reported on this path, so payCallback stays set for the later steps.
        activity.startActivity(new Intent(activity, PayDetailActivity.class));
    }

    public void handleChannelIntent(Intent intent) {
        if(channel != null) {
            channel.handleIntent2(intent);
            channel = null;
        }
    }


    public void setPayCallback(PayCallback payCallback) {
        this.payCallback = payCallback;
    }


    @Override
    public void onPayResult(PayResult result) {
        // Status 1 counts as success; every other status is reported as a cancel.
        if (result.getStatus() == 1) {
            Logger.log("pay result paysdk" + " " + "onQueryOrderSuccess");
            if(payCallback != null) {
                Logger.log("pay result paysdk" + " " + "payCallback onPaySuccess");
                payCallback.onPaySuccess(result);
                payCallback = null;
            }
        } else {
            Logger.log("pay result paysdk" + " " + "onQueryOrderCancel");
            if(payCallback != null) {
                Logger.log("pay result paysdk" + " " + "payCallback onPayCancel");
                payCallback.onPayCancel();
                payCallback = null;
            }
        }
    }

    /**
     * 下单
     * @param curPayMethod
     * @return true 表示下单流程继续，false 表示下单流程出错已取消
     */
    public boolean placeOrder(PayMethod curPayMethod) {
        currentOrderId = null;
        //下单
        if(orderInfo==null || curPayMethod == null) {
            if(payCallback != null) {
                payCallback.onPayFail(-132, AppUtils.getStringById(ResourceHelper.getStringId("xiyoupay_pay_parmas_err"))); // 参数不对
                payCallback = null;
            }
            return false;
        }

        // The installed flag is 1 when the method's package is present, e.g. 0 when the app is
        // absent.
        payConfig.createOrder(orderInfo.getAmountTotal(),
                orderInfo.getExtaData(),
                orderInfo.getOrderId(),
                orderInfo.getGoodsId(),
                orderInfo.getGoodsName(),
                orderInfo.getGoodsNum(),
                orderInfo.getGoodsPrice(),
                AppUtils.isAppInstalled(curPayMethod.packageName) ? 1 : 0,
                curPayMethod.id);
        // True means only that the request was sent; the outcome arrives through onOrderPlaced or
        // onPlaceOrderFail.
        return true;
    }

    /**
     * 开始支付
     * @param activity
     * @param payParams
     * @return 如果出错返回false表示支付出错已直接回调payCallback.onPayFail,否则回调onPaySuccess/onPayCancel/onPayFail
     */
    public boolean startChannelPay(Activity activity, PayParams payParams) {
        if ("1".equals(payParams.getChannelType())) {
            // 微信支付
            channel = new WechatPayChannel();
            // When the updater reports that an update is needed, the channel is given the
            // updater's package name.
            if(payState!=null && payState.isNeedUpdate()) channel.setPackageName(payState.getPackageName());
        } else if ("2".equals(payParams.getChannelType())) {
            // 支付宝支付
            channel = new AlipayChannel();
        } else {
            // An unknown channel type with no callback returns false silently; otherwise it fails
            // with -133.
            if(payCallback == null) {
                return false;
            }
            payCallback.onPayFail(-133, AppUtils.getStringById(ResourceHelper.getStringId("xiyoupay_pay_plat_err")));
            payCallback = null;
            return false;
        }
        // Pay mode 2 maps to pay type 2 and any other mode to 1, e.g. mode 0 gives 1.
        channel.setPayType(payParams.getPayMode() != 2 ? 1 : 2);
        currentOrderId = payParams.getOrderId();

        // The tracker starts before the channel launches, and currentOrderId is already set by
        // this point.
        tracker.start(activity, payParams, channel, 6);
        boolean requestSuccess = channel.startPay(activity, payParams.getPayParam(), this);
        // A failed launch reports -134. currentOrderId stays set, so isPayInProgress still depends
        // on the tracker.
        if(!requestSuccess && payCallback != null) {
            payCallback.onPayFail(-134, AppUtils.getStringById(ResourceHelper.getStringId("xiyoupay_pay_order_err")));
            payCallback = null;
        }
        return requestSuccess;
    }

    public boolean continueChannelPay(Activity activity, String url) {
        return channel != null && channel.payUrl(activity, url);
    }

    public void cancelPay() {
        if(payCallback != null) {
            payCallback.onPayCancel();
            payCallback = null;
        }
    }

    public OrderInfo getOrderInfo() {
        return orderInfo;
    }

    @Override
    public void onPlaceOrderFail(int errorCode, String msg) {
        // An order failure reaches the caller through the same path as a payment failure.
        onPayFail(errorCode, msg);
    }

    @Override
    public void onPayFail(int errorCode, String msg) {
        Logger.log("pay result paysdk" + " " + "onQueryOrderFail");
        if(payCallback != null) {
            Logger.log("pay result paysdk" + " " + "payCallback onPayFail" + ":" + errorCode);
            // A null message is passed on as an empty string.
            payCallback.onPayFail(errorCode, msg == null ? "" : msg);
            payCallback = null;
        }
    }

    public ArrayList<PayMethod> getPayMethods() {
        if (payMethods == null){
            payMethods = new ArrayList<>();
        }
        // Rebuilt only when empty. The config message is a comma list, e.g. "2,1,3" adds method 2
        // then method 1, and 3 is skipped. A null message leaves the list empty, so the next call
        // tries again.
        if(payMethods.size() == 0) {
            String msg = InitManager.getInstance().getConfigMessage();
            if (msg != null) {
                for (String op : msg.split(",")) {
                    if ("1".equals(op)) {
                        payMethods.add(new PayMethod(op, "com.tencent.mm", ResourceHelper.getStringId("xiyoupay_pay_wx"), ResourceHelper.getDrawableId("xiyoupay_ic_wepay")));
                    } else if ("2".equals(op)) {
                        payMethods.add(new PayMethod(op, "com.eg.android.AlipayGphone", ResourceHelper.getStringId("xiyoupay_pay_zhifubao"), ResourceHelper.getDrawableId("xiyoupay_ic_alipay")));
                    }
                }
            }
        }
        return payMethods;
    }

    public PluginUpdater getPayState() {
        return payState;
    }

    public OrderTask getPayConfig() {
        return payConfig;
    }

    public PayQueryTask getOrderTracker() {
        return tracker;
    }

    public boolean isPayInProgress() {
        // Needs both an active order id and a tracker that still needs an HTTP query.
        return currentOrderId != null && tracker.isNeedHttpRequest();
    }

    public void notifyPluginInstallFailed() {
        if(payCallback != null) {
            payCallback.onPayFail(-135, AppUtils.getStringById(ResourceHelper.getStringId("xiyoupay_tip_install_plugin_fail")));
            payCallback = null;
        }
    }

    public void resumeOrder() {
        // Queries the current order again only while a payment is in progress.
        if(isPayInProgress()) tracker.queryOrder(currentOrderId);
    }
}
