/*
 * Sends a real-name and identity verification request for the current session and passes the
 * parsed user info on to up to two listeners. Both listeners get the task id given at
 * construction, not the HTTP request id, and callback is always called before nextCallback. The
 * request id returned by the client is kept only so that cancel() can abort the call.
 */
package app.pay;

import app.account.AccountManager;
import app.account.InitManager;
import app.pay.http.BaseManager;
import app.pay.http.HttpClient2;
import app.pay.http.model.UserInfo;
import app.pay.http.parser.UserInfoParser;

import androidx.annotation.NonNull;

import com.ralvador.pay.manager.XiYouPay;

import java.util.TreeMap;

public class EidVerifyTask extends BaseManager<UserInfo> {
    public BaseManager<UserInfo> callback;

    public BaseManager<UserInfo> nextCallback;

    public int taskId;
    public int requestId;

    public EidVerifyTask(BaseManager<UserInfo> callback, int taskId) {
        this.callback = callback;
        this.taskId = taskId;
    }

    public void cancel() {
        // Cancels whatever request verifyEid last started; before the first call the id is still
        // the int default of 0.
        HttpClient2.getInstance().cancel(requestId);
    }

    @Override
    public void onError(int requestId, int error, @NonNull String errorMsg) {
        if (callback != null) {
            callback.onError(taskId, error, errorMsg);
        }
        if (nextCallback != null) {
            nextCallback.onError(taskId, error, errorMsg);
        }
    }

    @Override
    public void onSuccess(int requestId, UserInfo userInfo) {
        if (callback != null) {
            callback.onSuccess(taskId, userInfo);
        }
        if (nextCallback != null) {
            nextCallback.onSuccess(taskId, userInfo);
        }
    }

    public void setNextCallback(BaseManager<UserInfo> nextCallback) {
        this.nextCallback = nextCallback;
    }


    public void verifyEid(final String realName, final String identity) {
        // A TreeMap keeps the parameters sorted by key, whatever order they are put in.
        TreeMap<String, String> params = new TreeMap<>();
        params.put("access_token", AccountManager.getInstance().getSessionToken());
        params.put("channel_id", InitManager.getInstance().getChannelId());
        params.put("identity_num", identity);
        params.put("product_id", InitManager.getInstance().getProductId());
        params.put("real_name", realName);
        params.put("user_id", XiYouPay.getInstance().getUserId());

        String url = "https://api.paysdk.example/v1/user/eid_veirfy";
        // This object is passed as the response handler, so the reply comes back through onSuccess
        // or onError above.
        requestId = HttpClient2.getInstance().request(url, params, new UserInfoParser(), this);
    }
}
