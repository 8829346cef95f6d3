/*
 * Shares an image or a web link to WeChat through the Tencent open SDK, using one shared instance.
 * init must run first: it asks the SDK server for a share config and then registers the WeChat
 * API, either with the config's weChatId or with the default WXAPPID. That request is
 * asynchronous, so a share call made before it finishes finds isInited false and sends nothing.
 * When a server config is active, sharePic and shareUrl ignore the caller's data and share the
 * configured image or link instead. Images are fetched through an on-disk cache, and the result
 * comes back on the main thread.
 */
package com.alritra.gamecenter.android.third;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.data.ApiHelper;
import com.alritra.gamesdk.dialog.DialogFactory;
import com.alritra.gamesdk.event.data.WeixinShareData;
import com.alritra.gamesdk.model.response.ResultBase;
import com.alritra.gamesdk.util.MD5Util;
import com.alritra.gamesdk.util.SDKBufDir;
import com.alritra.gamesdk.util.SDKLog;
import com.alritra.gamesdk.util.SDKToast;
import com.alritra.gamesdk.util.WXUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 微信分享功能
 */
public class WeixinShare {

    /**
     * Relative path that init appends to SDKWrapper's server address to request the share config.
     */
    private static final String WEILE_CONFIG_URL_BASE = "open/v4/sdk/util/wxshare/getWxShareConfig";
    // 判断 是否安装了微信客户端
    private static final String wxappName = "com.tencent.mm";
    /**
     * Created on the first getInstance call and reused after that, so every field below is shared
     * by all callers.
     */
    private static WeixinShare instance = null;
    private Activity mActivity;
    private IWXAPI api = null;
    /**
     * Filled by initWeChatApi from the installed-package scan and checked before every send.
     */
    private boolean isWxInstalled = false; // 标记值，判断是否有微信客户端安装在手机。
    /**
     * Holds the result of registerApp, and stays false until init's config request has finished
     * one way or the other.
     */
    private boolean isInited = false;
    /**
     * Set only when the server answered with code 0 and a shareConfig object; otherwise it stays
     * null.
     */
    private ShareConfig mSharConfig = null; // 微乐配置

    private Gson mGson = new Gson();
    /**
     * Either the server's weChatId or the default id, whichever was passed to initWeChatApi.
     */
    private String mCurrentWxAppId; // 当前使用的wxAppId

    /**
     * Read from SDK data under "WXAPPID"; isWeileConfig compares against it to tell a server
     * config from the default.
     */
    private String mDefaultWeChatAppId;// 默认的微信appid

    /**
     * Downloaded images are stored here, each under the MD5 of its URL.
     */
    private String cacheDir = SDKBufDir.GetBufDir("image");

    private WeixinShare() {
    }

    /**
     * Makes a tag from the type plus the current milliseconds, such as "img" followed by the
     * millisecond count; a null type gives just the number.
     */
    private String buildTransaction(String type) {
        return type == null ? String.valueOf(System.currentTimeMillis())
                : type + System.currentTimeMillis();
    }

