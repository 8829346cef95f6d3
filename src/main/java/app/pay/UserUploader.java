/*
 * Sends one upload_user request per upload() call. The session token and user id are read from
 * AccountManager at that moment, so a login must come first. Results go first to the optional
 * parent BaseManager, tagged with taskId, and then to the UploadUserCallback. The request id is
 * not kept, so an upload cannot be cancelled.
 */
package app.pay;

import app.account.AccountManager;
import app.account.InitManager;
import app.pay.http.BaseManager;
import app.pay.http.HttpClient2;
import app.pay.http.model.UserInfo;
import app.pay.http.parser.UserInfoParser;

import com.ralvador.pay.manager.callback.UploadUserCallback;

import java.util.TreeMap;

/** Binds the game's user to the logged-in account. */
public class UserUploader extends BaseManager<UserInfo> {
    public String gameUserName;
    public String extra;
    public UploadUserCallback listener;
    public BaseManager<UserInfo> callback;
    public int taskId;

    public UserUploader(String gameUserName, String extra, UploadUserCallback listener, BaseManager<UserInfo> callback, int taskId) {
        this.gameUserName = gameUserName;
        this.extra = extra;
        this.listener = listener;
        this.callback = callback;
        this.taskId = taskId;
    }

    public void upload() {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("access_token", AccountManager.getInstance().getSessionToken());
        params.put("channel_id", InitManager.getInstance().getChannelId());
        // A null extra is not sent, because both form encoding and signing skip null values.
        params.put("extra", extra);
        params.put("game_user_name", gameUserName);
        params.put("product_id", InitManager.getInstance().getProductId());
        params.put("user_id", AccountManager.getInstance().getUserId());
        HttpClient2.getInstance().request("https://api.paysdk.example/v1/user/upload_user", params, new UserInfoParser(), this);
    }

    @Override
    public void onError(int id, int errorCode, String errorMsg) {
        if (callback != null) {
            callback.onError(taskId, errorCode, errorMsg);
        }
        // Either receiver may be null; each is checked separately, so one may be used without the
        // other.
        if (listener != null) {
            listener.onUploadUserFail(errorCode, errorMsg);
        }
    }

    @Override
    public void onSuccess(int id, UserInfo userInfo) {
        if (callback != null) {
            callback.onSuccess(taskId, userInfo);
        }
        if (listener != null) {
            listener.onUploadUserSuccess();
        }
    }
}
