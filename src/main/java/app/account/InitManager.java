/*
 * Sets up the payment SDK and keeps what the server returns at startup. The constructor resolves
 * the channel id. init() fills the product code, product id and sign key, falling back to manifest
 * meta-data for any that are null, then posts device details to the init endpoint with this object
 * as the listener, so the parsed InitData arrives in onSuccess or onError. logError appends
 * exception traces to a log file under the root directory. After a successful init, reportError
 * uploads that file and deletes it once the server confirms it. The getters return InitData
 * fields, with defaults while no data has arrived.
 */
package app.account;

import app.download.AppContext;
import app.download.AppUtils;
import app.download.FileUtil;
import app.download.HttpHelper.HttpCallback;
import app.download.Logger;
import app.pay.http.BaseManager;
import app.pay.http.HttpClient2;
import app.pay.net.model.InitData;
import app.pay.net.parser.JsonResponseParser;
import app.pay.util.ChannelUtil;

import android.content.Context;
import android.os.Build;

import androidx.annotation.NonNull;

import com.ralvador.pay.manager.callback.InitCallback;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 初始化对接
 *
 */
public class InitManager extends BaseManager<InitData> {


    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile InitManager instance = null;

    private String productCode;
    private String productId;
    private String channelId;
    private String signKey;

    private InitData initData;
    /**
     * One-shot listener for the pending init. onSuccess and onError clear it before calling it.
     */
    private InitCallback initCallback;

    //有错误日志获取，也不执行上报行为，需要服务端init接口，返回code，判断是否需要上报错误
    private boolean needsInit() {
        // True until a response has been stored, and afterwards whenever the server sets needInit
        // to 1. Both logError and reportError are gated on this, so errors are still recorded
        // before init finishes.
        return initData == null || initData.getNeedInit() == 1;
    }

    public InitManager() {
        Context context = AppContext.getContext();
        try {
            //首先ChannelUtil尝试获取
            channelId = ChannelUtil.getChannel(context.getApplicationContext());
            // ChannelUtil is tried first; a null result falls through to the app config value.
            if(channelId == null) {
                //然后AppUtils尝试获取
                channelId = AppUtils.readConfig(context, "xiyoupay_channel");
            }
        } catch (Exception e) {
            // Any exception during lookup is treated the same as not finding a channel.
            channelId = null;
        }
        // A null or empty channel only logs; construction still completes, and setChannelId can
        // supply the value later.
        if(channelId == null || channelId.length() == 0) {
            Logger.log("需要正确channelId！");
        }
    }




    private void deleteErrorLog() {
        File f = new File(FileUtil.getRootDir(), "log/msg");
        if(f.exists()) {
            f.delete();
        }
    }

    private String readErrorLog() {
        File f = new File(FileUtil.getRootDir(), "log/msg");
        String log = FileUtil.readText(f);
        // Content shorter than 10 characters counts as no log, so reportError sends nothing.
        return (log == null || log.length() < 10) ? null : log;
    }


    public static InitManager getInstance() {
        if (instance == null) {
            synchronized (InitManager.class) {
                if (instance == null) {
                    instance = new InitManager();
                }
            }
        }
        return instance;
    }

    /**
     * 初始化请求
     */
    private void requestInit() {
        // TreeMap keeps the parameters ordered by key name.
        TreeMap<String, String> params = new TreeMap<>();
        params.put("product_id", getProductId());
        params.put("channel_id", getChannelId());
        params.put("device_id", AppContext.getDeviceId());
        params.put("mac_addr", AppContext.getMacAddress());
        params.put("device_model", AppContext.getDeviceModel());
        params.put("device_brand", AppContext.getDeviceBrand());
        // The outcome comes back through onSuccess or onError below.
        HttpClient2.getInstance().request("https://api.payservice.example/v1/prod/init", params, new JsonResponseParser(), this);
    }

