/*
 * Places a payment order on the server for the current session. It passes the parsed payment
 * parameters, or the failure, to every registered listener in the order they were added.
 * createOrder builds the form from the caller's values plus channel, product, device and user
 * identifiers, and keeps the request id for cancel().
 */
package app.pay;

import app.account.AccountManager;
import app.account.InitManager;
import app.download.AppContext;
import app.pay.listener.PayResultListener;
import app.pay.http.BaseManager;
import app.pay.http.HttpClient2;
import app.pay.http.model.PayParams;
import app.pay.http.parser.OrderParser;

import androidx.annotation.NonNull;

import com.ralvador.pay.manager.XiYouPay;

import java.util.ArrayList;
import java.util.TreeMap;

public class OrderTask extends BaseManager<PayParams> {

    public int requestId;

    public ArrayList<PayResultListener> listeners;


    public OrderTask() {
        listeners = new ArrayList<>();
    }

    public void cancel() {
        HttpClient2.getInstance().cancel(requestId);
    }


    @Override
    public void onError(int taskId, int error, @NonNull String errorMsg) {
        // The first argument is not used; every listener gets the same error code and message.
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).onPlaceOrderFail(error, errorMsg);
        }
    }

    @Override
    public void onSuccess(int taskId, PayParams purchase) {
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).onOrderPlaced(purchase);
        }
    }


    public void addListener(PayResultListener listener) {
        listeners.add(listener);
    }

    public void removeListener(PayResultListener listener) {
        listeners.remove(listener);
    }


    public void createOrder(int amountTotal, final String extaData, final String gameOrderId,
                            final String goodsId, final String goodsName, int goodsNum, int goodsPrice, int isInstall, final String payPlatform) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("access_token", AccountManager.getInstance().getSessionToken());
        // Integer arguments are sent as their decimal text, so an amount of 600 becomes "600".
        params.put("amount_total", amountTotal + "");
        params.put("channel_id", InitManager.getInstance().getChannelId());
        params.put("device_id", AppContext.getDeviceId());
        params.put("exta_data", extaData);
        params.put("game_order_id", gameOrderId);
        params.put("goods_id", goodsId);
        params.put("goods_name", goodsName);
        params.put("goods_num", goodsNum + "");
        params.put("goods_price", goodsPrice + "");
        // The install state is sent as whatever int the caller passes, turned into text the same
        // way.
        params.put("pay_app_installed", isInstall + "");
        params.put("pay_platform", payPlatform);
        params.put("product_id", InitManager.getInstance().getProductId());
        params.put("user_id", XiYouPay.getInstance().getUserId());

        String url = "https://api.paysdk.example/v1/payment/order";
        // Responses come back through onSuccess or onError of this object; a second createOrder
        // overwrites requestId, so cancel() only reaches the latest request.
        requestId = HttpClient2.getInstance().request(url, params, new OrderParser(), this);
    }
}
