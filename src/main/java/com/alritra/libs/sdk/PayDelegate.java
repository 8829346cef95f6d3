/*
 * Starts payment and diamond-consumption requests through SDKAPI and turns each SDK result into a
 * JSON message for SDKResponseCallback.onCallJSFunction. Each public entry builds an
 * SDKCallBack.Pay from one of three factories, which binds SDK result codes to a fixed set of
 * SDKResponseType commands, and then hands that callback to SDKAPI. When the SDK calls back, the
 * factory's switch picks the command, and a parser flattens the reply into a JsonWrapper, filling
 * absent fields with defaults. The class is an eager singleton with no per-request state, so each
 * request keeps its own callback.
 */
package com.alritra.libs.sdk;

import com.alritra.framework.util.Log;
import com.alritra.gamesdk.api.SDKAPI;
import com.alritra.gamesdk.api.SDKCallBack;
import com.alritra.gamesdk.api.SDKCallBack.Pay;
import com.alritra.gamesdk.util.Http;
import com.alritra.libs.sdk.SDKResponseCallback.SDKResponseType;

import org.json.JSONException;
import org.json.JSONObject;

public class PayDelegate {
    /**
     * The instance is created once at class load; the constructor is private, so getInstance is
     * the only way to reach it.
     */
    private static PayDelegate instance_ = new PayDelegate();

    public static PayDelegate getInstance(){
        return instance_;
    }

    private static final String TAG = SNSDelegate.class.getSimpleName();

    private PayDelegate() {
    }


    /**
     * Builds a callback that maps the SDK result code to one of the six given commands and parses
     * the reply with parseMessageWithConsumemo. The exception is cancel (-1), which goes to
     * processPayCancel and sends the cancel command with no reply fields.
     */
    private SDKCallBack.Pay generatePayCallbackWithConsumemo(
            final SDKResponseType successType,
            final SDKResponseType failedType,
            final SDKResponseType cancelType,
            final SDKResponseType initType,
            final SDKResponseType timeoutType,
            final SDKResponseType stateErrorType
    ) {
        SDKCallBack.Pay newPayCallback = new  SDKCallBack.Pay() {
            @Override
            public void callback(int code, String message) {
                // Codes other than 0, 1, -1, 2, -2 and 3 match no case, so nothing reaches JS for
                // them.
                switch (code) {
                    case 0: // 成功
                        parseMessageWithConsumemo(message, successType);
                        break;
                    case 1: // 失败
                        parseMessageWithConsumemo(message, failedType);
                        break;
                    case -1: // 取消
                        // The SDK message is not read for a cancel; only the command is sent.
                        processPayCancel(cancelType);
                        break;
                    case 2: // 处理中
                        parseMessageWithConsumemo(message, initType);
                        break;
                    case -2: // 超时
                        parseMessageWithConsumemo(message, timeoutType);
                        break;
                    case 3: // 用户状态错误
                        parseMessageWithConsumemo(message, stateErrorType);
                        break;
                }
            }
        };

        return newPayCallback;
    }

    /**
     * Same code mapping as the consumemo variant, but the reply is read from "result" (or its
     * "consumemo"), and numeric fields are sent to JS as numbers instead of strings.
     */
    private SDKCallBack.Pay generatePayCallbackWithoutConsumemo(
            final SDKResponseType successType,
            final SDKResponseType failedType,
            final SDKResponseType cancelType,
            final SDKResponseType initType,
            final SDKResponseType timeoutType,
            final SDKResponseType stateErrorType
    ) {
        SDKCallBack.Pay oldPayCallback = new  SDKCallBack.Pay() {
            @Override
            public void callback(int code, String message) {
                switch (code) {
                    case 0: // 成功
                        parseMessageWithoutComsumemo(message, successType);
                        break;
                    case 1: // 失败
                        parseMessageWithoutComsumemo(message, failedType);
                        break;
                    case -1: // 取消
                        processPayCancel(cancelType);
                        break;
                    case 2: // 处理中
                        parseMessageWithoutComsumemo(message, initType);
                        break;
                    case -2: // 超时
                        parseMessageWithoutComsumemo(message, timeoutType);
                        break;
                    case 3: // 用户状态错误
                        parseMessageWithoutComsumemo(message, stateErrorType);
                        break;
                }
            }
        };

        return oldPayCallback;
    }

