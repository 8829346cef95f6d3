/*
 * Connects a game's component interfaces to the XiYouPay channel and a server-side pay list,
 * keeping all session state in one lazily created singleton. init reads ids from the manifest and
 * settings from the "xiyou" config entry. A payment runs sendPay, then the pay list, then either a
 * direct order (one pay type) or a chooser screen, then the order request, then channelPay on the
 * main thread. Login runs the channel login and an optional server check before the registered
 * user listener hears the result. Callers get result codes 200, 400 or 401.
 */
package com.pelvitix.proxy.basetemplate;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.landalia.statisticmob.IStatistic;
import com.landalia.statisticmob.StatMob;
import com.pelvitix.proxy.Utils.PayListUtils;
import com.pelvitix.proxy.Utils.PayOrderUtils;
import com.pelvitix.proxy.bean.PayListResBean;
import com.pelvitix.proxy.bean.PayOrderResBen;
import com.pelvitix.proxy.listener.PayListListener;
import com.pelvitix.proxy.listener.PayOrderClickListener;
import com.pelvitix.proxy.listener.PayOrderListener;
import com.pelvitix.proxy.main.MorePayListActivity;
import com.pelvitix.proxy.main.MoreWebPayActivity;
import com.evnelix.component.MSComponentMananger;
import com.evnelix.proxy.IMSAdMob;
import com.evnelix.proxy.IMSComponent;
import com.evnelix.proxy.IMSExitCallBack;
import com.evnelix.proxy.IMSExiter;
import com.evnelix.proxy.IMSExtraData;
import com.evnelix.proxy.IMSLoginCheckListener;
import com.evnelix.proxy.IMSPayCallBack;
import com.evnelix.proxy.IMSPayment;
import com.evnelix.proxy.IMSSdkParams;
import com.evnelix.proxy.IMSStatist;
import com.evnelix.proxy.IMSUserListener;
import com.evnelix.proxy.IMSUserManager;
import com.evnelix.proxy.MSAdListener;
import com.evnelix.proxy.MSConfigData;
import com.evnelix.proxy.MSLoginChecker;
import com.evnelix.proxy.MSPayInfo;
import com.evnelix.proxy.MSUserInfo;
import com.evnelix.proxy.utils.MSLog;
import com.evnelix.proxy.utils.MSManifestUtil;
import com.evnelix.util.common.MSSdkUtil;
import com.ralvador.pay.manager.XiYouPay;
import com.ralvador.pay.manager.callback.LoginCallback;
import com.ralvador.pay.manager.callback.PayCallback;
import com.ralvador.pay.manager.outdata.OrderInfo;
import com.ralvador.pay.manager.outdata.PayResult;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class MsBtSdk implements IMSComponent, IMSUserManager, IMSPayment, IMSExiter, IMSExtraData,
        IMSStatist, IMSSdkParams, IMSAdMob {

    public String TAG = "xiyou";
    /**
     * These are defaults. initMsSdk replaces the check-login, pay-order and pay-list addresses
     * when the config gives non-empty ms_check_login_url, ms_pay_order_url or ms_pay_list_url
     * values.
     */
    public String check_login_url = "http://f2.pay.example:8000/CpLogin/check_login.php";
    public String pay_order_url = "http://f2.pay.example:8000/CpOrder/pay_order.php";
    public String pay_sync_url = "http://203.0.113.10:9002/sync/pay_sync_google.php";

    /**
     * Because this is static, the override written in initMsSdk is seen through the class by every
     * reader.
     */
    public static String pay_list_url = "http://f2.pay.example:8000/custompackage/qorder/qlist.php";
    public static String subChannel = "";

    /**
     * Stays "0" or becomes "1". initMsSdk maps any non-empty config value other than "0" to "1".
     */
    public String orientation = "0";
    /**
     * These stay empty until initMsSdk finds non-empty xiyou_app_id, xiyou_app_key or
     * xiyou_app_name values in the config.
     */
    public String bt_app_id = "";
    public String bt_app_key = "";
    public String bt_app_name = "";

    /**
     * Only one payment flow is tracked at a time. Each sendPay replaces both the pay info and the
     * callback, and every later list, order and channel result is reported through the current
     * pair.
     */
    private MSPayInfo mPayInfo;
    private IMSPayCallBack mPayCallBack;
    /**
     * Holds the last object given to login or logout. It is handed back unchanged in every
     * user-listener callback.
     */
    private Object customParams;
    private Bundle sdkParams = null;
    /**
     * Set once, by init, only when both the app id and the app key are non-empty.
     */
    private boolean isInited = false;
    /**
     * Taken from the "needCheck" entry of the login bundle. If that key is absent, the previous
     * value is kept.
     */
    private boolean isNeedCheckLogin = false;
    /**
     * Created together with mHandler in initMsSdk on the first init.
     */
    private IStatistic statistic = null;

    /**
     * Refreshed from the manifest on every init. channelLoginSucceed copies them into the user
     * info, and sendPay stamps the channel id onto each payment.
     */
    public static String msChannelId = "";
    public static String msSubChannel = "";
    public static String msAppid = "";
    public static String msAppkey = "";
    /**
     * Assigned only by setUserListener with a non-null argument. Every login and logout outcome is
     * reported through it.
     */
    private IMSUserListener mLoginCallback;
    /**
     * Used to start screens and channel calls. init, initApplication and login replace it, so
     * sendPay and its follow-up steps use this activity, not the one passed to sendPay.
     */
    private Activity mActivity;
    /**
     * Bound to the main looper, so channelPay always runs on the UI thread. It stays null until
     * init has run.
     */
    private Handler mHandler = null;
    private MSUserInfo userInfo = null;
    private MSAdListener msAdListener = null;

    /**
     * Filled by a successful channel login and copied into the user info.
     */
    private String openUid = "";
    private String token = "";
    /**
     * Updated only by setExtraData. A value keeps its previous content until a map containing that
     * key arrives.
     */
    private String roleId = "";
    private String roleName = "";
    private String roleLevel = "";
    private String zoneId = "";
    private String zoneName = "";
    private String edVip = "";
    private String balance = "";
    private String partyName = "";

    public static MsBtSdk mBtFan;

    /**
     * The first call creates the instance under the class lock, and every later call returns that
     * same object.
     */
    public static MsBtSdk getInstance() {
        if (mBtFan == null) {
            synchronized (MsBtSdk.class) {
                if (mBtFan == null) {
                    mBtFan = new MsBtSdk();
                }
            }
        }
        return mBtFan;
    }

    /**
     * Ids and config are re-read on every call, but initChannelSdk runs only once. If the app id
     * or key is empty, init returns early and leaves isInited false, so later payments fail with
     * 400.
     */
    @Override
    public synchronized void init(Activity activity) {
        Log.i("KRMS","== init " + isInited + " xiyou_1.0");
        mActivity = activity;
        initMsSdk();
        if (TextUtils.isEmpty(msAppid) || TextUtils.isEmpty(msAppkey)) return;

        if (!isInited){
            initChannelSdk();
            isInited = true;
        }

    }

    private void initChannelSdk() {

    }

    /**
     * There is no confirmation step: the callback's onExit runs at once.
     */
    @Override
    public void exit(Activity activity, IMSExitCallBack callback) {
        MSLog.d(TAG,"exit");
        callback.onExit();
    }

    /**
     * A null or empty map changes nothing. Otherwise each known key that is present overwrites its
     * field, with "vip" stored in edVip. A map holding only "roleId" therefore leaves zoneId and
     * the other fields as they were.
     */
    @Override
    public void setExtraData(Activity activity, Map<String, String> extra) {
        MSLog.d(TAG,"setExtraData");
        if (extra == null || extra.size() <= 0) {
            return;
        }

        if (extra.containsKey("roleId")) {
            roleId = extra.get("roleId");
        }
        if (extra.containsKey("roleName")) {
            roleName = extra.get("roleName");
        }
        if (extra.containsKey("roleLevel")) {
            roleLevel = extra.get("roleLevel");
        }
        if (extra.containsKey("zoneId")) {
            zoneId = extra.get("zoneId");
        }
        if (extra.containsKey("zoneName")) {
            zoneName = extra.get("zoneName");
        }
        if (extra.containsKey("vip")) {
            edVip = extra.get("vip");
        }
        if (extra.containsKey("balance")) {
            balance = extra.get("balance");
        }
        if (extra.containsKey("partyName")) {
            partyName = extra.get("partyName");
        }

        if (extra.containsKey("_id")) {
            MSLog.i(TAG, " ED_Id " + extra.get("_id"));
            switch (extra.get("_id")) {
                case "levelUp":
                    break;
                case "createRole":
                    break;
                case "enterServer":
                    break;
                default:
            }
        }
    }

    /**
     * If payInfo or callback is null, the method returns without calling anyone back.
     */
    @Override
    public void sendPay(Activity activity, MSPayInfo payInfo, IMSPayCallBack callback) {

        if (payInfo == null || callback == null) {
            MSLog.w(TAG," sendPay  null");
            return;
        }

        MSLog.w(TAG," sendPay" + payInfo.getData().toString());
        this.mPayInfo = payInfo;
        this.mPayCallBack = callback;
        // The channel id is stamped onto the pay info before the order request reads it.
        this.mPayInfo.setChannelId(msChannelId);

        if (!isInited){
            this.mPayCallBack.onPayResult(400,null);
            return;
        }

        // Fetches the pay types available for this payment and continues in payListListener.
        PayListUtils.getInstance().doPayList(mActivity,mPayInfo,payListListener);
    }

    /**
     * Decides how a payment continues once the server's list of pay types arrives.
     */
    private PayListListener payListListener = new PayListListener() {
        @Override
        public void onPayListSuccess(List<PayListResBean.ResBean> listResBeans) {
            MSLog.i("onPayListSuccess  listResBeans.size: " + (listResBeans == null? "Null" : Integer.toString(listResBeans.size())));

            // A null or empty list ends the flow here, and no result is sent to mPayCallBack.
            if (listResBeans == null || listResBeans.size() == 0) return;

            // With exactly one entry, the chooser is skipped and that entry's ptype and order URL
            // are ordered directly. An empty ptype reports 400. Two or more entries open the
            // chooser screen instead.
            if (listResBeans.size() == 1){
                String ptype = listResBeans.get(0).getPtype();
                String orderUrl = listResBeans.get(0).getOrderurl();
                listResBeans.get(0).getSubptype();

                MSLog.d("onPayListSuccess  ptype == "+ ptype + " orderUrl:" + orderUrl);
                if (!TextUtils.isEmpty(ptype)){

                    PayOrderUtils.getInstall().doOrderInfo(mActivity,mPayInfo,ptype,orderUrl,payOrderListener);

                }else {
                    mPayCallBack.onPayResult(400,null);
                }
            }else {
                showPayList( listResBeans );
            }


        }

        @Override
        public void onPayListFailed(String errMsg) {
            MSLog.e("onPayListFailed " + errMsg);
            mPayCallBack.onPayResult(400,null);
        }
    };


    /**
     * Continues the flow once an order response arrives. The pay type must be non-empty, the
     * response non-null and its status 200; anything else reports 400. The response is posted to
     * mHandler so that channelPay runs on the main thread.
     */
    private PayOrderListener payOrderListener = new PayOrderListener() {
        @Override
        public void onPayOrderSuccess(String paytype, PayOrderResBen payOrderResBen) {

            if (TextUtils.isEmpty(paytype) || payOrderResBen == null || payOrderResBen.getStatus() != 200) {
                mPayCallBack.onPayResult(400,null);
                return;
            }
            mHandler.post(() -> {
                channelPay(mActivity, paytype, payOrderResBen);
            });
        }

        @Override
        public void onPayOrderFailed(String errMsg) {
            MSLog.e("onPayOrderFailed " + errMsg);
            mPayCallBack.onPayResult(400,null);
        }
    };

    /**
     * Turns the web pay page's outcome into 200 or 400. startWebAliPay registers it on
     * MoreWebPayActivity.
     */
    private PayOrderClickListener payOrderClickListener = new PayOrderClickListener() {


        @Override
        public void onPayChargeFail() {
            mPayCallBack.onPayResult(400,null);
        }

        @Override
        public void onPayChargeOk() {
            mPayCallBack.onPayResult(200,null);
        }
    };
    /**
     * Chooses the pay path from the pay type string. "833" pays through the channel SDK and "819"
     * opens the web pay page. Any other value sends no result to mPayCallBack.
     */
    private void channelPay(Activity mActivity, String payType, PayOrderResBen payOrderResBen) {
        // "801" and "802" are accepted but need no action here
        if ("801".equals(payType)){

        }else if ("802".equals(payType)){

        }else if ("833".equals(payType)){
            doChannelPay( payOrderResBen);
        }else if ("819".equals(payType)){
            startWebAliPay(payOrderResBen);
        }
    }

    /**
     * Builds the channel order from the server's order id and the stored pay info. The quantity is
     * fixed at one, so unit price and total are both the amount: an amount of 600 gives goodsPrice
     * 600 and amountTotal 600. Success reports 200, failure 400 and cancel 401.
     */
    private void doChannelPay(PayOrderResBen payOrderResBen) {
        OrderInfo orderInfo = new OrderInfo();
        orderInfo.orderId = payOrderResBen.getRes().getPayorderid();
        orderInfo.goodsId = mPayInfo.getProductId();
        orderInfo.goodsName = mPayInfo.getProductName();

        orderInfo.goodsNum = 1;
        orderInfo.goodsPrice = mPayInfo.getAmount();
        orderInfo.amountTotal = mPayInfo.getAmount();
        orderInfo.extaData = "xiyou";

        XiYouPay.getInstance().pay(mActivity, orderInfo, new PayCallback() {

            @Override
            public void onPaySuccess(@NonNull PayResult data) {
                MSLog.d("支付成功");
                data.getExtaData();
                mPayCallBack.onPayResult(200, null);
            }

            @Override
            public void onPayFail(int errCode, String msg) {
                MSLog.d("支付失败");
                mPayCallBack.onPayResult(400, null);
            }

            @Override
            public void onPayCancel() {
                MSLog.d("支付取消");
                mPayCallBack.onPayResult(401, null);
            }
        });
    }

    /**
     * The listener is registered before the screen starts so that the screen's result can find it.
     * The product code, code, order id and URL come from the order response's res part.
     */
    private void startWebAliPay(PayOrderResBen ben) {
        MoreWebPayActivity.setOrderCallBack(payOrderClickListener);
        Intent intent = new Intent();
        intent.setClass(mActivity, MoreWebPayActivity.class);
        intent.putExtra("productCode",ben.getRes().getProductCode());
        intent.putExtra("code",ben.getRes().getCode());
        intent.putExtra("payOrder",ben.getRes().getPayorderid());
        intent.putExtra("moreUrl",ben.getRes().getUrl());
        mActivity.startActivity(intent);
    }


    /**
     * The bundle is built once and cached, so every later call returns the same Bundle.
     * supportedLogin holds a JSON array with a single login whose id is "xiyou". If building the
     * JSON fails, the bundle is still cached, just without supportedLogin.
     */
    @Override
    public Bundle getSdkParams() {
        MSLog.d(TAG," getSdkParams");
        Bundle data = sdkParams;
        if (data == null) {
            data = new Bundle();
            data.putString("sdkver", "kr_1.1.016");
            data.putString("containExiter", "0");
            data.putString("isVisitorLogin","0");

            try {

                JSONArray supportedLogins = new JSONArray();
                JSONObject login = new JSONObject();
                login.put("id", "xiyou");
                login.put("desc", "登录");
                supportedLogins.put(login);

                data.putString("supportedLogin", supportedLogins.toString());
            } catch (JSONException e) {
                MSLog.e(StatMob.getTrace(e));
            }
            sdkParams = data;
        }
        return sdkParams;
    }

    @Override
    public void onEvent(Activity activity, String eventType, String data) {
        MSLog.d(TAG,"onEvent");

    }

    /**
     * Stores the activity and then runs the full init, with the same early return when ids are
     * missing.
     */
    @Override
    public void initApplication(Activity app) {
        MSLog.d(TAG,"initApplication");
        mActivity = app;
        init(app);
    }

    @Override
    public void destroyApplication(Activity app) {
        MSLog.d(TAG,"destroyApplication");
    }

    @Override
    public void onStart(Activity activity) {
        MSLog.d(TAG,"  onStart");
    }

    @Override
    public void onCreate(Activity activity) {
        MSLog.d(TAG,"  onCreate");
    }

    @Override
    public void onStop(Activity activity) {
        MSLog.d(TAG,"  onStop");
    }

    @Override
    public void onResume(Activity activity) {
        MSLog.d(TAG,"  onResume");
    }

    @Override
    public void onPause(Activity activity) {
        MSLog.d(TAG,"  onPause");
    }

    @Override
    public void onRestart(Activity activity) {
        MSLog.d(TAG,"  onRestart");
    }

    @Override
    public void onDestroy(Activity activity) {
        MSLog.d(TAG,"  onDestroy");
    }

    @Override
    public void onActivityResult(Activity activity, int id, int code, Intent obj) {
        MSLog.d(TAG,"  onActivityResult");
    }

    @Override
    public void onNewIntent(Intent data) {
        MSLog.d(TAG,"  onNewIntent");
    }

    /**
     * A non-null customParams must be a Bundle, or the cast throws a ClassCastException. Its
     * "needCheck" value decides whether channelLoginSucceed asks the server to confirm the login.
     */
    @Override
    public void login(Activity activity, Object customParams) {
        MSLog.d(TAG,"login");
        mActivity = activity;
        this.customParams = customParams;
        if (customParams != null) {
            Bundle bundle = (Bundle) customParams;
            if (bundle.containsKey("needCheck")) {
                isNeedCheckLogin = bundle.getBoolean("needCheck");
            }
        }

        initChannelLogin();
    }

    /**
     * On success, the uid and access token are kept and the user info is built. Failure passes the
     * channel's message to onLoginFailed, and cancel passes "cancel".
     */
    private void initChannelLogin() {
        XiYouPay.getInstance().login(mActivity, new LoginCallback() {
            @Override
            public void onLoginSuccess(String uid, String extra, String accessToken) {
                MSLog.d("登录成功");
                token = accessToken;
                openUid = uid;
                channelLoginSucceed();
            }

            @Override
            public void onLoginFail(int errCode, String msg) {
               MSLog.d("登录失败");
               mLoginCallback.onLoginFailed(msg, customParams);
            }

            @Override
            public void onLoginCancel() {
                MSLog.d("取消登录");
                mLoginCallback.onLoginFailed("cancel", customParams);
            }
        });
    }

    /**
     * Fills the user info from the channel login and the manifest ids. It then either starts the
     * server check or reports success directly, depending on isNeedCheckLogin.
     */
    private void channelLoginSucceed() {
        userInfo = new MSUserInfo();
        userInfo.setChannelUid(openUid);
        userInfo.setChannelToken(token);
        userInfo.setAppid(msAppid);
        userInfo.setAppkey(msAppkey);
        userInfo.setChannelId(msChannelId);
        userInfo.setChannelName("xiyou");
        userInfo.setMsSubChannel(msSubChannel);

        if (isNeedCheckLogin) {
            channelCheckLogin();
        } else {
            mLoginCallback.onLoginSuccess(userInfo, customParams);
        }
    }

    /**
     * The user listener is told about the logout before the channel logout runs.
     */
    @Override
    public void logout(Activity activity, Object customParams) {
        MSLog.w(TAG," logout");

        this.customParams = customParams;
        mLoginCallback.onLogout(customParams);
        XiYouPay.getInstance().logout();
    }

    @Override
    public void setUserListener(Activity activity, IMSUserListener callback) {
        MSLog.d(TAG,"  setUserListener");
        if (callback != null) {
            mLoginCallback = callback;
        }
    }

    /**
     * A non-null params must be a Bundle. Its values are read, but the method changes no state.
     */
    @Override
    public void syncLoginCallBack(Context context, Object params) {
        MSLog.d(TAG,"  syncLoginCallBack " + params);

        if (params != null) {
            Bundle data = (Bundle) params;

            if (data.containsKey("callBackType")) {
                data.getInt("callBackType");
            }

            if (data.containsKey("userId")) {
                data.getString("userId");
            }
        }
    }

    /**
     * Always returns null.
     */
    @Override
    public MSUserInfo fastLoginCheck(Context context) {
        MSLog.d(TAG,"  fastLoginCheck");
        return null;
    }
    /**
     * statistic and mHandler are created only when one of them is still null. Ids are re-read on
     * every call. A failure while reading them is logged and leaves the earlier values in place.
     * With no "xiyou" config entry, every config-driven setting keeps its default.
     */
    private void initMsSdk() {
        if (statistic == null || mHandler == null) {
            statistic = StatMob.getInstance(mActivity);
            statistic.setPaymentVersion("kr_1.1.016");
            mHandler = new Handler(Looper.getMainLooper());
        }
        try {
            msAppid = MSSdkUtil.getAppid(mActivity);
            msAppkey = MSSdkUtil.getAppKey(mActivity);
            msChannelId = MSSdkUtil.getChannelId(mActivity);
            subChannel = MSSdkUtil.getSubChannel(mActivity);
            // String concatenation turns a null meta-data value into the text "null" rather than
            // null.
            msSubChannel = "" + MSManifestUtil.getMetaDataVaule(mActivity, "mssubchannel");
        } catch (Exception e) {
            MSLog.e(StatMob.getTrace(e));
        }

        MSConfigData cfgData = MSComponentMananger.getInstance().getConfigData("xiyou");
        if (cfgData == null) {
            Log.w("KRMS"," cfgData == null ");
            return;
        }

        String localCheckLoginUrl = cfgData.getString("ms_check_login_url");
        if (!TextUtils.isEmpty(localCheckLoginUrl)) {
            check_login_url = localCheckLoginUrl;
        }

        String localPayListUrl = cfgData.getString("ms_pay_list_url");
        if (!TextUtils.isEmpty(localPayListUrl)) {
            pay_list_url = localPayListUrl;
        }

        String paylistUrl = cfgData.getString("ms_pay_order_url");
        if (!TextUtils.isEmpty(paylistUrl)) {
            pay_order_url = paylistUrl;
        }

        // Here too, concatenation turns a null value into "null", which is non-empty. So "0" stays
        // "0", while "2" or a missing value both become "1".
        String btOrientation = ""+cfgData.getString("xiyou_orientation");
        if (!TextUtils.isEmpty(btOrientation)) {
            orientation = btOrientation.equals("0")?"0":"1";
        }

        String btAppId = cfgData.getString("xiyou_app_id");
        if (!TextUtils.isEmpty(btAppId)) {
            bt_app_id = btAppId;
        }
        String btAppKey = cfgData.getString("xiyou_app_key");
        if (!TextUtils.isEmpty(btAppKey)) {
            bt_app_key = btAppKey;
        }
        String btAppName = cfgData.getString("xiyou_app_name");
        if (!TextUtils.isEmpty(btAppName)) {
            bt_app_name = btAppName;
        }

        String btDebug = ""+cfgData.getString("xiyou_debug");
        MSLog.setDebug(btDebug.equals("0"));
        // The app key is logged only as "***", and only when it is non-empty.
        MSLog.i(TAG," initMsSdk  END  btAppId:" + bt_app_id + " btAppKey:" + (TextUtils.isEmpty(bt_app_key) ? "" : "***"));
    }



    /**
     * Sends the user info to check_login_url. The login counts as successful only when the
     * response JSON has a non-empty cinfo.uid. A parse error, an empty body or a failed request
     * all report "logincheck err".
     */
    private void channelCheckLogin(){

        MSLoginChecker.getInstall().checkLogin(mActivity,userInfo,check_login_url,new IMSLoginCheckListener(){
            @Override
            public void checkSuccess(String data){
                MSLog.i(TAG," -- checkSuccess");

                String uid = "";
                if (data != null &&data.length()>0) {
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        uid = jsonObject.getJSONObject("cinfo").getString("uid");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                if (!TextUtils.isEmpty(uid)) {
                    MSLog.d(TAG, "onLoginSuccess real");
                    mLoginCallback.onLoginSuccess(userInfo, customParams);
                } else {
                    mLoginCallback.onLoginFailed("logincheck err", customParams);
                }
            }
            @Override
            public void checkFail(String error){
                mLoginCallback.onLoginFailed("logincheck err", customParams);
            }

        });
    }



    /**
     * Always false, and doMoreAdMob below does nothing.
     */
    @Override
    public boolean isLoadAd(Activity activity) {
        return false;
    }

    @Override
    public void doMoreAdMob(Activity activity, String cloudID) {

    }

    /**
     * A null listener leaves any earlier one in place.
     */
    @Override
    public void initMoreAdMob(Activity activity, MSAdListener listener){
        if (listener != null){
            msAdListener = listener;
        }
    }

    /**
     * The list and the click handler reach MorePayListActivity through static setters, which must
     * run before the screen starts. Back and cancel report 400. The four pay choices request an
     * order with the chosen ptype and URL, and any other click id does nothing.
     */
    private void showPayList(List<PayListResBean.ResBean> listResBeans) {
        MorePayListActivity.setPayListData(listResBeans);
        MorePayListActivity.setOnPayListClick(( clickId,  ptype, orderUrl) -> {

            MSLog.i("OnPayListClick  clickId " + clickId + " ptype "+ ptype + "  orderUrl " + orderUrl );

            switch (clickId){
                case "payListBack":
                case "payListCancel":
                    mPayCallBack.onPayResult(400,null);
                    break;
                case "payListALI":
                case "payListWX":
                case "payListChannel":
                case "payListWebALI":
                    PayOrderUtils.getInstall().doOrderInfo(mActivity,mPayInfo,ptype,orderUrl,payOrderListener);
                    break;
                default:
            }
        });


        Intent intent = new Intent();
        intent.setClass(mActivity, MorePayListActivity.class);
        intent.putExtra("amount",mPayInfo.getAmount());
        intent.putExtra("productName",mPayInfo.getProductName());
        mActivity.startActivity(intent);
    }



}
