/*
 * Web page for one payment step. start passes title, url and an optional referer as Intent extras,
 * and onCreate loads the url in a WebView with JavaScript on. Every navigation is intercepted:
 * http and https links are offered to PayManager2.continueChannelPay, and other schemes go to the
 * system as an ACTION_VIEW intent.
 */
package com.ralvador.pay;

import app.account.PayManager2;
import app.download.ResourceHelper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import java.util.Collections;

/**
 * Web pay page. Pages the pay channel takes over go to it; links to a pay app (weixin://,
 * alipays://) open that app.
 */
public class WebSimpleActivity extends BaseActivity {

    public static void start(Activity activity, String title, String url, String referer) {
        Intent intent = new Intent(activity, WebSimpleActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        intent.putExtra("referer", referer);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceHelper.getLayoutId("xiyoupay_activity_web"));
        ((TextView) findViewById(ResourceHelper.getViewId("tv_title"))).setText(getIntent().getStringExtra("title"));
        findViewById(ResourceHelper.getViewId("ic_close")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        WebView webView = (WebView) findViewById(ResourceHelper.getViewId("web_view"));
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The "http" prefix matches both http and https links.
                if (url.startsWith("http")) {
                    // If the channel takes the url, this page closes and the WebView does not load
                    // it. Returning false lets the WebView load it normally.
                    if (PayManager2.getInstance().continueChannelPay(WebSimpleActivity.this, url)) {
                        finish();
                        return true;
                    }
                    return false;
                }
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (Exception e) {
                    // When no app can open the scheme, the link is dropped and the page stays
                    // open.
                    return true;
                }
                // The link was handed to another app, so this page closes.
                finish();
                return true;
            }
        });
        String referer = getIntent().getStringExtra("referer");
        // With a referer, the Referer header is sent only with this initial load; without one, the
        // plain load is used.
        if (referer == null) {
            webView.loadUrl(getIntent().getStringExtra("url"));
        } else {
            webView.loadUrl(getIntent().getStringExtra("url"), Collections.singletonMap("Referer", referer));
        }
    }
}