    /**
     * Builds the callback for single-product purchases. For success, failure and cancel, it sends
     * the command with the raw SDK message under prodId, without parsing it as JSON; for example,
     * message "p1" gives prodId "p1". Codes 2, -2 and 3 have no case here, so processing, timeout
     * and state errors send nothing.
     */
    private SDKCallBack.Pay generateDanjiPayCallback(
            final SDKResponseType successType,
            final SDKResponseType failedType,
            final SDKResponseType cancelType
    ) {
        SDKCallBack.Pay danjiCallback = new  SDKCallBack.Pay() {
            @Override
            public void callback(int code, String message) {
                switch (code) {
                    case 0: // 成功
                        // jsonWrapper is declared in this first case and reassigned in the later
                        // ones, because all cases of a switch share one scope.
                        JsonWrapper jsonWrapper  = new JsonWrapper();
                        try {
                            jsonWrapper.setCmd(successType);
                            jsonWrapper.set("prodId", message);
                            String result = jsonWrapper.getJsonStr();
                            SDKResponseCallback.onCallJSFunction(result);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case 1: // 失败
                        jsonWrapper  = new JsonWrapper();
                        try {
                            jsonWrapper.setCmd(failedType);
                            jsonWrapper.set("prodId", message);
                            String result = jsonWrapper.getJsonStr();
                            SDKResponseCallback.onCallJSFunction(result);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case -1: // 取消
                        Log.d(TAG, "buy danji prod java onCancel and message is " + message);
                        jsonWrapper  = new JsonWrapper();
                        try {
                            jsonWrapper.setCmd(cancelType);
                            jsonWrapper.set("prodId", message);
                            String result = jsonWrapper.getJsonStr();
                            SDKResponseCallback.onCallJSFunction(result);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                }
            }
        };
        return danjiCallback;
    }

    // 处理带consumemo的回调数据
    private final void parseMessageWithConsumemo(String message, SDKResponseType paramCmd) {
        // Reads status, info, content and tips from "result". It reads the order fields from
        // "result.consumemo" when that key is present, or else from "result" itself, and sends
        // every field but status as a string. For example,
        // {"result":{"status":0,"consumemo":{"orderId":"A1"}}} gives status 0, orderId "A1",
        // payType "alipay" and empty strings elsewhere.
        Log.d(TAG, "parseNewMessage message = " + message + "  paramCmd = " + paramCmd);
        JSONObject messageJsonObj = null;
        try {
            JsonWrapper jsonWrapper = new JsonWrapper();
            jsonWrapper.setCmd(paramCmd);

            // A null message becomes an empty result, so every field takes its default: status -1,
            // empty strings and payType "alipay". A message without a "result" object makes
            // getJSONObject throw; the catch prints the exception, and no reply is sent.
            messageJsonObj = Http.parseJson( message == null ? "{\"result\":{}}" : message );

            JSONObject resultJsonObj = messageJsonObj.getJSONObject("result");

            int status = -1;
            String info = "";
            String content = "";
            String tips = "";
            // Each read is guarded by has(), so an absent key keeps its default instead of
            // throwing.
            if ( resultJsonObj.has( "status" )) {
                status = resultJsonObj.getInt( "status" );
            }
            if (resultJsonObj.has("info")) {
                info = resultJsonObj.getString( "info" );
            }
            if (resultJsonObj.has("content")) {
                content = resultJsonObj.getString( "content" );
            }
            if (resultJsonObj.has("tips")) {
                tips = resultJsonObj.getString( "tips" );
            }

            jsonWrapper.set( "status", status );
            jsonWrapper.set( "info", info );
            jsonWrapper.set( "content", content );
            jsonWrapper.set("tips", tips);

            // Falling back to result itself lets a flat reply without consumemo still fill the
            // order fields. If consumemo is present but is not an object, getJSONObject throws and
            // nothing is sent.
            JSONObject consumemoJsonObj = resultJsonObj;

            if (resultJsonObj.has("consumemo")) {
                // 解析consumemo
                consumemoJsonObj = resultJsonObj.getJSONObject( "consumemo" );
            }

            String orderId = "";
            String leftCoin = "";
            // appInfo alone defaults to null, and JSONObject.put with a null value removes the
            // key. So a reply without appInfo produces no appInfo key at all, rather than an empty
            // string.
            String appInfo = null;
            String time = "";
            String userId = "";
            String prodCount = "";
            String clientId = "";
            String prodPrice = "";
            String prodId = "";
            String appId = "";
            String consumeCoin = "";
            // payType is "alipay" unless the reply names another.
            String payType = "alipay";
            String prodName = "";

            if (consumemoJsonObj.has("orderId")) {
                orderId = consumemoJsonObj.getString( "orderId" );
            }
            if (consumemoJsonObj.has("leftCoin")) {
                leftCoin = consumemoJsonObj.getString( "leftCoin" );
            }
            if (consumemoJsonObj.has("appInfo")) {
                appInfo = consumemoJsonObj.getString( "appInfo" );
            }
            if (consumemoJsonObj.has("time")) {
                time = consumemoJsonObj.getString( "time" );
            }
            if (consumemoJsonObj.has("userId")) {
                userId = consumemoJsonObj.getString( "userId" );
            }
            if (consumemoJsonObj.has("prodCount")) {
                prodCount = consumemoJsonObj.getString( "prodCount" );
            }
            if (consumemoJsonObj.has("clientId")) {
                clientId = consumemoJsonObj.getString( "clientId" );
            }
            if (consumemoJsonObj.has("prodPrice")) {
                prodPrice = consumemoJsonObj.getString( "prodPrice" );
            }
            if (consumemoJsonObj.has("prodId")) {
                prodId = consumemoJsonObj.getString( "prodId" );
            }
            if (consumemoJsonObj.has("appId")) {
                appId = consumemoJsonObj.getString( "appId" );
            }
            if (consumemoJsonObj.has("consumeCoin")) {
                consumeCoin = consumemoJsonObj.getString( "consumeCoin" );
            }
            if (consumemoJsonObj.has("payType")) {
                payType = consumemoJsonObj.getString( "payType" );
            }
            if (consumemoJsonObj.has("prodName")) {
                prodName = consumemoJsonObj.getString("prodName");
            }

            // Every order field goes out as the string read, even numeric ones such as prodPrice
            // and leftCoin.
            jsonWrapper.set( "orderId", orderId );
            jsonWrapper.set( "leftCoin", leftCoin );
            jsonWrapper.set("appInfo", appInfo);
            jsonWrapper.set("time", time);
            jsonWrapper.set("userId", userId);
            jsonWrapper.set("prodCount", prodCount);
            jsonWrapper.set("clientId", clientId);
            jsonWrapper.set("prodPrice", prodPrice);
            jsonWrapper.set("prodId", prodId);
            jsonWrapper.set("appId", appId);
            jsonWrapper.set("consumeCoin", consumeCoin);
            jsonWrapper.set("payType", payType);
            jsonWrapper.set("prodName", prodName);

            String result = jsonWrapper.getJsonStr();
            SDKResponseCallback.onCallJSFunction(result);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // 处理消耗钻石的回调数据
    private final void parseMessageWithoutComsumemo(String message, SDKResponseType paramCmd) {
        // Sends the same order fields as parseMessageWithConsumemo. The difference is that
        // leftCoin, userId, prodCount, prodPrice, appId and consumeCoin default to 0, and appInfo
        // defaults to an empty string, so that key is present even when the reply lacks it. For
        // example, {"result":{"consumemo":{"prodPrice":6,"orderId":"B2"}}} gives prodPrice 6,
        // orderId "B2" and leftCoin 0.
        Log.d(TAG, "parseOldMessage message = " + message + "  paramCmd = " + paramCmd);
        JSONObject messageJsonObj = null;
        try {
            messageJsonObj = Http.parseJson( message == null ? "{\"result\":{}}" : message );
            // Unlike the consumemo variant, this output has no status, info, content, tips or
            // prodName. A paid top-up's order comes nested under "consumemo".
            JSONObject resultJsonObj = messageJsonObj.getJSONObject("result");
            // When consumemo is present, its fields replace result's entirely; nothing from the
            // outer object is read after this.
            if (resultJsonObj.has("consumemo")) {
                resultJsonObj = resultJsonObj.getJSONObject("consumemo");
            }

            String orderId = "";
            int leftCoin = 0;
            String appInfo = "";
            String time = "";
            int userId = 0;
            int prodCount = 0;
            String clientId = "";
            int prodPrice = 0;
            String prodId = "";
            int appId = 0;
            int consumeCoin = 0;
            String payType = "alipay";

            if (resultJsonObj.has("orderId")) {
                orderId = resultJsonObj.getString("orderId");
            }
            if (resultJsonObj.has("leftCoin")) {
                // getInt throws a JSONException when the value can't be read as a number, and that
                // abandons the whole reply, so no message is sent.
                leftCoin = resultJsonObj.getInt("leftCoin");
            }
            if (resultJsonObj.has("appInfo")) {
                appInfo = resultJsonObj.getString("appInfo");
            }
            if (resultJsonObj.has("time")) {
                time = resultJsonObj.getString("time");
            }
            if (resultJsonObj.has("userId")) {
                userId = resultJsonObj.getInt("userId");
            }
            if (resultJsonObj.has("prodCount")) {
                prodCount = resultJsonObj.getInt("prodCount");
            }
            if (resultJsonObj.has("clientId")) {
                clientId = resultJsonObj.getString("clientId");
            }
            if (resultJsonObj.has("prodPrice")) {
                prodPrice = resultJsonObj.getInt("prodPrice");
            }
            if (resultJsonObj.has("prodId")) {
                prodId = resultJsonObj.getString("prodId");
            }
            if (resultJsonObj.has("appId")) {
                appId = resultJsonObj.getInt("appId");
            }
            if (resultJsonObj.has("consumeCoin")) {
                consumeCoin = resultJsonObj.getInt("consumeCoin");
            }
            if (resultJsonObj.has("payType")) {
                payType = resultJsonObj.getString("payType");
            }
            JsonWrapper jsonWrapper = new JsonWrapper();
            jsonWrapper.setCmd(paramCmd);

            jsonWrapper.set("orderId", orderId);
            jsonWrapper.set("leftCoin", leftCoin);
            jsonWrapper.set("appInfo", appInfo);
            jsonWrapper.set("time", time);
            jsonWrapper.set("userId", userId);
            jsonWrapper.set("prodCount", prodCount);
            jsonWrapper.set("clientId", clientId);
            jsonWrapper.set("prodPrice", prodPrice);
            jsonWrapper.set("prodId", prodId);
            jsonWrapper.set("appId", appId);
            jsonWrapper.set("consumeCoin", consumeCoin);
            jsonWrapper.set("payType", payType);

            String resultString = jsonWrapper.getJsonStr();
            SDKResponseCallback.onCallJSFunction(resultString);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends a reply whose only key is cmd. If setCmd fails, the exception is printed and the empty
     * object is still sent, so JS gets a message in either case.
     */
    private void processPayCancel(SDKResponseType cmdStr) {
        JsonWrapper jsonWrapper = new JsonWrapper();
        try {
            jsonWrapper.setCmd(cmdStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String str = jsonWrapper.getJsonStr();

        SDKResponseCallback.onCallJSFunction(str);
    }


    /**
     * A direct coin purchase uses the buy_coin_direct commands for success and failure, and the
     * shared cancel, processing, timeout and user-error commands for the rest. This overload calls
     * the SDKAPI.pay variant that takes no userId.
     */
    public void buyCoinDirect(String productId, String userId, String prodPrice, String appInfo) {
        Pay sdkPayCallback = generatePayCallbackWithConsumemo(SDKResponseType.buy_coin_direct_success_ret,
                SDKResponseType.buy_coin_direct_failed_ret,
                SDKResponseType.buy_cancel_ret,
                SDKResponseType.pay_processing_ret,
                SDKResponseType.pay_process_timeout,
                SDKResponseType.consume_userid_error_ret);
        SDKAPI.getIns().pay(productId, productId, prodPrice, sdkPayCallback, appInfo);
    }

    /**
     * Uses the same commands as the four-argument version, but calls the SDKAPI.pay variant that
     * takes userId and expects the callback last.
     */
    public void buyCoinDirect(String productId, String userId, String prodPrice, String appInfo, String payType) {
        Pay sdkPayCallback = generatePayCallbackWithConsumemo(SDKResponseType.buy_coin_direct_success_ret,
                SDKResponseType.buy_coin_direct_failed_ret,
                SDKResponseType.buy_cancel_ret,
                SDKResponseType.pay_processing_ret,
                SDKResponseType.pay_process_timeout,
                SDKResponseType.consume_userid_error_ret);
        SDKAPI.getIns().pay(productId, productId, prodPrice, userId, appInfo, sdkPayCallback);
    }


    /**
     * Only this entry uses the danji callback, so its replies carry no parsed order fields, just
     * the raw SDK message as prodId.
     */
    public void buyDanJiProds(String productId, String userId, String prodPrice, String appInfo) {
        Pay sdkPayCallback = generateDanjiPayCallback(SDKResponseType.buy_danji_product_success_ret,
                SDKResponseType.buy_danji_product_failed_ret,
                SDKResponseType.buy_danji_product_cancel_ret);
        SDKAPI.getIns().pay(productId, productId, prodPrice, sdkPayCallback, appInfo);
    }

    // 游戏内消耗钻石
    public void consumeDiamond(String productId, String userId, String prodPrice, String appInfo) {

        // Diamond consumption goes through SDKAPI.consumeDiamond instead of pay and uses the
        // parser without consumemo, so the default for a missing numeric field is 0 rather than an
        // empty string.
        Pay sdkPayCallback = generatePayCallbackWithoutConsumemo(SDKResponseType.consume_diamond_success_ret,
                SDKResponseType.consume_diamond_failed_ret,
                SDKResponseType.buy_cancel_ret,
                SDKResponseType.pay_processing_ret,
                SDKResponseType.pay_process_timeout,
                SDKResponseType.consume_userid_error_ret);

        SDKAPI.getIns().consumeDiamond(productId, productId, prodPrice, sdkPayCallback, appInfo);
    }

    public void consumeDiamond(String productId, String userId, String prodPrice, String appInfo, String payType) {

        Pay sdkPayCallback = generatePayCallbackWithoutConsumemo(SDKResponseType.consume_diamond_success_ret,
                SDKResponseType.consume_diamond_failed_ret,
                SDKResponseType.buy_cancel_ret,
                SDKResponseType.pay_processing_ret,
                SDKResponseType.pay_process_timeout,
                SDKResponseType.consume_userid_error_ret);

        // As in the four-argument version, but userId is passed through to the SDK.
        SDKAPI.getIns().consumeDiamond(productId, productId, prodPrice, userId, appInfo, sdkPayCallback);
    }


    // 普通购买
    public void pay(String productId, String userId, String prodPrice, String appInfo) {

        // A plain purchase reports buy_success_ret or buy_failed_ret. Its cancel, processing,
        // timeout and user-state results share their commands with the coin and diamond flows, so
        // the cmd alone does not show which flow they came from.
        Pay sdkPayCallback = generatePayCallbackWithConsumemo(SDKResponseType.buy_success_ret,
                SDKResponseType.buy_failed_ret,
                SDKResponseType.buy_cancel_ret,
                SDKResponseType.pay_processing_ret,
                SDKResponseType.pay_process_timeout,
                SDKResponseType.consume_userid_error_ret);

        SDKAPI.getIns().pay(productId, productId, prodPrice, sdkPayCallback, appInfo);
    }

    // 充值钻石
    public void payDiamond(String productId, String userId, String prodPrice, String appInfo) {

        // A diamond top-up differs from pay only in its success and failure commands.
        Pay sdkPayCallback = generatePayCallbackWithConsumemo(SDKResponseType.pay_diamond_success_ret,
                SDKResponseType.pay_diamond_failed_ret,
                SDKResponseType.buy_cancel_ret,
                SDKResponseType.pay_processing_ret,
                SDKResponseType.pay_process_timeout,
                SDKResponseType.consume_userid_error_ret);

        SDKAPI.getIns().pay(productId, productId, prodPrice, sdkPayCallback, appInfo);
    }

    public void payDiamond(String productId, String userId, String prodPrice, String appInfo, String payType) {

        Pay sdkPayCallback = generatePayCallbackWithConsumemo(SDKResponseType.pay_diamond_success_ret,
                SDKResponseType.pay_diamond_failed_ret,
                SDKResponseType.buy_cancel_ret,
                SDKResponseType.pay_processing_ret,
                SDKResponseType.pay_process_timeout,
                SDKResponseType.consume_userid_error_ret);

        // Like the four-argument payDiamond, but this SDKAPI.pay variant also receives userId.
        SDKAPI.getIns().pay(productId, productId, prodPrice, userId, appInfo, sdkPayCallback);
    }
}
