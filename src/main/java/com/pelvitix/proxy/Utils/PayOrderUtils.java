/*
 * Builds a payment order request from the caller's pay info and from device, channel and app
 * identifiers, then turns it into JSON by reflection, encrypts it with XXTEA to Base64 and posts
 * it to the given URL on a background thread. The decrypted response is parsed by reflection and
 * reported to a PayOrderListener. doOrderInfo is the only entry point. It stores the activity, pay
 * info, type, URL and listener in fields of the single enum constant, and the helpers and the
 * worker thread read those fields, so a later call replaces the state an earlier request's thread
 * still reads.
 */
package com.pelvitix.proxy.Utils;

import android.app.Activity;
import android.text.TextUtils;

import com.landalia.statisticmob.global.InitParams;
import com.pelvitix.proxy.basetemplate.MsBtSdk;
import com.pelvitix.proxy.bean.PayOrderReqBen;
import com.pelvitix.proxy.bean.PayOrderResBen;
import com.pelvitix.proxy.listener.PayOrderListener;
import com.evnelix.http.OkHttpUtil;
import com.evnelix.proxy.MSLoginChecker;
import com.evnelix.proxy.MSPayInfo;
import com.evnelix.proxy.utils.MSLog;
import com.evnelix.util.common.MSSdkUtil;
import com.evnelix.util.encrypt.XXTEA;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A single-constant enum serves as the process-wide instance, and getInstall returns it.
 */
public enum PayOrderUtils {
    INSTALL;

    /**
     * The same key encrypts the request body and decrypts the response, so both directions depend
     * on it.
     */
    private final static String ENCRYPT_KEY = "YOUR_ENCRYPT_KEY";

    /**
     * Per-request state is written by doOrderInfo and read by the request builders and by the
     * worker thread.
     */
    private Activity mActivity;
    private MSPayInfo mPayInfo;
    private String mPtype;
    private String orderUrl;
    private PayOrderListener mPayOrderListener;

    public static PayOrderUtils getInstall() {
        return INSTALL;
    }

    public void doOrderInfo(Activity activity, MSPayInfo payInfo, String pType,
                            String inOrderUrl, PayOrderListener payOrderListener){
        this.mActivity=activity;
        this.mPayInfo=payInfo;
        this.mPtype=pType;
        this.orderUrl=inOrderUrl;
        this.mPayOrderListener=payOrderListener;
        // Activity, pay info and listener must be non-null, or the call returns with no callback
        // at all; pType and the URL are not checked.
        if((this.mActivity!=null)&&(this.mPayInfo!=null)&&(this.mPayOrderListener!=null)){
            PayOrderReqBen mPayOrderReqBen=createPayOredeReq();
            // A null request means createPayOredeReq has already reported the failure to the
            // listener.
            if (mPayOrderReqBen != null) {
                requestPayOrder(mPayOrderReqBen);
            }
        }
    }


    private void requestPayOrder(PayOrderReqBen mPayOrderReqBean) {
        // obj2json returns null only for null input, so this branch is a guard.
        JSONObject jsonReqObj = obj2json(mPayOrderReqBean);
        if (jsonReqObj == null) {
            mPayOrderListener.onPayOrderFailed("obj2json == null");
            return;
        }
        MSLog.w("PayOrder = " + jsonReqObj.toString());
        // The JSON text is XXTEA-encrypted and Base64-encoded, and that string is handed with the
        // URL to obtainPostRequest.
        final String ordeUrlContent = XXTEA.encryptToBase64(jsonReqObj.toString(), ENCRYPT_KEY);
        MSLog.w("PayOrder url = " + orderUrl);
        // Network work runs on a new plain thread, so every result callback below arrives on that
        // thread rather than the caller's.
        new Thread(() -> {
            String content = OkHttpUtil.toString(OkHttpUtil.obtainPostRequest(orderUrl, ordeUrlContent));
            PayOrderResBen mPayOrderResBen;
            if (!TextUtils.isEmpty(content)) {
                // The response is expected to be Base64 XXTEA ciphertext under the same key.
                content = XXTEA.decryptFromBase64(content, ENCRYPT_KEY);
                MSLog.w("getPayOrder  content:" + content);
                if (!TextUtils.isEmpty(content)) {
                    try {
                        // json2obj returns null when instantiation or any field assignment throws.
                        mPayOrderResBen = (PayOrderResBen) json2obj(new JSONObject(content), PayOrderResBen.class);
                        MSLog.w("decrypt mPayOrderResBen:" + mPayOrderResBen);
                        if (mPayOrderResBen == null) {
                            mPayOrderListener.onPayOrderFailed("json2obj == null");
                            return;
                        }
                        mPayOrderListener.onPayOrderSuccess(mPtype,mPayOrderResBen);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // A decrypted text that is not a JSON object makes the JSONObject
                        // constructor throw, and that case lands here.
                        mPayOrderListener.onPayOrderFailed(e.toString());
                    }
                }
            }
            // This is reached both when the HTTP body was empty and when decryption produced an
            // empty string, so every path fires exactly one callback.
            if (TextUtils.isEmpty(content)) {
                mPayOrderListener.onPayOrderFailed("empty response");
            }
        }).start();
    }

