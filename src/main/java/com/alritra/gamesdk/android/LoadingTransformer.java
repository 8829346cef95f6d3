/*
 * Wraps a response stream so the request runs on an IO thread while the loading dialog, mapping
 * and error handling happen on the main thread. ResponseMapper turns each Gson JsonObject into an
 * org.json JSONObject, null results are dropped, and errors dismiss the dialog before being
 * reported. The loading field is the state shared between the subscribe hook and the error hook.
 */
package com.alritra.gamesdk.android;

import android.app.Dialog;
import android.content.Context;

import com.google.gson.JsonObject;
import com.alritra.gamesdk.dialog.DialogFactory;
import com.alritra.gamesdk.util.SDKLog;
import com.alritra.gamesdk.util.SDKToast;

import java.net.ConnectException;

import org.json.JSONObject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

final class LoadingTransformer implements Observable.Transformer<JsonObject, JSONObject> {

    final boolean showLoading;
    final Context context;
    /**
     * There is one slot per transformer instance, so reusing an instance for another subscription
     * overwrites the reference to the earlier dialog.
     */
    Dialog loading;

    LoadingTransformer(boolean showLoading, Context context) {
        this.showLoading = showLoading;
        this.context = context;
        this.loading = null;
    }

    @Override
    public Observable<JSONObject> call(Observable<JsonObject> jsonObjectObservable) {
        // The first subscribeOn fixes the source on the IO scheduler. The later
        // subscribeOn(mainThread) makes the doOnSubscribe hook run on the main thread, where the
        // dialog is created, and observeOn keeps map, filter and doOnError there too.
        return jsonObjectObservable
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        if (showLoading) {
                            try {
                                if (context != null) {
                                    loading = DialogFactory.loading(context);
                                }
                            } catch (Exception e) {
                                // A failure to build the dialog is only logged, which leaves
                                // loading null; dismissLoading tolerates that.
                                SDKLog.i(e.getMessage());
                            }
                        }
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new ResponseMapper(this))
                .filter(new Func1<JSONObject, Boolean>() {
                    @Override
                    public Boolean call(JSONObject jsonObject) {
                        return jsonObject != null;
                    }
                })
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        TyTransformer.dismissLoading(loading);
                        if (throwable instanceof ConnectException) {
                            SDKToast.Toast("网络异常");
                        } else {
                            TyTransformer.onError(throwable, showLoading, context);
                        }
                    }
                });
    }
}
