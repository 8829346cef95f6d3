/*
 * Reads the SDK's app id, key, channel and sub-channel from application meta-data, and keeps a
 * per-install unique id in private SharedPreferences. getSdkInfo combines these into an MSSdkInfo.
 * Each single-value getter returns "" rather than null when a key is missing, and converts
 * non-string meta-data by string concatenation.
 */
package com.evnelix.util.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.evnelix.proxy.utils.MSLog;
import com.evnelix.proxy.utils.MSManifestUtil;

import java.util.UUID;

public class MSSdkUtil {
    /**
     * Meta-data key names; MSConfig is the preferences file name and Suid the key inside it.
     */
    private static String AppId="ms_appid";
    private static String AppKey="ms_appkey";
    private static String ChannelId="ms_channelid";
    private static String MSConfig="ms_config";
    private static String SubChannel="ms_subchannel";
    private static String UmengId="UMENG_CHANNEL";
    private static String Suid="ms_suid";
    private static String msLoginCallbackType="ms_login_callback_type";
    /**
     * Public and mutable: getLoginType returns whatever it holds, which is "" until something
     * assigns it.
     */
    public static String msLoginType="";

    public static MSSdkInfo getSdkInfo(Context act){
        MSSdkInfo info=new MSSdkInfo();
        String appid="",appkey="",chid="";
        Bundle b= MSManifestUtil.getApplicationMetaData(act);
        if(b!=null){
            Object oappid=b.get(AppId);
            if(oappid!=null){
                // Concatenation turns numeric meta-data, such as an integer value, into its
                // decimal text.
                appid=oappid+"";
            }
            Object oappkey=b.get(AppKey);
            if(oappkey!=null){
                appkey=oappkey+"";
            }
            Object ochid=b.get(ChannelId);
            if(ochid!=null){
                chid=ochid+"";
            }
        }

        info.setAppid(appid);
        info.setAppkey(appkey);
        info.setChannelid(chid);
        // On first use this creates and stores a new id.
        info.setSuid(getSdkUid(act));
        return info;
    }

    public static String getAppid(Context mActivity) {
        Object r= MSManifestUtil.getMetaDataVaule(mActivity, AppId);
        String re="";
        if(r!=null){
            re=r+"";
        }
        return re;
    }

    public static String getAppKey(Context mActivity) {
        Object r= MSManifestUtil.getMetaDataVaule(mActivity, AppKey);
        String re="";
        if(r!=null){
            re=r+"";
        }
        return re;
    }

    public static String getLoginType(Context mActivity) {
        // The context argument is not read; this only logs and returns the static field.
        MSLog.d("getLoginType: "+msLoginType);

        return msLoginType;
    }


    public static String getChannelId(Context mActivity) {
        Object r= MSManifestUtil.getMetaDataVaule(mActivity, ChannelId);
        String re="";
        if(r!=null){
            re=r+"";
        }
        return re;
    }

    public static String getSubChannel(Context mActivity) {
        String appid = getAppid(mActivity);
        Object r = null;
        // For this one app id the sub-channel comes from the key held by UmengId instead of
        // ms_subchannel.
        if(appid != null && appid.equals("80000007")){
            r= MSManifestUtil.getMetaDataVaule(mActivity, UmengId);
        }else{
            r= MSManifestUtil.getMetaDataVaule(mActivity, SubChannel);
        }

        String re="";
        if(r!=null){
            re=r+"";
        }
        return re;
    }

    public static String getSdkUid(Context mActivity){
        String re = "";
        String suid=null;
        try{
             // MODE_PRIVATE keeps the file readable only by this app.
             SharedPreferences sp=mActivity.getSharedPreferences(MSConfig, Context.MODE_PRIVATE);
             suid=sp.getString(Suid, null);
             if(suid==null){
                 // 32 hex characters: a random UUID with its four hyphens removed.
                 suid= UUID.randomUUID().toString().replace("-", "");
                 SharedPreferences.Editor editor=sp.edit();
                 editor.putString(Suid, suid);
                 // commit writes synchronously, so later calls read this same value instead of
                 // making a new one.
                 editor.commit();
             }
        }catch (Exception e) {
        }
        // Gives "" only when an exception hit before any id was read or generated.
        if(suid!=null){
            re=suid;
        }
        return re;
    }
}
