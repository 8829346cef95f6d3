/*
 * Holds the parsed pay-order reply: an int status and a nested res with the payment order id,
 * product code, code and url, exposed only through getters.
 */
package com.pelvitix.proxy.bean;

/**
 * Pay-order response, filled by PayOrderUtils from the JSON keys equal to the field names.
 */
public class PayOrderResBen {
    private int status;
    /**
     * Nothing in this class sets res, so it stays null unless PayOrderUtils filled it. Check it
     * before calling its getters.
     */
    private ResBean res;

    public int getStatus() {
        return status;
    }

    public ResBean getRes() {
        return res;
    }

    public static class ResBean {
        private String payorderid;
        private String productCode;
        private String code;
        private String url;

        public String getPayorderid() {
            return payorderid;
        }

        public String getProductCode() {
            return productCode;
        }

        public String getCode() {
            return code;
        }

        public String getUrl() {
            return url;
        }
    }
}
