/*
 * Stores one payment order's fields in an Android Bundle under fixed string keys, so the whole
 * order can be handed on through getData or wrapped around an existing Bundle. Setters write typed
 * values and getters read them back with defaults. amount and rate default to 0, currency and
 * count default to 1, and unset string fields return null.
 */
package com.evnelix.proxy;

import android.os.Bundle;

public class MSPayInfo {
    /**
     * The key constants are public static and not final. Reassigning one changes where every
     * instance reads and writes, and values already stored under the old key are no longer seen.
     */
    public static String PI_Amount = "amount";
    public static String PI_Currency = "currency";
    public static String PI_OrderId = "orderid";
    public static String PI_ProductName = "goodname";
    public static String PI_ProductDesc = "gooddesc";
    public static String PI_Rate = "rate";
    public static String PI_Count = "count";
    public static String PI_CallBackInfo = "cbinfo";
    public static String PI_CallBackUrl = "cburl";
    public static String PI_ChannelId = "channelid";
    public static String PI_ProductId = "goodid";
    public static String PI_RoleId = "roleid";
    public static String PI_RoleName = "rolename";
    public static String PI_RoleLevel = "rolelevel";
    public static String PI_Balance = "balance";
    public static String PI_ServerId = "serverid";
    public static String PI_Extra = "extradata";
    public static String PI_SubChannel = "subchannel";

    private Bundle data;

    public MSPayInfo(){
        data = new Bundle();
    }

    /**
     * The given bundle is used as is, not copied. Setter writes therefore appear in the caller's
     * bundle, and a null argument gets a fresh empty one.
     */
    public MSPayInfo(Bundle bundle){
        if(bundle == null){
            data = new Bundle();
        }else{
            data = bundle;
        }
    }

    public void setSubChannel(String v){data.putString(PI_SubChannel, v);}

    public void setOrderId(String v){
        data.putString(PI_OrderId, v);
    }

    /**
     * amount, currency, rate and count are stored as ints. A wrapped bundle that holds them as
     * strings makes Bundle.getInt return the default, so such an amount reads as 0.
     */
    public void setAmount(int v){
        data.putInt(PI_Amount, v);
    }

    public void setCurrency(int v){
        data.putInt(PI_Currency, v);
    }

    public void setProductName(String v){
        data.putString(PI_ProductName, v);
    }

    public void setProductDesc(String v){
        data.putString(PI_ProductDesc, v);
    }

    public void setRate(int v){
        data.putInt(PI_Rate, v);
    }

    public void setCount(int v){
        data.putInt(PI_Count, v);
    }

    public void setCallBackInfo(String v){
        data.putString(PI_CallBackInfo, v);
    }

    public void setCallBackUrl(String v){
        data.putString(PI_CallBackUrl, v);
    }

    public void setChannelId(String v){
        data.putString(PI_ChannelId, v);
    }

    public void setProductId(String v){
        data.putString(PI_ProductId, v);
    }

    public void setRoleId(String v){
        data.putString(PI_RoleId, v);
    }

    public void setRoleName(String v){
        data.putString(PI_RoleName, v);
    }

    public void setRoleLevel(String v){
        data.putString(PI_RoleLevel, v);
    }

    public void setBalance(String v){
        data.putString(PI_Balance, v);
    }

    public void setServerId(String v){
        data.putString(PI_ServerId, v);
    }

    /**
     * A null or empty bundle is ignored, so an earlier extra stays in place and cannot be cleared
     * through this method.
     */
    public void setExtra(Bundle v){
        if(null != v && v.keySet().size() > 0){
            data.putBundle(PI_Extra, v);
        }
    }

    /**
     * Returns the live bundle, so changes made to it show up in every getter.
     */
    public Bundle getData(){
        return data;
    }

    public String getOrderId(){
        return data.getString(PI_OrderId);
    }

    public int getAmount(){
        return data.getInt(PI_Amount, 0);
    }

    public int getCurrency(){
        // When the currency was never set, 1 is returned.
        return data.getInt(PI_Currency, 1);
    }

    public String getProductName(){
        return data.getString(PI_ProductName);
    }

    public String getProductDesc(){
        return data.getString(PI_ProductDesc);
    }

    public int getRate(){
        return data.getInt(PI_Rate, 0);
    }

    public int getCount(){
        // An unset count reads as 1.
        return data.getInt(PI_Count, 1);
    }

    public String getCallBackInfo(){
        return data.getString(PI_CallBackInfo);
    }

    public String getCallBackUrl(){
        return data.getString(PI_CallBackUrl);
    }

    public String getChannelId(){
        return data.getString(PI_ChannelId);
    }

    public String getProductId(){
        return data.getString(PI_ProductId);
    }

    public String getRoleId(){
        return data.getString(PI_RoleId);
    }

    public String getRoleName(){
        return data.getString(PI_RoleName);
    }

    public String getRoleLevel(){
        return data.getString(PI_RoleLevel);
    }

    public String getBalance(){
        return data.getString(PI_Balance);
    }

    public String getServerId(){
        return data.getString(PI_ServerId);
    }

    public String getSubChannel(){
        return data.getString(PI_SubChannel);
    }

    /**
     * Returns null unless setExtra was given a non-empty bundle, or a wrapped bundle already held
     * one under this key.
     */
    public Bundle getExtra(){
        return data.getBundle(PI_Extra);
    }

}
