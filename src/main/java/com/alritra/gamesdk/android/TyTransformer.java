/*
 * Factory and shared helpers for LoadingTransformer. The overloads default to showing the dialog
 * and to the SDK's stored context, and the package-level helpers close the dialog and report
 * errors.
 */
package com.alritra.gamesdk.android;

import android.app.Dialog;
import android.content.Context;

import com.google.gson.JsonObject;
import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.dialog.DialogFactory;
import com.alritra.gamesdk.util.SDKLog;

import org.json.JSONObject;

import rx.Observable;

public class TyTransformer {

    /**
     * Accepts null, so it can be called when dialog creation was skipped or failed.
     */
    static void dismissLoading(Dialog mLoading) {
        if (mLoading != null && mLoading.isShowing()) {
            mLoading.dismiss();
        }
    }

    public static Observable.Transformer<JsonObject, JSONObject> getJsonTransformer() {
        return getJsonTransformer(true, SDKWrapper.getInstance().getContext());
    }

    public static Observable.Transformer<JsonObject, JSONObject> getJsonTransformer(Context context) {
        return getJsonTransformer(true, context);
    }

    public static Observable.Transformer<JsonObject, JSONObject> getJsonTransformer(boolean showLoading) {
        return getJsonTransformer(showLoading, SDKWrapper.getInstance().getContext());
    }

    public static Observable.Transformer<JsonObject, JSONObject> getJsonTransformer(boolean showLoading, Context context) {
        return new LoadingTransformer(showLoading, context);
    }

    static void onError(Throwable throwable, boolean showLoading, Context context) {
        SDKLog.e(throwable.toString());
        // handledNetworkError is consulted only when showLoading is true, and the error dialog
        // with the throwable text appears only if that handler returns false. Failures while
        // building the dialog are logged, not rethrown.
        try {
            if (showLoading && !SDKWrapper.getInstance().handledNetworkError(throwable)) {
                DialogFactory.createOneButtonDialog(context, throwable.toString(), null);
            }
        } catch (Exception e) {
            SDKLog.i(e.toString());
        }
    }
}
