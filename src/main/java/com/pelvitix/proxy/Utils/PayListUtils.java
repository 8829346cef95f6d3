/*
 * Fetches the list of billing points for a purchase. doPayList stores the activity, pay info and
 * listener on the enum singleton and builds a request bean from device, locale, SDK and order
 * data. requestPayList turns the bean into JSON by reflection, encrypts it with XXTEA as Base64
 * and posts it on a new thread. The reply is decrypted, mapped back by reflection into a
 * PayListResBean and filtered by its switches value before the listener is told of success or
 * failure. Because the stored fields are shared, a second call made before the first finishes
 * overwrites them.
 */
package com.pelvitix.proxy.Utils;

import android.app.Activity;
import android.text.TextUtils;

import com.landalia.statisticmob.global.InitParams;
import com.pelvitix.proxy.basetemplate.MsBtSdk;
import com.pelvitix.proxy.bean.PayListReqBean;
import com.pelvitix.proxy.bean.PayListResBean;
import com.pelvitix.proxy.listener.PayListListener;
import com.evnelix.http.OkHttpUtil;
import com.evnelix.proxy.MSLoginChecker;
import com.evnelix.proxy.MSPayInfo;
import com.evnelix.proxy.utils.MSLog;
import com.evnelix.util.common.MSSdkUtil;
import com.evnelix.util.encrypt.XXTEA;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * An enum with a single constant gives one instance, created by the JVM.
 */
public enum PayListUtils {

    INSTANCE;

    /**
     * XXTEA加解密的密钥
     */
    private static final String ENCRYPT_KEY = "ENCRYPT_KEY_PLACEHOLDER";

    private PayListUtils mInstall;

    private Activity mActivity;
    /**
     * 支付参数信息
     */
    private MSPayInfo mPayInfo;

    /**
     * 回调接口
     */
    private PayListListener payListListener;

    public static PayListUtils getInstance() {
        return INSTANCE;
    }

    /**
     * The fields must be set first, because createPayListBean and createPayInfo read mActivity and
     * mPayInfo rather than parameters.
     */
    public void doPayList(final Activity mActivity, final MSPayInfo mPayInfo, final PayListListener payListListener) {
        this.mActivity = mActivity;
        this.mPayInfo = mPayInfo;
        this.payListListener = payListListener;

        // If the listener itself is null, nothing is reported and no request is made.
        if (mActivity == null || mPayInfo == null || payListListener == null) {
            if (payListListener != null) {
                payListListener.onPayListFailed("PayListReqBean activity = null");
            }
        } else {
            PayListReqBean bean = createPayListBean();
            if (bean != null) {
                requestPayList(bean);
            } else {
                payListListener.onPayListFailed("PayListReqBean = null");
            }
        }
    }


