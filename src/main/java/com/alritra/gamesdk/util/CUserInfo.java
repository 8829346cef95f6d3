/*
 * Static helpers for uploading user pictures, reporting results through IUploadHeadOb.
 * uploadLifePic hands the path to GameUtil and maps code 0 to success, other codes to failure.
 * uploadPreHead only validates the URL and uploadHead has an empty body. getEncrptyCode builds a
 * check code from the session values in SDKWrapper and one extra parameter.
 */
package com.alritra.gamesdk.util;

import android.util.Log;

import com.alritra.gamesdk.api.SDKCallBack;
import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.gameutil.GameUtil;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class CUserInfo {
    
    static String TAG = CUserInfo.class.getSimpleName();
    
    public interface IUploadHeadOb{
        public void onUploadSucc(String url);
        public void onUploadFail(int code, String error);
    }

    public static void uploadHead(String picPath, IUploadHeadOb ob) {
    }
    
    /**
     * An invalid URL reports code -1 to o; a valid one returns without any callback.
     */
    public static void uploadPreHead(String url, IUploadHeadOb o){
        boolean picValid = SDKValid.IsValidString(url);
        if(!picValid){
            Log.e(TAG, "Pic Url is Invalid");
            o.onUploadFail(-1, "图片URL有误，请重试");
            return;
        }
    }
    
    /** Uploads through GameUtil; the server's answer reaches ob as success or as failure with its code. */
    public static void uploadLifePic(String path, final IUploadHeadOb ob){
        GameUtil.getIns().upLoadLifePic(path, new SDKCallBack.UserInfo() {
            @Override
            public void callback(int code, String msg) {
                if (code == 0) {
                    ob.onUploadSucc(msg);
                } else {
                    ob.onUploadFail(code, msg);
                }
            }
        });
    }
    
    /**
     * Builds "key=value" pairs joined by '&' in ascending key order. The string is DES-encoded
     * through AlriTraUtil, and the MD5 of that is returned. A null value is left out, and a
     * paramName equal to a fixed key replaces that key's value.
     */
    private static String getEncrptyCode(String paramName, String paramValue){
        Map<String, Object> params = new HashMap<String, Object>();
        // String.valueOf turns the numeric ids into text so they pass the instanceof String test
        // below.
        params.put("appId", String.valueOf(SDKWrapper.getInstance().getAppId()));
        params.put("clientId",SDKWrapper.getInstance().getClientId());
        params.put("authorCode", SDKWrapper.getInstance().getAuthCode());
        params.put("userId", String.valueOf(SDKWrapper.getInstance().getUid()));
        params.put(paramName, paramValue);

        StringBuilder param = new StringBuilder();
        boolean isFirstParam = true;
        Set<String> keySet = params.keySet();
        String[] keySetArr = new String[keySet.size()];

        int i = 0;
        Iterator<String> iter = keySet.iterator();
        while (iter.hasNext()) {
            keySetArr[i++] = iter.next();
        }
        // Sorting fixes the order, case-sensitively; with paramName "nick" the keys run appId,
        // authorCode, clientId, nick, userId.
        Arrays.sort(keySetArr);
        for (String key : keySetArr) {
            if (params.get(key) instanceof String) {
                if (isFirstParam) {
                    isFirstParam = false;
                } else {
                    param.append("&");
                }
                param.append(key + "=" + (String) params.get(key));
            }
        }

        String checkcode = AlriTraUtil.desEncodeString(param.toString());
        checkcode = MD5Util.MD5(checkcode);

        SDKLog.d("AlriTra", "加密后" +checkcode);
        
        return checkcode;
    }
}
