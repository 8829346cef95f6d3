/*
 * Shows a full-screen WebView that loads a payment page URL from the launching intent and reports
 * the outcome through a static PayOrderClickListener. The page calls chargeOk or chargeFail on the
 * object exposed as "jsi", which notifies the listener and closes the activity. Links with schemes
 * other than http(s) are handed to an installed app through ACTION_VIEW and are not loaded in the
 * WebView. setOrderCallBack must be called before launch for results to reach a listener.
 */
package com.pelvitix.proxy.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.pelvitix.proxy.listener.PayOrderClickListener;
import com.evnelix.proxy.utils.MSLog;

import java.util.List;

/**
 * Web  Activity
 */
public class MoreWebPayActivity extends Activity {
    private String payCode = "";
    private String productCode = "";
    private String payMoreUrl = "";

    private String payOrder = "";

    public static final String TAG_PAY_CODE = "code";
    public static final String TAG_PAY_PRODUCT_CODE = "productCode";
    public static final String TAG_PAY_MORE_URL = "moreUrl";
    public static final String TAG_PAY_ORDER = "payOrder";

    /**
     * Static, so it can be set before the activity exists; it stays set across instances until it
     * is replaced.
     */
    private static PayOrderClickListener orderCallback;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MSLog.w( "== MoreWebPayActivity  onCreate" );
        initData();
        setContentView( createView() );
    }

    /**
     * Each field becomes null when its extra is absent, replacing the empty-string default.
     */
    private void initData(){
        productCode = getIntent().getStringExtra( TAG_PAY_PRODUCT_CODE );
        payCode = getIntent().getStringExtra( TAG_PAY_CODE );
        payOrder = getIntent().getStringExtra( TAG_PAY_ORDER );
        payMoreUrl = getIntent().getStringExtra( TAG_PAY_MORE_URL );
    }

    private View createView() {
        // The WebView gets its JavaScript bridge, clients and settings before loadUrl, so the
        // first page load already uses them.
        WebView webView = initWebView();
        webView.loadUrl(payMoreUrl);
        return webView;
    }

    @SuppressLint("JavascriptInterface")
    private WebView initWebView() {
        WebView webView = new WebView(this);
        webView.setBackgroundColor(Color.WHITE);
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        jsInterface jsInterface= new jsInterface();
        // Page scripts reach chargeOk and chargeFail through this name; it matches
        // jsInterface.TAG.
        webView.addJavascriptInterface(jsInterface,"jsi");   // js调用本地接口
        webView.setWebViewClient(webViewClient);  //辅助 WebView 处理各种通知、请求事件
        webView.setWebChromeClient(new WebChromeClient());
        initWebSettings(this, webView);
        return webView;
    }

    private WebSettings initWebSettings(Context context, WebView webView) {
        if (webView == null) {
            return null;
        }
        
        // Repeats the scroll bar setup from initWebView, so this method also works on a WebView
        // created elsewhere.
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        WebSettings settings = webView.getSettings();
        //缓存模式如下：
        //LOAD_CACHE_ONLY: 不使用网络，只读取本地缓存数据
        //LOAD_DEFAULT: （默认）根据cache-control决定是否从网络上取数据。
        //LOAD_NO_CACHE: 不使用缓存，只从网络获取数据.
        //LOAD_CACHE_ELSE_NETWORK，只要本地有，无论是否过期，或者no-cache，都使用缓存中的数据。
        settings.setCacheMode( WebSettings.LOAD_CACHE_ELSE_NETWORK);

        settings.setAllowFileAccess( true ); // 允许访问文件
        settings.setSupportZoom( true );//设置在WebView内部是否支持缩放, 默认true
        settings.setBuiltInZoomControls( false ); //不使用内置缩放控件
        settings.setDisplayZoomControls( false );

        settings.setUseWideViewPort( true ); //支持 viewport 宽度
        settings.setSupportMultipleWindows( false ); //不支持多窗口
        settings.setLoadWithOverviewMode( true );//缩小内容以适应屏幕宽度

        settings.setAppCacheEnabled( true );//设置否使用缓存
        settings.setDatabaseEnabled(true);   //启用数据库存储
        settings.setDomStorageEnabled(true); //设置DOM存储API是否可用
        //启用或禁用 WebView 中的 JavaScript 支持
        settings.setJavaScriptEnabled(true);
        // Lets page scripts open windows without a user gesture, although multiple windows are
        // turned off above.
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        //WebView 在打开网页时遵循的布局
        settings.setLayoutAlgorithm( WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        settings.setGeolocationEnabled( true );                         //启用地理定位
        // App cache, database and geolocation storage go into private app directories that getDir
        // creates with mode 0.
        settings.setAppCacheMaxSize(Long.MAX_VALUE);   // 设置无限缓存大小
        settings.setAppCachePath( context.getDir("appcache", 0).getPath() );   // 应用缓存
        settings.setDatabasePath( context.getDir("databases", 0).getPath() );  // 数据库缓存
        settings.setGeolocationDatabasePath( context.getDir("geolocation", 0).getPath() );   //地理定位 数据库缓存
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //当加载的页面需要的一些url不是https，需要修改；（webView默认Android L及以上版本不允许https和http的混合）
            settings.setMixedContentMode( WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE );
        }

        // Plugins load only on demand.
        settings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        return settings;
    }

    /**
     * 辅助 WebView 处理各种通知、请求事件
     */
    private WebViewClient webViewClient = new WebViewClient() {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            MSLog.w( "Web  shouldOverrideUrlLoading  url  ==  "+url );
            // An empty URL becomes null, which startUri rejects, so the default handling takes
            // over.
            Uri uri = TextUtils.isEmpty(url) ? null : Uri.parse(url);
            // Returning true tells the WebView the URL was handled here and must not load in the
            // page.
            if (startUri(uri))
                return true;
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // The request-based overload used on newer API levels applies the same routing through
            // startUri.
            if (startUri(request.getUrl()) ){
                return true;
            }
            return super.shouldOverrideUrlLoading(view, request);
        }

        @Override
        public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
            super.onPageStarted(webView, s, bitmap);
            MSLog.d( "Web  onPageStarted  url " + s );
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            MSLog.i( "Web  onPageFinished  url " + url );
        }
    };

    /**
     * 自定义接口 对象, 需要添加 @JavascriptInterface 所有的接口函数必须是 public
     */

    private class jsInterface{
        public final static String TAG = "jsi";

        /**
         * Both outcomes notify the listener if one is set, and then close the activity whether or
         * not a listener exists.
         */
        @JavascriptInterface
        public void chargeOk(){
            MSLog.e(  "jsInterface  chargeOk");
            if (orderCallback != null ) {
                orderCallback.onPayChargeOk();
            }
            finishActivity();
        }

        @JavascriptInterface
        public void chargeFail(){
            MSLog.e(  "jsInterface  chargeFail");
            if (orderCallback != null ) {
                orderCallback.onPayChargeFail();
            }
            finishActivity();
        }
    }

    private void finishActivity(){
        finish();
    }

    /**
     * Returns true when at least one activity can handle the intent; a NullPointerException is
     * caught and counts as not installed.
     */
    private boolean isAppInstalled(Intent intent) {
        boolean resolved = false;
        try {
            //arg1必须 | Intent , arg2通常 | int
            List<ResolveInfo> resolvedActivityList = getPackageManager().queryIntentActivities(intent, 0);
            if (resolvedActivityList.isEmpty()) {
                resolved = false;
            } else {
                resolved = true;
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return resolved;
    }

    public static void setOrderCallBack(PayOrderClickListener l){
        orderCallback = l;
    }

    private boolean startUri(Uri uri) {
        if (uri != null && !uri.toString().startsWith("http")) {
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            if (isAppInstalled(intent)) {
                startActivity(intent);
            } else {
                Toast.makeText(this, "请先安装支付宝！", Toast.LENGTH_SHORT  ).show();

            }
            // True is returned even when no app handles the link, so the WebView never loads the
            // non-http scheme itself and the user sees the toast instead.
            return true;
        }

        return false;
    }



}
