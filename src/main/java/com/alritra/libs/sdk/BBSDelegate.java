/*
 * Opens the SDK's customer-service and forum screens and, when the user backs out of one, sends a
 * show_bbs_cancel_ret message to SDKResponseCallback.
 */
package com.alritra.libs.sdk;

import com.alritra.gamesdk.api.AlriTra;
import com.alritra.gamesdk.api.AlriTra.showForumListener;
import com.alritra.libs.sdk.SDKResponseCallback.SDKResponseType;

import org.json.JSONException;

public class BBSDelegate implements showForumListener {
    static final String TAG = BBSDelegate.class.getSimpleName();
    private static BBSDelegate instance_ = new BBSDelegate();
    /**
     * This field is public and can be replaced: both show methods pass whatever it holds, so if
     * another listener is assigned, the SDK gets that listener instead of this one.
     */
    public showForumListener bbsListener_ = null;

    public static BBSDelegate getInstance() {
        return instance_;
    }

    private BBSDelegate() {
        bbsListener_ = this;
    }

    public void showCustomerService() {
        AlriTra.showCSWithParent( bbsListener_);
    }

    public void showBBS(String url) {
        AlriTra.showDdzForum( url, bbsListener_);
    }

    @Override
    public void onBack() {
        JsonWrapper jsonWrapper = new JsonWrapper();
        try {
            jsonWrapper.setCmd(SDKResponseType.show_bbs_cancel_ret);
        } catch ( JSONException e ) {
            e.printStackTrace();
        }
        String str = jsonWrapper.getJsonStr();
        SDKResponseCallback.onCallJSFunction( str );
    }

}