    /**
     * Failures before the thread starts are reported on the calling thread. Everything after,
     * success included, is reported on the worker thread, so a listener that updates views has to
     * move to the UI thread itself.
     */
    private void requestPayList(PayListReqBean bean) {
        try {
            JSONObject json = obj2json(bean);
            if (json == null) {
                return;
            }
            MSLog.w("PayList = " + json.toString());
            // The request and the reply below use the same key.
            String content = XXTEA.encryptToBase64(json.toString(), ENCRYPT_KEY);
            new Thread(() -> {

                Request request = OkHttpUtil.obtainPostRequest(MsBtSdk.pay_list_url, content);
                MSLog.w("PayList = "+MsBtSdk.pay_list_url);
                String result = OkHttpUtil.toString(request);

                // An empty or missing reply skips parsing and falls through to the failure call at
                // the end.
                if (!TextUtils.isEmpty(result)) {
                    String json4 = XXTEA.decryptFromBase64(result, ENCRYPT_KEY);
                    MSLog.w("decrypt getPayList:" + json4);

                    try {
                        JSONObject data = new JSONObject(json4);
                        Object res = json2obj(data, PayListResBean.class);
                        if (res != null) {
                            PayListResBean resBean = (PayListResBean) res;
                            // Only status 200 with both res and switches present can succeed. The
                            // single & still evaluates both null checks.
                            if (resBean.getStatus() == 200) {
                                boolean has = (resBean.getRes() != null) & (resBean.getSwitches() != null);
                                if (has) {
                                    int ptype = resBean.getSwitches().getSmslist();
                                    // A switch value of 0 passes the whole list through
                                    // unfiltered.
                                    if (ptype == 0) {
                                        payListListener.onPayListSuccess(resBean.getRes());
                                        return;
                                    } else {
                                        // 只返回与开关指定的支付类型相同的计费点
                                        for (int i = 0; i < resBean.getRes().size(); i++) {
                                            // Otherwise only the first entry whose ptype text
                                            // equals the switch number is returned, in a one-item
                                            // list. For example, smslist 5 with entries of ptype
                                            // "3" and "5" yields just the "5" entry. If nothing
                                            // matches, the code falls through to the failure call.
                                            if (resBean.getRes().get(i).getPtype().equals("" + ptype)) {

                                                PayListResBean.ResBean resBeanX = resBean.getRes().get(i);
                                                List<PayListResBean.ResBean> beans = new ArrayList<>();
                                                beans.add(resBeanX);

                                                payListListener.onPayListSuccess(beans);
                                                return;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Reached by every path that did not return a result, including parse exceptions
                // and a non-200 status.
                payListListener.onPayListFailed(" resBean.json2obj  Err ");

            }).start();


        } catch (Exception e) {
            e.printStackTrace();
            payListListener.onPayListFailed("ERR " + e.toString());
        }
    }

    /**
     * 初始化获取计费点列表信息
     */
    private PayListReqBean createPayListBean() {
        // An exception from any device or locale lookup makes the whole bean null, which doPayList
        // reports as a failure.
        try {
            PayListReqBean bean = new PayListReqBean();
            bean.setImsi(PhoneUtils.getImsi(mActivity));
            bean.setImei(InitParams.getImei(mActivity, 0));
            bean.setIccid(InitParams.getIccid(mActivity, 0));
            bean.setAppver(InitParams.getAppVersion(mActivity));
            bean.setAppvercode(InitParams.getVerCode(mActivity));
            bean.setDeviceid(StatMobUtils.getDeviceId(mActivity));
            bean.setAppLanguage(Locale.getDefault().getLanguage());
            bean.setAppCountry(Locale.getDefault().getCountry());
            bean.setCpchannel(MSSdkUtil.getSubChannel(mActivity));
            // ptype is always sent empty; filtering by payment type happens on the reply.
            bean.setPtype("");

            bean.setSdkinfo(createSDKInfo());

            // If a helper throws, it returns null here, and obj2json then leaves that field out of
            // the JSON.
            bean.setPayInfo(createPayInfo());
            return bean;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * SDK信息
     */
    private PayListReqBean.SdkinfoBean createSDKInfo() {
        try {
            PayListReqBean.SdkinfoBean sdkInfo = new PayListReqBean.SdkinfoBean();
            sdkInfo.setAppid(MsBtSdk.msAppid);
            sdkInfo.setAppkey(MsBtSdk.msAppkey);
            sdkInfo.setCid(MsBtSdk.msChannelId);
            sdkInfo.setSubchannel(MsBtSdk.subChannel);
            sdkInfo.setSdkversion(Configs.SDK_PAY_VERSION);
            sdkInfo.setMssubchannel(MsBtSdk.msSubChannel);
            return sdkInfo;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private PayListReqBean.PayInfoBean createPayInfo() {
        try {
            PayListReqBean.PayInfoBean payinfo = new PayListReqBean.PayInfoBean();
            payinfo.setCporderid(mPayInfo.getOrderId());
            payinfo.setAmount(mPayInfo.getAmount());
            payinfo.setPname(mPayInfo.getProductName());
            payinfo.setPdesc(mPayInfo.getProductDesc());
            payinfo.setCount(mPayInfo.getCount());
            payinfo.setCbinfo(mPayInfo.getCallBackInfo());
            payinfo.setCburl(mPayInfo.getCallBackUrl());
            payinfo.setPayindex("001");
            payinfo.setUserid(MSLoginChecker.getLoginUid());
            return payinfo;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 对象转Json
     */
    private JSONObject obj2json(Object object) {
        // Walks only the fields declared on the object's own class, not inherited ones. Nested
        // SdkinfoBean and PayInfoBean values recurse into JSON objects, other non-null values go
        // in as they are, and null fields are left out. A field whose read or put throws is
        // skipped.
        if (object != null) {
            JSONObject jsonObject = new JSONObject();
            final Field[] fields = object.getClass().getDeclaredFields();
            for (Field field : fields) {
                field.setAccessible(true);
                try {

                    Object obj = field.get(object);

                    if (obj != null) {
                        if (obj instanceof PayListReqBean.SdkinfoBean || obj instanceof PayListReqBean.PayInfoBean) {
                            JSONObject sdkJson = obj2json(obj);
                            jsonObject.put(field.getName(), sdkJson);
                        } else {
                            jsonObject.put(field.getName(), obj);
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return jsonObject;
        }
        return null;
    }

    /**
     * Json转对象
     */
    private Object json2obj(JSONObject object, Class<?> mClazz) {
        // Builds an instance with the no-argument constructor and fills only the fields whose
        // names appear as keys; a missing key leaves its field at the default. Returns null on any
        // exception, such as a type mismatch when setting a field.
        Object mRubObj = null;
        try {
            mRubObj = mClazz.newInstance();
            final Field[] fields = mClazz.getDeclaredFields();
            for (Field field : fields) {
                field.setAccessible(true);

                if (!object.has(field.getName())) {
                    continue;
                }

                Object obj = object.get(field.getName());
                if (obj instanceof JSONObject) {
                    JSONObject data = object.getJSONObject(field.getName());
                    // Nested objects are mapped only for the switches and extinfo names; any other
                    // object-valued key is ignored.
                    if (field.getName().equals("switches")) {
                        field.set(mRubObj, json2obj(data, PayListResBean.SwitchesBean.class));
                        continue;
                    }
                    if (field.getName().equals("extinfo")) {
                        field.set(mRubObj, json2obj(data, PayListResBean.ExtinfoBean.class));
                    }
                } else if (obj instanceof JSONArray) {
                    // Every array is read as a list of ResBean, whatever the field's name.
                    JSONArray data = object.getJSONArray(field.getName());
                    List<Object> rules = new ArrayList<>();
                    for (int i = 0; i < data.length(); i++) {
                        Object rule = json2obj(data.getJSONObject(i), PayListResBean.ResBean.class);
                        rules.add(rule);
                    }
                    field.set(mRubObj, rules);
                } else if (obj instanceof Integer) {
                    int result = object.getInt(field.getName());
                    field.set(mRubObj, result);
                } else if (obj instanceof String) {
                    String result = object.getString(field.getName());
                    field.set(mRubObj, result);
                } else if (obj instanceof Long) {
                    Long result = object.getLong(field.getName());
                    field.set(mRubObj, result);
                } else if (obj instanceof Boolean) {
                    Boolean result = object.getBoolean(field.getName());
                    field.set(mRubObj, result);
                }
            }
            return mRubObj;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
