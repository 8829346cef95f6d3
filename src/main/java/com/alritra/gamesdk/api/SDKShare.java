/*
 * Turns share requests into event-bus messages: each Send method copies its arguments into a
 * payload object and publishes it under a fixed topic, leaving the sharing itself to whatever
 * subscribes. Every method returns true right after publishing, whether or not any subscriber
 * handles the message.
 */
package com.alritra.gamesdk.api;

import com.alritra.gamesdk.event.EventBus;
import com.alritra.gamesdk.event.data.DingdingShareData;
import com.alritra.gamesdk.event.data.WeixinShareData;
import com.alritra.gamesdk.util.SDKLog;

public class SDKShare {

    /**
     * The JVM initializes this holder only on its first access from getIns, so the single instance
     * is created lazily and once.
     */
    private static final class CREATOR {
        private static final SDKShare ins = new SDKShare();
    }

    public static SDKShare getIns() {
        return CREATOR.ins;
    }

    public boolean SendDingdingPic(String thumData, String strPic, int showtype) {
        DingdingShareData.PicData data = new DingdingShareData.PicData();
        // The first argument goes to picPath, the second to picLocalPath, and showtype is stored
        // as picRes.
        data.picPath = thumData;
        data.picLocalPath = strPic;
        data.picRes = showtype;
        EventBus.publish("DINGDING_SHARE_PIC", data);
        return true;
    }

    public boolean SendDingdingText(String strText) {
        DingdingShareData.TextData data = new DingdingShareData.TextData();
        data.content = strText;
        EventBus.publish("DINGDING_SHARE_TEXT", data);
        return true;
    }

    public boolean SendDingdingUrl(String title, String content, String strUrl, String strPicUrl,
                                   String strPicLocal, int showtype) {
        DingdingShareData.UrlData data = new DingdingShareData.UrlData();
        data.title = title;
        data.des = content;
        data.url = strUrl;
        data.picPath = strPicUrl;
        data.picLocalPath = strPicLocal;
        data.picRes = showtype;
        EventBus.publish("DINGDING_SHARE_URL", data);
        return true;
    }

    public boolean SendFacebookPic(String strPic) {
        SDKLog.i("strPic:" + strPic);
        // The Facebook-named methods reuse the WeixinShareData payload classes; subscribers tell
        // them apart only by the topic string.
        WeixinShareData.PicData data = new WeixinShareData.PicData();
        data.path = strPic;
        EventBus.publish("FACEBOOK_SHARE_PIC", data);
        return true;
    }

    public boolean SendFacebookUrl(String strUrl) {
        SDKLog.i("strUrl:" + strUrl);
        WeixinShareData.UrlData data = new WeixinShareData.UrlData();
        data.url = strUrl;
        EventBus.publish("FACEBOOK_SHARE_URL", data);
        return true;
    }
}
