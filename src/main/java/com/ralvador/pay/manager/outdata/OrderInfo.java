/*
 * Holds one game order as public fields with matching getters; callers fill the fields directly,
 * since there is no constructor or setter.
 */
package com.ralvador.pay.manager.outdata;

/** The game's order, as handed to XiYouPay.pay. */
public class OrderInfo {
    public String orderId;
    public String goodsId;
    public String goodsName;
    public String extaData;
    public int goodsNum;
    public int goodsPrice;
    /**
     * Nothing here computes amountTotal from goodsPrice and goodsNum; each getter returns exactly
     * what was assigned.
     */
    public int amountTotal;

    public String getOrderId() {
        return orderId;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public String getExtaData() {
        return extaData;
    }

    public int getGoodsNum() {
        return goodsNum;
    }

    public int getGoodsPrice() {
        return goodsPrice;
    }

    public int getAmountTotal() {
        return amountTotal;
    }
}