    /**
     * 初始化成功后上报错误日志，由初始化接口返回的状态决定是否上报
     */
    private void reportError() {
        // Checked against the InitData just stored by onSuccess.
        if(needsInit()) {
            //读取日志文件是否存在文件，不存在直接返回
            String errMsg = readErrorLog();
            if(errMsg != null) {
                TreeMap<String, String> params = new TreeMap<>();
                params.put("channel_id", getChannelId());
                params.put("product_id", getProductId());
                params.put("device_model", AppContext.getDeviceModel());
                params.put("device_brand", AppContext.getDeviceBrand());
                params.put("device_sdk_int", Build.VERSION.SDK);
                params.put("device_sdk_name", Build.VERSION.RELEASE);
                String abi;
                // On API 21 and later every supported ABI is joined with a trailing comma, e.g.
                // "arm64-v8a,armeabi-v7a,". Older devices send the single CPU_ABI value.
                if(Build.VERSION.SDK_INT >= 21) {
                    if(Build.SUPPORTED_ABIS == null) {
                        abi = "unknow";
                    } else {
                        StringBuilder sb = new StringBuilder();
                        for (String str : Build.SUPPORTED_ABIS) {
                            sb.append(str).append(",");
                        }
                        abi = sb.toString();
                    }
                } else {
                    abi = Build.CPU_ABI;
                }
                params.put("device_cpu_abi", abi);
                params.put("err_msg", errMsg);
                HttpClient2.getInstance().postRaw("https://api.payservice.example/v1/prod/report_error", params, new HttpCallback() {
                    @Override
                    public void onSuccess(int tag, String response) {
                        try {
                            if(response != null) {
                                JSONObject data = new JSONObject(response);
                                // Only status_code 0 deletes the log. A missing code defaults to
                                // -1, so the file is kept and sent again after the next successful
                                // init.
                                if(data.optInt("status_code", -1) == 0) {
                                    deleteErrorLog();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    //忽略错误不提示
                    @Override
                    public void onFailure(int tag, String response) {}
                });
            }
        }
    }

    public String getChannelId(){
        return channelId;
    }

    @Override
    public void onError(int type, int errorCode, @NonNull String errorMess) {
        if(initCallback != null) {
            // Copying and clearing the field before the call makes each init report at most once.
            InitCallback cb = initCallback;
            initCallback = null;
            // Non-negative error codes reach the caller with an empty message; only negative codes
            // keep their text.
            if(errorCode >= 0) {
                errorMess = "";
            }
            cb.onInitFail(errorCode, errorMess);
        }
    }

    @Override
    public void onSuccess(int type, InitData result) {
        // Stored before the callback so that getters called inside onInitSuccess already see the
        // new data.
        initData = result;
        if(initCallback != null) {
            InitCallback cb = initCallback;
            initCallback = null;
            cb.onInitSuccess();
        }
        // Runs even when no callback is pending, e.g. when a response arrives for an init whose
        // callback was already used.
        reportError();//初始化成功后上报错误信息
    }

    public String getApiVersion() {
        return "1";
    }

    public String getPlatformType() {
        return "10";
    }


    /**
     * 初始化支付
     *
     */
    public void init(String productCode, String productId, String signKey, InitCallback callback) {
        Context context = AppContext.getContext();
        // Creates the AccountManager singleton before any init work.
        AccountManager.getInstance();//确保账户管理已初始化
        if (productCode == null) {
            productCode = AppUtils.readMetaData(context, "com.ralvador.pay.code");
        }
        this.productCode = productCode;
        if(productId == null) {
            productId = AppUtils.readMetaData(context, "com.ralvador.pay.id");
        }
        this.productId = productId;
        if(signKey == null) {
            signKey = AppUtils.readMetaData(context, "com.ralvador.pay.key");
        }
        this.signKey = signKey;

        // Checked after the meta-data fallback. On failure the code is -110 and initCallback is
        // left untouched, so an earlier pending callback is not replaced.
        if(getProductCode() == null || getProductId() == null || getSignKey() == null) {
            Logger.log("productCode、productId、signKey不能为空！");
            callback.onInitFail(-110, "productCode、productId、signKey不能为空！");
            return;
        }

        // Stored only after validation. A second init before the first response replaces this
        // callback, and the earlier one then never fires.
        initCallback = callback;
        requestInit();
    }

    /**
     * 记录错误日志
     */
    public void logError(Throwable e) {
        if(needsInit()) {
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            Throwable current = e;
            // Walks the cause chain, printing each throwable in turn into the same buffer.
            do {
                current.printStackTrace(pw);
                current = current.getCause();
            } while (current != null);
            pw.close();
            // Opened in append mode with a trailing newline, so traces build up across calls until
            // a report succeeds and deletes the file.
            FileUtil.writeText(sw.toString() + "\n", new File(FileUtil.getRootDir(), "log/msg"), true);
        }
    }

    public int getCode() {
        // Returns 0 until init data exists.
        return initData == null ? 0 : initData.getCode();
    }

    public InitData getInitData() {
        return initData;
    }

    public String getConfigMessage() {
        return initData == null ? null : initData.getConfigMessage();
    }

    public String getProductCode() {
        return productCode;
    }

    public String getProductId() {
        return productId;
    }

    public String getSignKey() {
        return signKey;
    }

    public int getFlagA() {
        return initData == null? 0 : initData.getFlagA();
    }

    public int getFlagB() {
        return initData == null? 0 : initData.getFlagB();
    }

    public int getFlagC() {
        // Defaults to -1 before init. PayManager2 enables payment only when this is 1, so payment
        // stays off until the server returns 1.
        return initData == null? -1 : initData.getFlagC();
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }
}
