/*
 * Shares either a URL or a local picture through SNSDelegate's weixinShare calls, chosen by the
 * command map's "shareType" field.
 */
package com.alritra.libs.sdk;

import com.alritra.framework.util.FileManager;
import com.alritra.framework.util.Log;
import com.alritra.framework.util.Validator;

import java.util.Map;

class ShareCmd implements SDKCmd {
    @Override
    public void run(Map<String, Object> data) {
        Log.d(TAG, "map is " + data.toString());
        // title, content and type are read outside the try. A missing key therefore throws
        // NullPointerException out of run instead of reaching the catch below.
        String title = data.get("title").toString();

        String content = data.get("content").toString();
        // Gson delivers numbers as Double, so 1 arrives as 1.0, prints as "1.0", and the cast
        // yields 1. Any fraction is truncated.
        int type = (int) Double.parseDouble(data.get("type").toString());
        try {
            String share_type = data.get("shareType").toString();
            // A shareType other than "url" or "pic" does nothing and logs nothing. The catch
            // message is logged only when an exception occurs, such as a missing shareType or url
            // key.
            if (share_type.equals("url")) {
                String url = data.get("url").toString();
                if (Validator.isValidString(url)) {
                    Log.d(TAG, "Share url : " + url);
                    Object shareIconO = data.get("shareIcon");
                    // With no shareIcon key this does a plain share. An icon path that is invalid
                    // or names a missing file also falls back to the plain share.
                    if (shareIconO == null) {
                        SNSDelegate.getInstance().weixinShare(title, content, url, type);
                    }
                    else {
                        String shareIconPath = shareIconO.toString();
                        if (Validator.isValidString(shareIconPath) && FileManager.getInstance().isFileExist(shareIconPath)) {
                            Log.d(TAG, "Share url with iconPath : " + shareIconPath);
                            SNSDelegate.getInstance().weixinShareWithIconFile(title, content, url, shareIconPath, type);
                        }
                        else {
                            Log.d(TAG, "Share url with iconPath but iconPath not exists : " + shareIconPath);
                            SNSDelegate.getInstance().weixinShare(title, content, url, type);
                        }
                    }
                }
            } else if (share_type.equals("pic")) {
                String picPath = data.get("pic").toString();
                if (Validator.isValidString(picPath)) {
                    Log.d(TAG, "Share pic : " + picPath);
                    SNSDelegate.getInstance().weixinShareWithPic(picPath, type);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "unknown Share type.....");
            e.printStackTrace();
        }
    }
}
