/*
 * Shows a web page, given by URL at construction, inside a dialog. getContentView supplies the
 * sdk_dialog_protocol layout. bindView sizes the dialog and sets up its WebView with JavaScript,
 * DOM storage, zoom controls and no cache, then loads the URL. Links followed inside the page also
 * load in the same WebView.
 */
package com.alritra.gamesdk.dialog.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alritra.gamesdk.dialog.SDKDialog;
import com.alritra.gamesdk.util.ResourceUtil;

public class AlriTraProtocolDialog extends AlriTraDialog {

    private int width = 0;
    private int height = 0;

    private WebView content = null;

    private SDKDialog.Base listener = null;

    private String url = null;

    private AlriTraProtocolDialog(Context context) {
        super(context);
    }

    public AlriTraProtocolDialog(Context context, String url, int style) {
        super(context, style);
        this.url = url;
    }

    private AlriTraProtocolDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    private String getString(String name) {
        return ResourceUtil.getString(getContext(), name);
    }

    protected void bindView() {
        width = ResourceUtil.getDimens(getContext(), "sdk_pay_dialog_width_normal");
        // The height comes from the sdk_login_edit_width dimension, not from a pay-dialog height.
        height = ResourceUtil.getDimens(getContext(), "sdk_login_edit_width");
        setSize(width, height);
        bindCloseBtn(this, "sdk_image_close", listener);
        content = (WebView) findViewById("content");
        content.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return false;
            }
        });
        // A WebChromeClient must be set for the WebView to handle JavaScript dialogs and similar
        // page events.
        content.setWebChromeClient(new WebChromeClient());
        WebSettings webSettings = content.getSettings();
        String ua = webSettings.getUserAgentString();
        webSettings.setUserAgentString(ua);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBuiltInZoomControls(true);
        // LOAD_NO_CACHE fetches the page from the network each time it loads.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setDomStorageEnabled(true);
        // Loads whatever url the constructor stored.
        content.loadUrl(url);
    }

    @Override
    protected View getContentView() {
        LayoutInflater mInflater = getLayoutInflater();
        return mInflater.inflate(getLayoutId("sdk_dialog_protocol"),null);
    }

    public void setListener(SDKDialog.Base listener) {
        this.listener = listener;
    }
}
