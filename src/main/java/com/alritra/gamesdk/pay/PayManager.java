/*
 * Drives an in-game purchase from request to result. A "PAY_BEGIN" event calls pay, which sends
 * either a direct charge or a diamond consume request and routes the JSON reply to consumeBack or
 * chargeBack. chargeBack stores the request and product in the shared payData and wraps the
 * caller's pay callback. It then shows a dialog of payment types, publishes "THIRD_SDK_ORDER" for
 * one type ranked by isDefault and the tablet check, or does both. The wrapper turns third-party
 * results into caller callbacks, and on failure or cancel it switches to another ranked type when
 * that type allows it.
 */
package com.alritra.gamesdk.pay;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;

import com.alritra.gamecenter.android.thirdSDK.SDKPayImpl;
import com.alritra.gamecenter.android.thirdSDK.manager.PaySDKs;
import com.alritra.gamesdk.api.SDKCallBack;
import com.alritra.gamesdk.api.SDKCallBacks;
import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.api.AlriTra;
import com.alritra.gamesdk.dialog.DialogFactory;
import com.alritra.gamesdk.dialog.SDKDialog;
import com.alritra.gamesdk.dialog.view.AlriTraPayTypeDialog;
import com.alritra.gamesdk.event.EventBus;
import com.alritra.gamesdk.event.EventHandler;
import com.alritra.gamesdk.event.data.PayEventData;
import com.alritra.gamesdk.log.LogManager;
import com.alritra.gamesdk.model.response.ResultBase;
import com.alritra.gamesdk.pay.model.OrderInfo;
import com.alritra.gamesdk.pay.model.PayType;
import com.alritra.gamesdk.pay.model.ProductInfo;
import com.alritra.gamesdk.pay.model.response.ConsumeInfoResult;
import com.alritra.gamesdk.pay.model.response.ProductInfoResult;
import com.alritra.gamesdk.pay.network.PayNetMsgCenter;
import com.alritra.gamesdk.util.SDKLog;
import com.alritra.gamesdk.util.SDKToast;
import com.alritra.gamesdk.util.Util;

import java.util.ArrayList;

import org.json.JSONObject;

import rx.Subscriber;

public class PayManager {

    /**
     * Single instance, created on the first getIns call, which also runs init once so the
     * "PAY_BEGIN" subscription is registered a single time.
     */
    private static PayManager _ins = null;
    /**
     * Set only in chargeBack when a product lists more than one type. When true, only type names
     * containing "code" can be picked automatically; when false, those are excluded. autoPayAgain
     * and needAutoPayAgain reuse the last value.
     */
    private boolean tablet;

    public static PayManager getIns() {
        if (_ins == null) {
            _ins = new PayManager();
            _ins.init();
        }
        return _ins;
    }

    /**
     * Built once and reused. Registering it as the global pay callback makes third-party results
     * pass through it before they reach the caller's callback in payData.payReq.pay.
     */
    private SDKCallBack.Pay payWrapper = null;
    /**
     * Order state of the latest charge reply. Each chargeBack replaces it, and the wrapper, the
     * type dialog and payNoDefaultAgain all read this one shared value.
     */
    private PayEventData.PayData payData = null;
    private AlriTraPayTypeDialog payTypesDialog = null;

    private void init() {
        PayNetMsgCenter.getIns().init();
        // Every published "PAY_BEGIN" request goes through pay, so other SDK code can start a
        // purchase without holding this instance.
        EventBus.subscribe("PAY_BEGIN", new EventHandler<PayEventData.PayReq>() {
            @Override
            public void call(PayEventData.PayReq eventData) {
                pay(eventData);
            }
        });
    }


