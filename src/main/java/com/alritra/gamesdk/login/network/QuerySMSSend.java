/*
 * Polls the server once a second to learn whether an SMS one-key bind or login has gone through.
 * query starts an interval stream that shows a loading dialog and, on each tick, calls
 * checkSmsBind with the configured bind order id. parseQueryInfo decides when polling stops. On
 * success it logs in with the returned token; on failure it falls back to mobile login or reports
 * a failed bind, depending on isLogin.
 */
package com.alritra.gamesdk.login.network;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;

import com.alritra.gamesdk.dialog.DialogFactory;
import com.alritra.gamesdk.login.LoginManager;
import com.alritra.gamesdk.login.model.TokenResult;
import com.alritra.gamesdk.login.model.data.SMSConfigInfo;
import com.alritra.gamesdk.util.SDKLog;
import com.alritra.gamesdk.util.SDKToast;

import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action0;
import rx.functions.Func1;

/**
 * 短信平台发送短信:
 * 服务器发送短信, 查询短信是否发送成功
 **/
public class QuerySMSSend {
    private static final int INTERVAL = 1;//1秒钟一次
    /**
     * query resets this to 1 and doQuery increments it before each request, so the first response
     * is seen with querynums at 2.
     */
    private int querynums = 1;
    private long start = 0L;
    private Dialog loading = null;
    private Context context;
    private SMSConfigInfo configInfo;
    /**
     * Picks the failure path: true opens mobile login without a password, false reports a failed
     * bind with id and forV3.
     */
    private boolean isLogin;
    private boolean forV3;
    private String id;


    public QuerySMSSend(Context context, SMSConfigInfo configInfo, boolean isLogin,
                        boolean forV3, String id) {
        this.context = context;
        this.configInfo = configInfo;
        this.isLogin = isLogin;
        this.forV3 = forV3;
        this.id = id;
    }

    private void closeLoading() {
        if (loading != null && loading.isShowing()) {
            loading.dismiss();
        }
    }

    private Observable<JSONObject> doQuery(String bindOrderId) {
        // Incremented when a request is issued, so the count tracks requests sent, not responses
        // received.
        querynums++;
        return LoginNetMsgCenter.getInstance().checkSmsBind(bindOrderId);
    }

    private void onQueryFailed() {
        if (isLogin) {
            SDKToast.Toast("一键登录失败，请输入手机号");
            LoginManager.getInstance().showMobileLoginWithOutPwd(context);
        } else {
            LoginManager.getInstance().onekeyBindFailed(id, forV3);
        }
    }

    private Boolean parseQueryInfo(JSONObject object) {
        boolean stop;
        TokenResult result = new TokenResult().parse(object);
        // A code of 1 with this exact info text is treated as final rather than retried.
        boolean bindLimitReached = result.getCode() == 1 && "手机号绑定账号已超过上限".equals(result.getInfo());
        // Any other non-zero code gives up only once querynums exceeds 5. For example, if
        // responses arrive in order and each has code 2, the first four keep polling and the
        // fifth, seen at querynums 6, stops it.
        if (result.getCode() != 0 && !bindLimitReached && querynums > 5) {
            closeLoading();
            onQueryFailed();
            stop = true;
        } else {
            // the response may carry a login token, so only the code is logged
            SDKLog.i("checkSmsBind code:[" + result.getCode() + "]");
            if(result.getCode() != 0) {
                String info = result.getInfo();
                SDKLog.e("数据异常! code:[" + result.getCode() + "]  info:[" + (TextUtils.isEmpty(info) ? "null" : info) + "]");
                if (bindLimitReached) {
                    SDKToast.Toast(result.getInfo());
                    onQueryFailed();
                    closeLoading();
                    stop = true;
                } else {
                    SDKLog.i("JSON  "+object.toString());
                    closeLoading();
                    stop = false;
                }
            } else {
                // Code 0 means the bind went through, and the response's token is handed to
                // LoginManager to log in.
                stop = true;
                closeLoading();
                LoginManager.getInstance().loginByToken(context, result.token);
            }
        }
        // Returning true makes takeUntil emit this response and then complete the stream, ending
        // the interval.
        return stop;
    }

    public void query() {
        this.querynums = 1;
        start = System.currentTimeMillis();
        // Starts with no delay and ticks every INTERVAL seconds. flatMap issues a new request on
        // each tick even if the previous one has not answered.
        Observable.interval(0l, INTERVAL, TimeUnit.SECONDS)
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        SDKLog.i("doOnSubscribe");
                        // The dialog is created when the subscription starts, before the first
                        // request goes out.
                        loading = DialogFactory.loading(context);
                    }
                })
                .flatMap(new Func1<Long, Observable<JSONObject>>() {
                    @Override
                    public Observable<JSONObject> call(Long aLong) {
                        return doQuery(configInfo.bindOrderId);
                    }
                })
                .takeUntil(new Func1<JSONObject, Boolean>() {
                    @Override
                    public Boolean call(JSONObject object) {
                        return parseQueryInfo(object);
                    }
                })
                .onBackpressureDrop()
                .subscribe(new Subscriber<JSONObject>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A network or parse error ends polling at once, with the same fallback as
                        // a failed query.
                        SDKLog.e(e.getMessage(), e);
                        closeLoading();
                        onQueryFailed();
                    }

                    @Override
                    public void onNext(JSONObject object) {
                        // Only logs the count; every decision is made in parseQueryInfo.
                        SDKLog.i("查询短信发送状态第:[" + querynums + "]次");
                    }
                });
    }
}