    /**
     * Any exception while gathering identifiers is reported to the listener and becomes a null
     * return.
     */
    private PayOrderReqBen createPayOredeReq() {
        PayOrderReqBen reqBen = new PayOrderReqBen();
        try {
            // The device id is the UUID that StatMobUtils keeps in preferences, not a telephony
            // id.
            reqBen.setDeviceid(StatMobUtils.getDeviceId(mActivity));
            reqBen.setCpuserid(mPayInfo.getRoleId());
            reqBen.setUserid(MSLoginChecker.getLoginUid());
            reqBen.setExtinfo(new PayOrderReqBen.ExtinfoBean("002"));
            reqBen.setMs_request("ms_order");
            PayOrderReqBen.OrderinfoBean OrderinfoBean = createOrderInfo();
            reqBen.setOrderinfo(OrderinfoBean);
        } catch (Exception e) {
            e.printStackTrace();
            mPayOrderListener.onPayOrderFailed(e.toString());
            return null;
        }
        return reqBen;
    }

    /**
     * Copies product, amount, currency and callback fields from the pay info and adds SIM and
     * device identifiers, channel ids and app version data. Exceptions propagate to
     * createPayOredeReq.
     */
    private PayOrderReqBen.OrderinfoBean createOrderInfo() {
        PayOrderReqBen.OrderinfoBean reqbean = new PayOrderReqBen.OrderinfoBean();
        reqbean.setImsi(InitParams.getIMSI1(mActivity));
        reqbean.setImei(InitParams.getImei(mActivity, 0));
        reqbean.setIccid(InitParams.getIccid(mActivity,0));
        reqbean.setAmount(mPayInfo.getAmount());
        reqbean.setCbinfo(mPayInfo.getCallBackInfo());
        reqbean.setCburl(mPayInfo.getCallBackUrl());
        reqbean.setCid(MSSdkUtil.getChannelId(mActivity));
        reqbean.setCount(mPayInfo.getCount());
        reqbean.setPdesc(mPayInfo.getProductDesc());
        reqbean.setCporderid(mPayInfo.getOrderId());
        reqbean.setCurrency(mPayInfo.getCurrency());
        reqbean.setPname(mPayInfo.getProductName());
        reqbean.setPtype(mPtype);
        reqbean.setAppid(MSSdkUtil.getAppid(mActivity));
        reqbean.setPid(mPayInfo.getProductId());
        reqbean.setSdkversion("kr_1.1.016");
        reqbean.setSubchannel(MSSdkUtil.getSubChannel(mActivity));
        reqbean.setMssubchannel(MsBtSdk.msSubChannel);
        // appver and appvercode both receive the same getVerCode value.
        reqbean.setAppver(InitParams.getVerCode(mActivity));
        reqbean.setAppvername(InitParams.getAppVersion(mActivity));
        reqbean.setAppvercode(InitParams.getVerCode(mActivity));
        return reqbean;
    }

    /**
     * Keys are field names. Null fields are left out, ExtinfoBean and OrderinfoBean values recurse
     * into nested objects, and every other value is put as is. A field that can't be read is
     * logged and skipped instead of failing the whole object.
     */
    private JSONObject obj2json(Object mObject) {
        if (mObject != null) {
            JSONObject jsonObject, jsonObject1;
            jsonObject1 = new JSONObject();
            // Only fields declared on the object's own class are used, so superclass fields are
            // not serialised.
            Field[] fileds = mObject.getClass().getDeclaredFields();
            for (Field i : fileds) {
                i.setAccessible(true);
                try {
                    Object mO = i.get(mObject);
                    if (mO != null) {
                        if ((mO instanceof PayOrderReqBen.ExtinfoBean) || (mO instanceof PayOrderReqBen.OrderinfoBean)) {
                            jsonObject = obj2json(mO);
                            jsonObject1.put(i.getName(), jsonObject);
                        } else {
                            jsonObject1.put(i.getName(), mO);
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return jsonObject1;
        } else {
            return null;
        }
    }

    /**
     * Reflective inverse of obj2json: it creates clazz through its no-arg constructor and fills
     * each declared field whose name is a key in json. Any exception returns null, so one
     * mismatched value discards the whole object.
     */
    private Object json2obj(JSONObject json, Class<?> clazz) {
        JSONObject jo;
        JSONArray ja;
        List<Object> list;
        final Object re;
        try {
            re = clazz.newInstance();
            Field[] fields = clazz.getDeclaredFields();
            for (Field f : fields) {
                f.setAccessible(true);
                if (!json.has(f.getName())) {
                    continue;//如果json里面没有这个字段，就跳过
                }
                Object ol = json.get(f.getName());
                // Nested objects are decoded only for a field named res, always as ResBean; any
                // other object-valued key leaves its field unset.
                if (ol instanceof JSONObject) {
                    jo = json.getJSONObject(f.getName());
                    if (f.getName().equals("res")) {
                        f.set(re, json2obj(jo, PayOrderResBen.ResBean.class));
                    }
                } else if (ol instanceof JSONArray) {
                    // Every element is decoded as ResBean whatever the field's declared element
                    // type, and getJSONObject throws if an element is not an object.
                    ja = json.getJSONArray(f.getName());
                    list = new ArrayList<Object>();
                    for (int i = 0; i < ja.length(); i++) {
                        jo = ja.getJSONObject(i);
                        list.add(json2obj(jo, PayOrderResBen.ResBean.class));
                    }
                    f.set(re, list);
                } else if (ol instanceof Integer) {
                    int i = json.getInt(f.getName());
                    f.set(re, i);
                } else if (ol instanceof String) {
                    String s = json.getString(f.getName());
                    f.set(re, s);
                } else if (ol instanceof Long) {
                    long l = json.getLong(f.getName());
                    f.set(re, l);
                } else if (ol instanceof Boolean) {
                    boolean b = json.getBoolean(f.getName());
                    f.set(re, b);
                }
            }
            return re;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;

    }


}