    /**
     * Calls listener.onSuccess with a local file path, or onFailed. A cache hit answers at once on
     * the caller's thread with no dialog. Otherwise a loading dialog is shown, the file is
     * downloaded on an IO thread, and the result is delivered on the main thread.
     */
    private void downloadPic(final String path, final DownloadListener listener) {
        SDKLog.i("start download pic " + path);
        if (TextUtils.isEmpty(path)) {
            if (listener != null) {
                SDKLog.e("download pic url empty : " + path);
                listener.onFailed();
            }
            return;
        }

        // Naming the file by the URL's hash means a repeat request for the same URL finds the same
        // cache file.
        String fileName = MD5Util.MD5(path);
        assert fileName != null;
        final File picFile = new File(cacheDir, fileName);
        // 对应的图片文件已经存在并且可以读取
        if (picFile.exists() && picFile.isFile() && picFile.canRead()) {
            if (listener != null) {
                SDKLog.i("pic disk cache exist : " + picFile.getAbsolutePath());
                listener.onSuccess(picFile.getAbsolutePath());
            }
            return;
        }
        // The dialog is dismissed in both onNext and onError, so every download result closes it.
        final Dialog loading = DialogFactory.loading(SDKWrapper.getInstance().getAct());
        Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                // The bytes go to a ".tmp" file that is renamed only once it checks out, so the
                // cache check above never sees a partial file under the final name.
                File pic = new File(picFile.getAbsolutePath() + ".tmp");
                HttpURLConnection conn = null;
                int length = 0;
                boolean done = false;
                InputStream is = null;
                try {
                    URL url = new URL(path);
                    conn = (HttpURLConnection) url.openConnection();
                    conn.setConnectTimeout(5 * 1000);
                    // getContentLength returns -1 when the server sends no length; the check after
                    // the download handles that case.
                    length = conn.getContentLength();
                    is = conn.getInputStream();
                    byte[] buffer = new byte[4 * 1024];
                    int len = 0;
                    FileOutputStream fileOutputStream = new FileOutputStream(pic);

                    while ((len = is.read(buffer)) != -1) {
                        fileOutputStream.write(buffer, 0, len);
                    }
                    // done becomes true only when the whole stream was copied without an
                    // exception.
                    done = true;
                } catch (Exception e) {
                    SDKLog.e(e.getMessage(), e);
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                    if (is != null) {
                        try {
                            is.close();
                        } catch (IOException e) {
                            SDKLog.e(e.getMessage(), e);
                        }
                    }
                }

                // 比较文件大小是否一致, 并且将文件重命名
                if ((length < 0 ? done : pic.length() == length) && pic.renameTo(picFile)) {
                    SDKLog.i("download pic success");
                    subscriber.onNext(picFile.getAbsolutePath());
                } else {
                    SDKLog.i("download pic failed");
                    // Failure is sent as a null through onNext rather than as an error, so the
                    // onNext below handles both outcomes.
                    subscriber.onNext(null);
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Reached only if something escapes the try block above, such as a failure
                        // in the rename or in the length check.
                        SDKLog.e(e.getMessage(), e);
                        loading.dismiss();
                        if (listener != null) {
                            listener.onFailed();
                        }
                    }

                    @Override
                    public void onNext(String s) {
                        loading.dismiss();
                        if (!TextUtils.isEmpty(s)) {
                            if (listener != null) {
                                listener.onSuccess(s);
                            }
                        } else {
                            if (listener != null) {
                                listener.onFailed();
                            }
                        }
                    }
                });
    }

    public static WeixinShare getInstance() {
        if (instance == null) {
            instance = new WeixinShare();
        }
        return instance;
    }

    /**
     * mActivity must already be set, which init does before its request; isInited takes the result
     * of registerApp.
     */
    private void initWeChatApi(String wxAppId) {
        mCurrentWxAppId = wxAppId;
        SDKLog.i("WeixinShare sdk init with id : " + mCurrentWxAppId);
        api = WXAPIFactory.createWXAPI(mActivity, mCurrentWxAppId);
        isWxInstalled = isInstalled(mActivity, wxappName);
        isInited = api.registerApp(mCurrentWxAppId);// 将应用的appId注册到微信
    }

    /**
     * Walks the whole installed-package list; a null package name never matches, so it returns
     * false.
     */
    private boolean isInstalled(Context context, String pack) {
        boolean hasInstalled = false;
        PackageManager mPackageManager = context.getPackageManager();
        List<PackageInfo> packageInfos = mPackageManager.getInstalledPackages(0);
        for (PackageInfo pn : packageInfos) {
            if (pack != null && pack.equals(pn.packageName))
                return true;
        }
        return hasInstalled;
    }

    /**
     * True only when registration succeeded with a non-empty id that differs from the default. A
     * server config whose weChatId equals the default therefore still falls back to the caller's
     * data.
     */
    private boolean isWeileConfig() { // 是否有微乐配置信息可用
        return isInited && !TextUtils.isEmpty(mCurrentWxAppId) && !mCurrentWxAppId.equals(mDefaultWeChatAppId);
    }

    /**
     * Returns the result of sendReq, or false when the app is not registered, WeChat is missing or
     * the file does not decode. The thumbnail keeps the aspect ratio and makes the shorter side 48
     * pixels.
     */
    private boolean sendPic(String filePath, int type) {
        SDKLog.i("pic src : " + filePath);
        boolean isShared = false;
        if (!this.isInited) {
            SDKLog.e("app registed failed...");
        } else {
            if (!this.isWxInstalled) {
                SDKToast.Toast("没有安装微信客户端");
            } else {
                SDKLog.d(
                        "Send WX pic news, Check OK, begin to share...");
                Bitmap bmp = BitmapFactory.decodeFile(filePath);
                if (bmp == null) {
                    SDKLog.e("bmp error...");
                } else {
                    WXImageObject imgObj = new WXImageObject(bmp);
                    WXMediaMessage msg = new WXMediaMessage();
                    msg.mediaObject = imgObj;

                    int w, h;
                    w = bmp.getWidth();
                    h = bmp.getHeight();
                    if (w > h) { // 宽长
                        // With integer math, a 960x480 image gives w = 48*960/480 = 96 and h = 48;
                        // a square image takes the else branch and becomes 48x48.
                        w = 48 * bmp.getWidth() / bmp.getHeight();
                        h = 48;
                    } else { // 长宽
                        w = 48;
                        h = 48 * bmp.getHeight() / bmp.getWidth();
                    }

                    Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, w, h, true);
                    bmp.recycle();
                    msg.thumbData = WXUtil.bmpToByteArray(thumbBmp, true);

                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    req.transaction = buildTransaction("img");
                    req.message = msg;
                    // Type 0 shares to the timeline; any other value sends to a chat session.
                    req.scene = type == 0 ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;

                    isShared = api.sendReq(req);
                    if (isShared) {
                        SDKLog.d("Share OK>>>>");
                    } else {
                        SDKToast.Toast("微信分享失败");
                        SDKLog.d("Share failed>>>>>");
                    }
                }

            }
        }
        return isShared;
    }

    /**
     * The thumbnail comes from the resource picId when it is non-zero, otherwise from the file
     * pic_path. If neither gives a bitmap, the share is dropped with a toast. The scene rule and
     * return value are the same as in sendPic.
     */
    private boolean sendUrl(String title, String des, int picId, String http, int type,
                            String pic_path) {
        boolean isShared = false;
        if (!this.isInited) {
            SDKLog.e("app registed failed...");
        } else {
            if (!this.isWxInstalled) {
                SDKToast.Toast("没有安装微信客户端");
            } else {
                SDKLog.d(
                        "Send WX web news, Check OK, begin to share...");
                WXWebpageObject webpage = new WXWebpageObject();
                webpage.webpageUrl = http;
                WXMediaMessage msg = new WXMediaMessage(webpage);
                msg.title = title;
                msg.description = des;
                Bitmap thumb = null;
                if (picId != 0) {
                    thumb = BitmapFactory.decodeResource(SDKWrapper.getInstance().getAct().getResources(), picId);
                } else if (pic_path != null && pic_path.length() > 0) {
                    thumb = BitmapFactory.decodeFile(pic_path);
                }
                if (thumb == null) {
                    SDKLog.e("微信分享用的缩略图为空，分享失败");
                    SDKToast.Toast("提取缩略图失败，分享失败");
                } else {
                    // Only the width is compared, and the result is a fixed 48x48 square whatever
                    // the original aspect ratio.
                    if (thumb.getWidth() > 48) {
                        SDKLog.d("缩略图太大，压缩一下");
                        thumb = Bitmap.createScaledBitmap(thumb, 48, 48, true);
                    }
                    msg.thumbData = WXUtil.bmpToByteArray(thumb, true);
                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    req.transaction = buildTransaction("webpage");
                    req.message = msg;
                    req.scene = type == 0 ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;

                    isShared = api.sendReq(req);
                    if (isShared) {
                        SDKLog.d("Share OK>>>>");
                    } else {
                        SDKToast.Toast("微信分享失败");
                        SDKLog.d("Share failed>>>>>");
                    }
                }
            }
        }
        return isShared;
    }

    /**
     * A non-empty pic means an image share; otherwise the icon is downloaded as the thumbnail for
     * a link share. Both go to the timeline (type 0). Download failures are only logged, and the
     * result of the send is not returned to anyone.
     */
    private void weileShare() {
        if (mSharConfig != null) {
            SDKLog.i("weile weixin share " + mSharConfig.toString());
            if (!TextUtils.isEmpty(mSharConfig.pic)) {// 图片分享
                downloadPic(mSharConfig.pic, new DownloadListener() {
                    @Override
                    public void onFailed() {
                        SDKLog.e("获取图片： " + mSharConfig.pic + " 失败，微信分享失败");
                    }

                    @Override
                    public void onSuccess(String path) {
                        sendPic(path, 0);
                    }
                });
            } else {//链接／右缩略图分享
                downloadPic(mSharConfig.icon, new DownloadListener() {
                    @Override
                    public void onFailed() {
                        SDKLog.e("获取图片： " + mSharConfig.icon + " 失败，微信分享失败");
                    }

                    @Override
                    public void onSuccess(String path) {
                        // The config's text serves as both the title and the description of the
                        // link.
                        sendUrl(mSharConfig.text, mSharConfig.text, 0, mSharConfig.url, 0, path);
                    }
                });
            }
        } else {
            SDKLog.e("weile wechat share failed.");
        }
    }

    public String getCurrentWxAppId() {
        return mCurrentWxAppId;
    }

    /**
     * The request sends the appId, the package name and the clientId. The error path and the
     * no-config path both register with the default id, and a valid config registers with its
     * weChatId.
     */
    public void init(Activity act) {
        this.mActivity = act;
        mDefaultWeChatAppId = SDKWrapper.getInstance().getStringData("WXAPPID");
        String url = SDKWrapper.getInstance().getServer() + WEILE_CONFIG_URL_BASE;

        Bundle params = new Bundle();
        params.putString("appId", SDKWrapper.getInstance().getAppId());
        params.putString("packageName", SDKWrapper.getInstance().getAct().getPackageName());
        params.putString("clientId", SDKWrapper.getInstance().getClientId());
        // 请求微乐的分享配置,失败时使用默认的微信appid
        ApiHelper.getInstance().get(url, params, true, 0).subscribe(new Subscriber<JSONObject>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                SDKLog.e(e.getMessage(), e);
                initWeChatApi(mDefaultWeChatAppId);
            }

            @Override
            public void onNext(JSONObject data) {
                // parseResult below reads mConfig from the response's shareConfig object.
                ShareConfigResult ret = new ShareConfigResult().parse(data);
                // Both a zero code and a parsed config are needed before the server's weChatId is
                // used.
                if (ret.getCode() == 0 && ret.mConfig != null) {
                    mSharConfig = ret.mConfig;
                    initWeChatApi(mSharConfig.weChatId);
                } else {
                    SDKLog.i(data.toString());
                    initWeChatApi(mDefaultWeChatAppId);
                }
            }
        });
    }

    public void sharePic(WeixinShareData.PicData picData) {
        SDKLog.e("share pic begin");
        // When this is true, picData is not read at all.
        if (isWeileConfig()) {
            weileShare();
        } else {
            this.sendPic(picData.path, picData.type);
        }
    }

    public void shareUrl(WeixinShareData.UrlData urlData) {
        SDKLog.e("share url begin");
        // When this is true, urlData is not read at all.
        if (isWeileConfig()) {
            weileShare();
        } else {
            this.sendUrl(urlData.title, urlData.des, urlData.picRes, urlData.url,
                    urlData.type, urlData.picResPath);
        }
    }

    /**
     * onSuccess receives the absolute path of the cached file.
     */
    private interface DownloadListener {
        void onFailed();

        void onSuccess(String path);
    }

    /**
     * Filled by Gson from the shareConfig JSON, matching fields by name except weChatId, which
     * maps from the "wechatid" key.
     */
    private class ShareConfig {
        String title;
        String url;
        String text;
        String packageName;

        @SerializedName("wechatid")
        String weChatId;

        String icon;

        String pic;

        @Override
        public String toString() {
            return "ShareConfig{" +
                    "title='" + title + '\'' +
                    ", url='" + url + '\'' +
                    ", text='" + text + '\'' +
                    ", packageName='" + packageName + '\'' +
                    ", weChatId='" + weChatId + '\'' +
                    ", icon='" + icon + '\'' +
                    ", pic='" + pic + '\'' +
                    '}';
        }
    }

    /**
     * If the response has no shareConfig object, mConfig stays null, and init treats that as
     * having no server config.
     */
    private class ShareConfigResult extends ResultBase<ShareConfigResult> {
        ShareConfig mConfig;

        @Override
        protected void parseResult(JSONObject data) {
            if (data != null) {
                JSONObject params = data.optJSONObject("shareConfig");
                if (params != null) {
                    mConfig = mGson.fromJson(params.toString(), ShareConfig.class);
                }
            }
        }
    }
}
