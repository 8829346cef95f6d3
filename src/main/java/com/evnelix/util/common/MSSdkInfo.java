/*
 * Holds the SDK identity values (app id, key, channel, unique id) and the supported pay-type
 * codes, and turns them into a JSON object under the key constants declared here. The constructor
 * seeds the pay-type list from Pay_Type_List; toJson reads the fields at call time and toString
 * wraps it, returning "" on failure.
 */
package com.evnelix.util.common;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MSSdkInfo {

    public static final String JSON_SDK_INFO="sdkinfo";
    /**
     * Field names in the object built by toJson.
     */
    public static final String JSON_SDK_APPID="appid";
    public static final String JSON_SDK_CHID="chid";
    public static final String JSON_SDK_APPKEY="appkey";
    public static final String JSON_SDK_PTLIST="ptlist";
    public static final String JSON_SDK_SDKVER="sdkver";
    public static final String JSON_SDK_DEBUG = "debug";
    public static final String JSON_SDK_SUID = "suid";

    public static int Pay_Type_Alipay=801;
    public static int Pay_Type_WxPay=802;
    public static int Pay_Type_UnionPay=803;
    /**
     * Built once at class load from the three codes as they are at that moment, in the order 801,
     * 803, 802, which ptlist and the JSON array keep.
     */
    public static int[] Pay_Type_List={MSSdkInfo.Pay_Type_Alipay,MSSdkInfo.Pay_Type_UnionPay,MSSdkInfo.Pay_Type_WxPay};

    private String appid;
    private String appkey;
    private String channelid;
    private List<Integer>ptlist=new ArrayList<Integer>();
    /**
     * No setter exists and nothing in this class assigns sdkver or debug, so toJson always sees
     * null and false for them.
     */
    private String sdkver;
    private boolean debug;
    private String suid;

    public String getAppid() {
        return appid;
    }
    public void setAppid(String appid) {
        this.appid = appid;
    }
    public String getAppkey() {
        return appkey;
    }
    public void setAppkey(String appkey) {
        this.appkey = appkey;
    }
    public String getChannelid() {
        return channelid;
    }
    public void setChannelid(String channelid) {
        this.channelid = channelid;
    }
    public String getSdkver() {
        return sdkver;
    }

    public String getSuid() {
        return suid;
    }

    public void setSuid(String suid) {
        this.suid = suid;
    }

    public MSSdkInfo() {
        for(int payType:Pay_Type_List){
            ptlist.add(payType);
        }
    }

    public JSONObject toJson() throws Exception
    {
        JSONObject o=new JSONObject();
        // org.json's put with a null value removes the key instead of storing null, so unset
        // fields such as sdkver are left out of the output.
        o.put(JSON_SDK_APPID, appid);
        o.put(JSON_SDK_APPKEY, appkey);
        o.put(JSON_SDK_CHID, channelid);
        o.put(JSON_SDK_SDKVER, sdkver);
        o.put(JSON_SDK_DEBUG, debug);
        o.put(JSON_SDK_SUID, suid);
        JSONArray ar=new JSONArray();
        // A fresh instance yields "ptlist":[801,803,802].
        for(int p:ptlist){
            ar.put(p);
        }
        o.put(JSON_SDK_PTLIST, ar);
        return o;
    }

    @Override
    public String toString()
    {
        try {
            return toJson().toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
