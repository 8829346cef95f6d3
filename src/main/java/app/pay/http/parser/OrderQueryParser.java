/*
 * Copies check_order data into OrderQueryResult; e.g. {"status":1,"order_num":"A1"} gives status
 * 1, orderNumber "A1", amountTotal 0 and extaData null.
 */
package app.pay.http.parser;

import app.pay.http.model.OrderQueryResult;

import org.json.JSONObject;

public class OrderQueryParser implements ResponseParser<OrderQueryResult> {
    @Override
    public OrderQueryResult parse(JSONObject data) {
        OrderQueryResult r = new OrderQueryResult();
        r.status = data.optInt("status");
        r.orderNumber = data.optString("order_num", null);
        r.extaData = data.optString("exta_data", null);
        r.amountTotal = data.optInt("amount_total");
        return r;
    }
}
