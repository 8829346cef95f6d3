package app.account.pay;

import app.download.EventBus2;
import app.download.Logger;

import android.app.Activity;
import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Pay channel.
 */
public abstract class PayChannel implements EventBus2.EventListener {

    public static final int TYPE_APP = 1;
    public static final int TYPE_WAP = 2;

    public static final int RESULT_SUCCESS = 1;
    public static final int RESULT_FAIL = 2;
    public static final int RESULT_CANCEL = 3;

    public int payType;
    public String packageName;
    public PayCallback2 callback;

    public interface PayCallback2 {

        /**
         * Callback for pay result.
         *
         * @param result Pay result, {@link #RESULT_SUCCESS}, ... etc.
         * @param message Result message.
         */
        void onResult(int result, String message);
    }

    @Override
    public void onEvent(int source, int errCode, int errMsgId, Object errMsg) {
        PayCallback2 callback = this.callback;
        if (callback != null) {
            Logger.log("pay result acme wx PayCallback");
            String result = (errMsg == null) ? "" : (String) errMsg;
            callback.onResult(source, result);
        }
    }

    /**
     * Notify result from this.
     *
     * @param result Pay result, {@link #RESULT_SUCCESS}, ... etc.
     * @param message Result message.
     */
    public void notifyResult(int result, String message) {
        EventBus2.post(this, result, 0, 0, message);
    }

    public void handleIntent2(Intent intent) {

    }

    public final void setPayType(int payType) {
        this.payType = payType;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    /**
     * Check this pay channel support mode.
     *
     * @return <code>true</code> for supported mode.
     */
    public abstract boolean isSupported();

    /**
     * Start pay flow.
     *
     * @param activity Pay context.
     * @param params Object representing data to start pay flow.
     * @param callback Callback to pay result.
     * @return <code>true</code> for the pay flow has been started.
     */
    public final boolean startPay(Activity activity, String params, PayCallback2 callback) {
        this.callback = callback;
        if (hasPackageName()) {
            return payNative(activity, params);
        } else {
            try {
                JSONObject jsonObject = new JSONObject(params);
                if (TYPE_APP == payType) {
                    return payWithAppParams(activity, jsonObject);
                } else if (TYPE_WAP == payType) {
                    return openWapPay(activity, jsonObject);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    public boolean payUrl(Activity activity, String url) {
        return false;
    }

    public boolean hasPackageName() {
        return packageName != null;
    }

    public boolean payNative(Activity activity, String params) {
        return false;
    }

    public abstract boolean openWapPay(Activity activity, JSONObject jsonObject);

    public abstract boolean payWithAppParams(Activity activity, JSONObject jsonObject);
}