    /**
     * 发起支付 <br>
     */
    public void pay(final PayEventData.PayReq payReq) {
        LogManager.getInstance().reportLog("100", SDKWrapper.getInstance().getUid(),
                "", "", payReq.prodId);
        // The caller's callback is registered directly first; chargeBack replaces it with
        // payWrapper only when the reply lists payment types.
        SDKCallBacks.getIns().setPayCallback(payReq.pay);
        // Only the two product types below send a request; any other value does nothing.
        switch (payReq.productType) {
            case CHARGE_DIRECT:
                LogManager.getInstance().reportLog("101", SDKWrapper
                        .getInstance().getUid(), "", "", payReq.prodId);
                PayNetMsgCenter.getIns().charge(payReq)
                        .subscribe(new Subscriber<JSONObject>() {
                            @Override
                            public void onCompleted() {
                            }

                            @Override
                            public void onError(Throwable e) {
                                SDKLog.e(e.getMessage(), e);
                                SDKWrapper.getInstance().handledNetworkError(e);
                            }

                            @Override
                            public void onNext(JSONObject jsonObject) {
                                chargeBack(jsonObject, payReq);
                            }
                        });
                break;
            case CONSUME_DIAMOND:
                PayNetMsgCenter.getIns().consume(payReq).subscribe(new Subscriber<JSONObject>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        SDKLog.e(e.getMessage(), e);
                        SDKWrapper.getInstance().handledNetworkError(e);
                    }

                    @Override
                    public void onNext(JSONObject jsonObject) {

                        // optString gives "" for a missing key, so cmd is never null and an absent
                        // cmd falls to the generic error branch.
                        String cmd = jsonObject.optString("cmd");
                        if (cmd.equals("consume")) {
                            consumeBack(jsonObject, payReq);
                        } else if (cmd.equals("charge")) {
                            LogManager.getInstance().reportLog("102", SDKWrapper.getInstance()
                                            .getUid(),
                                    "",
                                    "", payReq.prodId);
                            chargeBack(jsonObject, payReq);
                        } else {
                            try {
                                // The empty parseResult means only the common fields are read,
                                // here just the info message for the error dialog.
                                ResultBase result = new ResultBase() {
                                    @Override
                                    protected void parseResult(JSONObject obj) {
                                    }
                                };
                                result.parse(jsonObject.toString());
                                if (!TextUtils.isEmpty(result.getInfo())) {
                                    showErrorMsgDialog(result.getInfo());
                                }
                            } catch (Exception e) {
                                SDKToast.Toast(e.getLocalizedMessage());
                            }
                        }
                    }
                });
                break;
        }
    }

    /**
     * 注册callback的包装
     */
    private void addPayListenerWrapper() {
        if (payWrapper == null) {
            payWrapper = new SDKCallBack.Pay() {

                @Override
                public void callback(int status, String msg) {
                    String platformOrderId = "", chargeType = "", prodId = "";
                    // Any non-zero status logs event "108" with whatever order details payData
                    // holds, leaving blanks for missing parts; status 0 closes the type dialog
                    // instead.
                    if (status != 0) {
                        if (payData != null) {
                            if (payData.orderInfo != null) {
                                platformOrderId = payData.orderInfo.platformOrderId;
                                chargeType = payData.orderInfo.chargeType;
                            }
                            if (payData.payReq != null) {
                                prodId = payData.payReq.prodId;
                            }
                        }
                        LogManager.getInstance().reportLog("108", SDKWrapper.getInstance()
                                        .getUid(),
                                platformOrderId, chargeType, prodId);
                    } else {
                        closePayTypesDialog();
                    }

                    // Statuses 0, 2 and -2 go straight to the caller. For -1 and 1, the order's
                    // type decides whether another type is tried. Without a retry, -1 reaches the
                    // caller only through payCancel's single-type check, and 1 is reported as -1.
                    switch (status) {
                        case 0:
                        case 2:
                        case -2:
                            payData.payReq.pay.callback(status, msg);
                            break;
                        case -1:
                            if (needAutoPayAgain(payData)) {
                                SDKLog.i("自动拉起的支付方式：" + payData.payType.paytype);
                                autoPayAgain(payData, msg);
                            } else {
                                payCancel(msg);
                            }
                            break;
                        case 1:
                            if (needAutoPayAgain(payData)) {
                                autoPayAgain(payData, msg);
                            } else {
                                payData.payReq.pay.callback(-1, msg);
                            }
                            break;
                    }
                }
            };
        }
        SDKCallBacks.getIns().setPayCallback(payWrapper);
    }

    public void onResume(Activity act) {
        refreshPayTypesDialog();
    }

    /**
     * Called from onResume so the open type dialog redraws after the user returns from another
     * app.
     */
    private void refreshPayTypesDialog() {
        if (payTypesDialog != null && payTypesDialog.isShowing()) {
            payTypesDialog.refreshLayout();
        }
    }

    private void closePayTypesDialog() {
        if (payTypesDialog != null && payTypesDialog.isShowing()) {
            payTypesDialog.dismiss();
        }
    }

    private void showErrorMsgDialog(String msg) {
        DialogFactory.createOneButtonDialog(msg, null);
    }

    /* 该方法用于自动重新拉起支付 */
    public void autoPayAgain(PayEventData.PayData payData, String failMsg) {
        SDKLog.i("auto pay again with msg:" + failMsg);
        // Picks another listed type with the highest positive isDefault not above the failed
        // type's value, using the same tablet filter as chargeBack. Example: failed isDefault 3,
        // others 5 and 2 gives the type with 2, since 5 is above 3. Strict ">" keeps the first of
        // equal values.
        PayType failPayType = payData.payType;
        ProductInfo orderProductInfo = payData.productInfo;
        if (failPayType == null || orderProductInfo == null || orderProductInfo.types == null
                || orderProductInfo.types.size() <= 0) {
            showErrorMsgDialog(failMsg);
            return;
        } else if (orderProductInfo.types.size() > 1) {
            int index = -1;
            int lastDefaultValue = 0;
            int len = orderProductInfo.types.size();
            for (int i = 0; i < len; i++) {
                PayType payType = orderProductInfo.types.get(i);
                if (!failPayType.paytype.equals(payType.paytype) && payType.isDefault > lastDefaultValue
                        && failPayType.isDefault >= payType.isDefault && !payType.paytype.contains("code") && !tablet) {
                    // 如果设置的index所对应的支付方式不等于失败的支付方式，并且isdefault的值大于初始值也即大于0,并且失败方式的isdefault值必须大于等于index方式中的isdefault值
                    index = i;
                    lastDefaultValue = payType.isDefault;
                } else if (!failPayType.paytype.equals(payType.paytype) && payType.isDefault > lastDefaultValue
                        && failPayType.isDefault >= payType.isDefault && payType.paytype.contains("code") && tablet) {
                    index = i;
                    lastDefaultValue = payType.isDefault;
                }
            }
            // When no candidate is found or no SDK is registered for it, only failMsg is logged
            // and the caller's callback is not called here.
            if (index > -1) {
                if (!thirdSDKPayAuto(payData, orderProductInfo.types.get(index))) {
                    SDKLog.i(failMsg);
                }
            } else {
                SDKLog.i(failMsg);
            }
        } else {
            SDKLog.i(failMsg);
        }
    }

    /**
     * Returns the switchPay flag of the listed type whose name equals the order's chargeType,
     * under the tablet filter. It returns false for missing data, for one type or none, and when
     * no name matches.
     */
    private boolean needAutoPayAgain(PayEventData.PayData payData) {
        boolean retVal = false;

        if (payData == null || payData.orderInfo == null || payData.productInfo == null) {
            return retVal;
        }

        ProductInfo orderProductInfo = payData.productInfo;
        OrderInfo orderOfThisPayEntry = payData.orderInfo;
        ArrayList<PayType> types = orderProductInfo.types;
        if (types == null || types.size() <= 1) {
            return retVal;
        }

        int len = types.size();
        for (int i = 0; i < len; i++) {
            PayType payType = types.get(i);
            if (orderOfThisPayEntry.chargeType.equals(payType.paytype) && !orderOfThisPayEntry.chargeType.contains("code") && !tablet) {
                retVal = payType.switchPay;
                break;
            } else if (orderOfThisPayEntry.chargeType.equals(payType.paytype) && orderOfThisPayEntry.chargeType.contains("code") && tablet) {
                retVal = payType.switchPay;
                break;
            }
        }
        return retVal;
    }

    public void payFailed(PayEventData.PayData payData, String errMsg) {
        payNoDefaultAgain(payData, errMsg, 1);
    }

    /**
     * Reports only when the given data equals the current payData and the product has at most one
     * type. With more types the dialog stays open for another choice. A null payData argument
     * makes equals throw, and the method returns without reporting.
     */
    private void payNoDefaultAgain(PayEventData.PayData payData, String errMsg, int status) {

        boolean isCurrentProductInfoEqualsNewSet;
        try {
            isCurrentProductInfoEqualsNewSet = payData.equals(this.payData);
        } catch (NullPointerException ne) {
            SDKLog.e(ne.getMessage(), ne);
            return;
        }
        // 仅当这个productinfo只有一种支付方式时才回调结果
        if (isCurrentProductInfoEqualsNewSet && this.payData.productInfo.types.size() <= 1) {
            this.payData.payReq.pay.callback(status, errMsg);
        }
    }

    /**
     * 支付完成初始化判断
     */
    private void consumeBack(JSONObject jsonObject, PayEventData.PayReq payReq) {

        // Success (0) needs code 0, a consumeInfo, and a prodId matching the request. Every other
        // case shows the info message and falls through to report status 1.
        ConsumeInfoResult result = new ConsumeInfoResult().parse(jsonObject.toString());
        if (result.getCode() != 0 || result.consumeInfo == null) {
            showErrorMsgDialog(result.getInfo());
        } else {
            if (result.consumeInfo.prodId.equals(payReq.prodId)) {
                payReq.pay.callback(0, jsonObject.toString());
                return;
            } else {
                showErrorMsgDialog(result.getInfo());
            }
        }
        payReq.pay.callback(1, jsonObject.toString());
    }

    /**
     * 支付初始化判断
     */
    private void chargeBack(JSONObject jsonObject, PayEventData.PayReq payReq) {

        // A fresh payData is built for every charge reply, dropping the payType and orderInfo of
        // any earlier order.
        ProductInfoResult _result = new ProductInfoResult().parse(jsonObject.toString());
        ProductInfo productInfo = _result.productInfo;

        payData = new PayEventData.PayData();
        payData.payReq = payReq;
        payData.productInfo = productInfo;

        if (_result.getCode() == 0 && productInfo != null && productInfo.types != null && productInfo.types.size() > 0) {
            // 添加对支付接口的包装
            addPayListenerWrapper();

            if (productInfo.types.size() > 1) {
                // The dialog is shown before any automatic order is published, so it stays
                // available as a fallback. The wrapper closes it when a payment reports 0.
                showPayTypesDialog();
                LogManager.getInstance().reportLog("104", SDKWrapper.getInstance()
                        .getUid());

                // Only computed on this branch; single-type products keep whatever value an
                // earlier order left.
                tablet = Util.isTablet(AlriTra.getAct());
                SDKLog.i("payManager pay is tablet " + tablet);

                // Chooses the type with the highest positive isDefault under the tablet filter.
                // Example: non-tablet, isDefault values [0,2,2,1] with no "code" names gives index
                // 1. If every value is 0, index stays -1 and only the dialog is left.
                int index = -1;
                int lastDefaultValue = 0;
                for (int i = 0; i < productInfo.types.size(); i++) {
                    PayType payType = productInfo.types.get(i);
                    if (payType.isDefault > lastDefaultValue && !payType.paytype.contains("code") && !tablet) {
                        index = i;
                        lastDefaultValue = payType.isDefault;
                    } else if (tablet && payType.isDefault > lastDefaultValue && payType.paytype.contains("code")) {
                        index = i;
                        lastDefaultValue = payType.isDefault;
                    }
                }

                if (index > -1) {
                    PayType payType = productInfo.types.get(index);
                    if (thirdSDKPayAuto(payData, payType)) {
                        LogManager.getInstance().reportLog("103", SDKWrapper.getInstance().getUid(), "",
                                payType.paytype, payReq.prodId);
                    } else {
                        String msg = "try auto pay, but failed, cause no pay type named : " + payType.paytype;
                        SDKLog.e(msg);
                    }
                }
            } else {
                // The single type is used whatever its isDefault value or the tablet check.
                PayType payType = productInfo.types.get(0);
                if (!thirdSDKPayAuto(payData, payType)) {
                    String msg = "try auto pay, but failed, cause no pay type named : " + payType.paytype;
                    SDKLog.e(msg);
                }
            }
        } else {
            showErrorMsgDialog(_result.getInfo());
        }
    }

    /**
     * 直接调起第三方SDK进行支付
     */
    private boolean thirdSDKPayAuto(PayEventData.PayData payData, PayType payType) {
        boolean retVal = false;
        // Only checks that an SDK is registered under the type's name. payType is stored in
        // payData before publishing, so the order handler and later retries see the chosen type.
        SDKPayImpl impl = (SDKPayImpl) PaySDKs.get().getSDK(payType.paytype);
        if (impl != null) {
            SDKLog.i("third SDK Pay Auto : " + payType.paytype);
            payData.payType = payType;
            EventBus.publish("THIRD_SDK_ORDER", payData);
            retVal = true;
        } else {
            SDKLog.i("try third SDK Pay Auto failed, cause pay type [" + payType.paytype + "] not exist");
        }
        return retVal;
    }

    /**
     * 显示多个支付方式
     */
    private void showPayTypesDialog() {
        // The listener's payData parameter shadows the field: onButtonClick publishes the dialog's
        // data but logs the prodId from the field.
        payTypesDialog = DialogFactory.createPayTypesDialog(payData, new SDKDialog.More() {
            @Override
            public void onButtonClick(Dialog dialog, PayEventData.PayData payData) {
                PayType payType = payData.payType;
                LogManager.getInstance().reportLog("105", SDKWrapper
                                .getInstance()
                                .getUid(),
                        "", payType.paytype, PayManager.this.payData.payReq.prodId);
                EventBus.publish("THIRD_SDK_ORDER", payData);
            }

            // No payData is in scope here except the outer field, so closing reports -1 straight
            // to the caller's callback without going through the wrapper's retry logic.
            @Override
            public void onClose() {
                // 如果直接关闭，则支付取消
                payData.payReq.pay.callback(-1, "cancel");
            }
        });

    }

    /**
     * 取消支付 <br>
     */
    private void payCancel(String msg) {
        // Uses status -1, so it reaches the caller only when the current product has at most one
        // payment type.
        payNoDefaultAgain(payData, msg, -1);
    }
}
