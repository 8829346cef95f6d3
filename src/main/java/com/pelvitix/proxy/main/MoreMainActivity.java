/*
 * Demo screen that drives the MSGameProxy SDK. On create it asks for a fixed set of runtime
 * permissions. Once the permission result arrives, it initialises the SDK, registers a login
 * listener and forwards onCreate. Other lifecycle hooks, new intents and activity results go to
 * the same proxy. The public View-taking handlers login, admob and pay call the proxy. Pay builds
 * an MSPayInfo from the amount typed in moneyTxt, in fen, with a random order id. A successful pay
 * result pushes fixed role data back through setExtraData.
 */
package com.pelvitix.proxy.main;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.RequiresApi;

import com.callenia.landalia.xiyou.R;
import com.evnelix.proxy.IMSPayCallBack;
import com.evnelix.proxy.IMSUserListener;
import com.evnelix.proxy.MSGameProxy;
import com.evnelix.proxy.MSPayInfo;
import com.evnelix.proxy.utils.MSLog;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class MoreMainActivity extends Activity {

    /**
     * These are requested together under request code 100. The result handler starts the SDK
     * without checking which of them were granted.
     */
    protected static String[] ABS_PHONE = new String[]{
            Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO, Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.CALL_PHONE, Manifest.permission.MODIFY_AUDIO_SETTINGS};
    /**
     * Read by createPayInfo. It is bound in initView, so it is null until onCreate has run.
     */
    private EditText moneyTxt;

    /**
     * RequiresApi M because initPermission calls requestPermissions. The SDK's own onCreate is not
     * forwarded here but from initEvneLix, once the permission dialog has answered.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_more);
        initView();
        initPermission();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Each lifecycle hook calls super first, then forwards. On first launch this runs before
        // initEvneLix, because init waits for the permission result.
        MSGameProxy.getInstance().onStart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MSGameProxy.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MSGameProxy.getInstance().onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        MSGameProxy.getInstance().onStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MSGameProxy.getInstance().onDestroy(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        MSGameProxy.getInstance().onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        MSGameProxy.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    private void initPermission() {
        requestPermissions(ABS_PHONE, 100);
    }

    /**
     * The SDK is initialised before the listener is registered and before onCreate is forwarded,
     * so those calls reach a set-up proxy. Debug logging is switched on first.
     */
    private void initEvneLix() {
        MSLog.setDebug(true);
        MSGameProxy.getInstance().initSdk(this);
        MSGameProxy.getInstance().setUserListener(this, imsUserListener);
        MSGameProxy.getInstance().onCreate(this);
    }

    /**
     * Only logs the three login outcomes under the krms tag; no state changes.
     */
    private IMSUserListener imsUserListener = new IMSUserListener() {

        @Override
        public void onLoginFailed(String message, Object extend) {
            Log.i("krms", "LoginFailed " + message);
        }

        @Override
        public void onLoginSuccess(Object user, Object extend) {
            Log.i("krms", "LoginSuccess");
        }

        @Override
        public void onLogout(Object extend) {
            Log.i("krms", "Logout");
        }
    };

    /**
     * Fixed sample role data, sent through setExtraData after a successful payment. Every value is
     * a string, numbers such as roleLevel 255 included.
     */
    private Map<String, String> createExtraData() {
        Map<String, String> params = new HashMap<>();
        params.put("_id", "enterServer");
        params.put("roleId", "8000001234");
        params.put("roleName", "深沉的游侠");
        params.put("roleLevel", "255");
        params.put("zoneId", "1");
        params.put("zoneName", "1区");
        params.put("balance", "1000");
        params.put("vip", "3");
        params.put("partyName", "HELLOWORLD");
        return params;
    }

    private void initView() {
        moneyTxt = (EditText) findViewById(R.id.moneyTxt);


    }

    /**
     * 登录方式：
     * Bundle bundle = new Bundle();
     * bundle.putBoolean("needCheck",true);	弹出登录框，手动登录
     * bundle.putString("login_type", "qq");	类型为qq的快捷登录
     */
    public void login(View view) {
        // Both options from the comment above go into one Bundle, which reaches the proxy as the
        // untyped extra.
        Bundle bundle = new Bundle();
        bundle.putBoolean("needCheck", true);
        bundle.putString("login_type", "qq");
        MSGameProxy.getInstance().login(this, bundle);
    }

    /**
     * AdMob广告接口
     * gameArea 广告位名称，与平台后台对应
     */
    public void admob(View view) {
        MSGameProxy.getInstance().doMoreAdMob(this, "Exit");
    }

    /**
     * 支付，不开启多支付接口时使用
     */
    public void pay(View view) {
        MSPayInfo payInfo;
        // A non-numeric or out-of-int-range amount makes Integer.parseInt throw. The pay is then
        // dropped after logging, and the SDK is never called.
        try {
            payInfo = createPayInfo();
        } catch (NumberFormatException e) {
            Log.i("krms", "invalid amount: " + e.getMessage());
            return;
        }
        MSGameProxy.getInstance().sendPay(this, payInfo, imsPayCallBack);
    }

    // 200 成功，400 失败，401 取消，402 加载失败
    private IMSPayCallBack imsPayCallBack = (state, extend) -> {
        // Only state 200 does more than log: it reports the sample role data back to the SDK.
        // Codes other than 200, 400, 401 and 402 fall through the switch with no action.
        switch (state) {
            case 200:
                Log.i("krms", "PayResult_OK ");
                MSGameProxy.getInstance().setExtraData(this, createExtraData());
                break;
            case 401:
                Log.i("krms", "PayResult_Cancel ");
                break;
            case 400:
                Log.i("krms", "PayResult_Fail ");
                break;
            case 402:
                Log.i("krms", "PayResult_LoadFail ");
                break;
        }
    };

    /**
     * Builds the payment from the typed amount in fen, falling back to 1 fen when the field is
     * empty. Every other field is a fixed sample value.
     */
    private MSPayInfo createPayInfo() {
        String money = moneyTxt.getText().toString();
        int pay_money = 1;
        if (!TextUtils.isEmpty(money)) {
            pay_money = Integer.parseInt(money);
        }
        int role_level = 2;
        // Converts fen to yuan for display only. Typing 600 gives price 6.0, so the name reads
        // 付费6.0元, while setAmount still receives 600.
        float price = pay_money / 100.0f;
        MSPayInfo payInfo = new MSPayInfo();
        payInfo.setAmount(pay_money);//单位：分
        payInfo.setProductName("付费" + price + "元"); //商品名称
        payInfo.setProductDesc("购买" + price + "元剧点");//商品描述
        payInfo.setProductId("001");//商品id
        // A fresh 32-character random id is generated on every call.
        payInfo.setOrderId(createOrder(32));//订单id,计费点id
        payInfo.setCallBackInfo("extdata");//透传参数
        payInfo.setCallBackUrl("https://callback.example/evneLixCallBack");//服务端回调地址
        payInfo.setRoleId("eq3wykxx2p0dbs7v");
        payInfo.setBalance("1000");//玩家余额
        payInfo.setRoleName("测试角色");//玩家角色名称
        payInfo.setChannelId("600001");//游戏渠道包号
        payInfo.setRoleLevel("" + role_level);//玩家角色等级
        payInfo.setServerId("1");//玩家角色所在服务器
        payInfo.setSubChannel("32502");//子渠道
        return payInfo;
    }

    /**
     * Builds an id of length characters drawn from the 62 letters and digits in strBig.
     * nextInt(62) returns 0 to 61, which covers every index of that string. A length of 0 gives an
     * empty string.
     */
    private String createOrder(int length) {
        String strBig = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        Random random = new Random();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < length; i++) {
            int num = random.nextInt(62);
            sb.append(strBig.charAt(num));
        }
        Log.i("krms", "createOrder:" + sb.toString());
        return sb.toString();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.i("krms","onRequestPermissionsResult  code "+requestCode);
        // Runs on every permission result, whatever the grants are; requestCode is only logged.
        initEvneLix();
    }

}
