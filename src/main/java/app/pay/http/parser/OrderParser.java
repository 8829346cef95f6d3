/*
 * Maps the place-order data object onto PayParams field by field. optString with a null fallback
 * leaves absent text null, and optInt turns an absent or non-numeric value into 0. The answer's
 * order_num becomes orderId. This parser never throws.
 */
package app.pay.http.parser;

import app.pay.http.model.PayParams;

import org.json.JSONObject;

public class OrderParser implements ResponseParser<PayParams> {
    @Override
    public PayParams parse(JSONObject data) {
        PayParams p = new PayParams();
        p.channelType = data.optString("channel_type", null);
        p.payMode = data.optInt("pay_mode");
        p.orderId = data.optString("order_num", null);
        p.payParam = data.optString("pay_param", null);
        p.packageName = data.optString("package_name", null);
        p.md5 = data.optString("md5", null);
        p.installType = data.optString("install_type", null);
        p.downloadUrl = data.optString("download_url", null);
        p.minVersionCode = data.optInt("min_version_code");
        p.mode = data.optInt("mode");
        return p;
    }
}
