/*
 * Payload types of the pay flow. PayReq holds what the game asked for plus its callback, and
 * PayData bundles that request with the product, order and pay type that belong to it.
 * ChargeCancel describes an order given up, with every field kept as text.
 */
package com.alritra.gamesdk.event.data;

import com.alritra.gamesdk.api.SDKCallBack;
import com.alritra.gamesdk.pay.model.OrderInfo;
import com.alritra.gamesdk.pay.model.PayType;
import com.alritra.gamesdk.pay.model.ProductInfo;

import java.util.HashMap;

public class PayEventData {

    public enum ProductType {
        CHARGE_DIRECT, CONSUME_DIAMOND
    }

    /** A pay request of the game (topic PAY_BEGIN). */
    public static class PayReq {
        public String prodId;
        public String prodName;
        public String prodCount;
        public String appInfo;
        public String gameId;
        /**
         * Raw HashMap, so neither keys nor values are typed and readers must cast what they take
         * out.
         */
        public HashMap extra;
        public SDKCallBack.Pay pay;
        public ProductType productType;
    }

    /** One pay in progress: the request, the product, the order and the chosen pay type. */
    public static class PayData {
        public PayReq payReq;
        public ProductInfo productInfo;
        public OrderInfo orderInfo;
        public PayType payType;
        /**
         * Starts empty rather than null, so code can put entries without a null check.
         */
        public HashMap<String, String> extraMap = new HashMap<String, String>();
        public Object obj;
    }

    /** An order the user gave up (topic of the order cancel). */
    public static class ChargeCancel {
        public String orderId;
        public String payType;
        public String errInfo;
        public String reson;
    }
}
