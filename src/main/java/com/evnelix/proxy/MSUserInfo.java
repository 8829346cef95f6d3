/*
 * Holds a user's login identity in a public Bundle and converts it to and from a flat JSON string.
 * The identity covers app id and key, channel id, user id, token and name, CP user id, two
 * sub-channel values and an extension JSON string. MSLoginChecker reads these getters to build its
 * check-login request. toJson writes out every bundle entry. fromJson merges entries in as
 * strings, overwriting keys with the same name and keeping the rest.
 */
package com.evnelix.proxy;

import android.os.Bundle;

import com.landalia.statisticmob.StatMob;
import com.evnelix.proxy.utils.MSLog;

import java.util.Iterator;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class MSUserInfo {
    /**
     * "mssubchannel" is a different key from UI_SubChannel's "subchannel", so the two sub-channel
     * values are stored and sent independently.
     */
    private static final String JSON_SUBCHANNEL = "mssubchannel";
    public static final String UI_Appid = "appid";
    public static final String UI_ChannelId = "cid";  //channel id
    public static final String UI_ChannelUid = "cuid";  //user id of channel
    public static final String UI_ChannelToken = "accesstoken";  //user login token of channel
    private static final String UI_Appkey = "appkey";
    public static final String UI_CpUserId = "cpuid";  //cp user id
    public static final String UI_ChannelName = "cname";
    private static final String UI_ExtendJson = "extendJson";
    private static final String UI_SubChannel = "subchannel";

    /**
     * The field is public and getData returns this same bundle, so callers can add or change
     * entries without going through the setters.
     */
    public Bundle data = new Bundle();

    public String getSubChannelId(){
        return data.getString(UI_SubChannel);
    }

    public String getChannelId(){
        return data.getString(UI_ChannelId);
    }

    public void setChannelId(String v) {
        data.putString(UI_ChannelId, v);
    }

    public String getChannelUid(){
        return data.getString(UI_ChannelUid);
    }

    public void setChannelUid(String v) {
        data.putString(UI_ChannelUid, v);
    }

    public String getCpUserId(){
        return data.getString(UI_CpUserId);
    }

    public void setCpUserId(String v) {
        data.putString(UI_CpUserId, v);
    }

    public String getChannelName(){
        return data.getString(UI_ChannelName);
    }

    public void setChannelName(String v) {
        data.putString(UI_ChannelName, v);
    }

    public Bundle getData(){
        return data;
    }

    public String getExtendJson(){
        return data.getString(UI_ExtendJson);
    }

    /**
     * A null value is ignored, so an earlier extension string cannot be cleared. If it is never
     * set, getExtendJson returns null.
     */
    public void setExtendJson(String v){
        if (v != null){
            data.putString(UI_ExtendJson, v);
        }
    }

    public String getChannelToken() {
        return data.getString(UI_ChannelToken);
    }

    public void setChannelToken(String v) {
        data.putString(UI_ChannelToken, v);
    }

    public String getAppid() {
        return data.getString(UI_Appid);
    }

    public void setAppid(String v) {
        data.putString(UI_Appid, v);
    }

    public String getAppkey() {
        return data.getString(UI_Appkey);
    }

    public void setAppkey(String v) {
        data.putString(UI_Appkey, v);
    }

    public void setSubChannelId(String v) {
        data.putString(UI_SubChannel, v);
    }

    public void setMsSubChannel(String v){
        data.putString(JSON_SUBCHANNEL, v);
    }

    /**
     * Returns "" rather than null when unset, which MSLoginChecker treats as empty and replaces
     * with its fallback sub-channel.
     */
    public String getMsSubChannel(){
        return data.getString(JSON_SUBCHANNEL, "");
    }

    /**
     * Every bundle key is written, including ones added directly through the public field. If a
     * value makes put throw JSONException, that key is logged and skipped and the loop continues
     * with the rest.
     */
    public String toJson(){
        JSONObject json = new JSONObject();
        Set<String> set = data.keySet();
        Iterator<String> it = set.iterator();
        String tmp_key = null;
        Object tmp_v = null;
        while(it.hasNext()){
            tmp_key = it.next();
            tmp_v = data.get(tmp_key);
            try {
                json.put(tmp_key, tmp_v);
            } catch (JSONException e) {
                MSLog.e(com.landalia.statisticmob.StatMob.getTrace(e));
            }
        }
        return json.toString();
    }

    /**
     * A null argument does nothing. Malformed JSON fails in the constructor, so it is logged and
     * nothing changes. Each value is stored with toString, so {"appid":123} makes getAppid return
     * "123", and a JSON null becomes the text "null". Empty keys are skipped.
     */
    public void fromJson(String v){
        if(v == null) return;
        try{
            JSONObject json = new JSONObject(v);
            Iterator<String> j = json.keys();
            String key = null;
            while(j.hasNext()){
                key = j.next();
                if(key.length() > 0){
                    data.putString(key.toString(), json.get(key).toString());
                }
            }
        }catch(Exception e){
            MSLog.e(StatMob.getTrace(e));
        }

    }
}
