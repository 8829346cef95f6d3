/*
 * Lazily created singleton that declares the purchase calls: paid items by product ID or name,
 * diamond top-up and spending, direct coin buys, a diamond list request and single-player
 * purchases. It also holds one flag telling whether a pay screen may be shown. The generic
 * purchase calls take an SDKCallBack.Pay, while the diamond list request and the single-player
 * purchase take the two interfaces declared here.
 */
package com.alritra.gamesdk.api;

public class AlriTraDiamond {

    /**
     * Callback type for requestDiamondList: a success call or a failure call, each carrying a
     * numeric result code and a message.
     */
    public interface DiamondCallback {
        void onSuccess(int resultCode, String msg);

        void onFailure(int resultCode, String msg);
    }

    /**
     * Listener type for buyDanJiProds that separates three outcomes: success with the product
     * name, failure with a message and cancel with a message.
     */
    public interface DanjiPurchaseListener {
        void onSuccess(String productName);

        void onFail(String msg);

        void onCancel(String msg);
    }

    /**
     * Held statically and created on the first getIns call. The private constructor leaves getIns
     * as the only way to get an instance, so every caller shares the flag below.
     */
    private static AlriTraDiamond ins = null;
    /**
     * Defaults to false, so the pay screen is not allowed until setCanShowPayView(true) is called.
     */
    private boolean canShowPayView = false;//是否显示充值界面

    public void setCanShowPayView(boolean canShowPayView) {
        this.canShowPayView = canShowPayView;
    }

    public boolean canShowPayView() {
        return canShowPayView;
    }

    private AlriTraDiamond() {
    }

    public static AlriTraDiamond getIns() {
        if (ins == null) {
            ins = new AlriTraDiamond();
        }
        return ins;
    }

    /**
     * 支付接口
     *
     * @param productId   （可为空,但是productId与productName必须有一个不为空）
     * @param productName （可为空,但是productId与productName必须有一个不为空）
     * @param productInfo （可为空,商品的描述信息）
     */
    public void pay(final String productId, final String productName,
                    final String productInfo, SDKCallBack.Pay callBack) {

    }

    /**
     * 钻石支付
     *
     * @param productId
     * @param productName
     * @param cash
     * @param diamond
     * @param jsonData
     * @param callBack
     */
    public void payDiamond(final String productId, final String productName,
                           final String cash, final String diamond, final String jsonData, SDKCallBack.Pay callBack) {

    }

    /**
     * 钻石支付
     *
     * @param productId
     * @param productName
     * @param cash
     * @param diamond
     * @param jsonData
     * @param packageName
     * @param callBack
     */
    public void payDiamond(final String productId, final String productName,
                           final String cash, final String diamond, final String jsonData, boolean packageName,
                           SDKCallBack.Pay callBack) {

    }

    /**
     * 钻石消耗
     *
     * @param productId
     * @param productName
     * @param diamond
     * @param quantity
     * @param jsonData
     * @param callBack
     */
    public void consumeDiamond(final String productId, final String productName, final String diamond,
                               final String quantity, final String jsonData, SDKCallBack.Pay callBack) {

    }

    /**
     * 单机专用充值接口
     */
    public void buyCoinDirect(final String productId, final String productName,
                              final String productInfo, final String jsonData,
                              SDKCallBack.Pay callBack) {

    }

    /**
     * @param productId
     * @param productName
     * @param productInfo
     * @param jsonData
     * @param channelId
     * @param callBack
     */
    public void buyCoinDirect(final String productId, final String productName,
                              final String productInfo, final String jsonData, String channelId,
                              SDKCallBack.Pay callBack) {

    }

    /**
     * @param productId
     * @param productName
     * @param productInfo
     * @param jsonData
     * @param channelId
     * @param extraInfo
     * @param callBack
     */
    public void buyCoinDirect(final String productId, final String productName,
                              final String productInfo, final String jsonData, String channelId,
                              String extraInfo, SDKCallBack.Pay callBack) {

    }

    /**
     * 请求钻石信息
     *
     * @param callBack
     */
    public void requestDiamondList(final DiamondCallback callBack) {

    }

    /**
     * 单机应用计费
     *
     * @param productId   可为空,但是productId与productName必须有一个不为空
     * @param productName 可为空
     * @param price       价格
     * @param listener
     */
    public void buyDanJiProds(final String productId, String productName,
                              String price, DanjiPurchaseListener listener) {

    }
}
