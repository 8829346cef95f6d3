/*
 * Coordinates push messages, push tokens and push feedback through a lazily created singleton. An
 * incoming message goes straight to the registered observer; with no observer it is persisted
 * through TyNotifyReceiver, and setObserver later delivers and removes that cached message. Tokens
 * are submitted through TokenSubmit and stored per channel in a private SharedPreferences file,
 * which also holds the last seen app version used by checkNeedStartWork. Feedback is forwarded to
 * LogManager, and startPush only publishes a "PUSH_START" event. pushNetService stays null until
 * init or refreshApi runs.
 */
package com.alritra.gamesdk.push;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.event.EventBus;
import com.alritra.gamesdk.log.LogManager;
import com.alritra.gamesdk.notify.TokenSubmit;
import com.alritra.gamesdk.notify.TyNotifyReceiver;
import com.alritra.gamesdk.notify.model.PushMessage;
import com.alritra.gamesdk.notify.network.PushNetService;
import com.alritra.gamesdk.util.SDKLog;
import com.alritra.gamesdk.util.AlriTraUtil;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 推送总控制台，外部使用的时候，可以调用此单例
 * <p>
 */
public class TYPushManager {
    public static final String NOTIFICATION_ACTION_CLICK = "android.intent.action.alritra.notify.click";
    public static final String NOTIFICATION_ACTION_DELETE = "android.intent.action.alritra.notify.delete";
    /**
     * One preferences file holds both "push.appver" and the per-channel "push.token.<channelName>"
     * entries.
     */
    private static String PUSH_CONF_FILE = "com.alritra.sdk";
    private static TYPushManager ins = null;
    /**
     * 网络请求对象
     */
    private PushNetService pushNetService = null;
    /**
     * Null until setObserver runs; it decides whether onReceivePushMsg delivers a message now or
     * persists it.
     */
    private TYPushObserver observer = null;

    private TYPushManager() {

    }

    /**
     * 是否需要进行启动操作(例如：push token获取、反馈等)
     */
    public static boolean checkNeedStartWork(Context ctx) {
        // Returns true only when the current version differs from the stored one, and records the
        // new version at that point, so a second call with the same version returns false.
        SharedPreferences sp = ctx.getSharedPreferences(PUSH_CONF_FILE, Context.MODE_PRIVATE);

        boolean needStart = false;//是否有版本更新,若有更新进行push token的反馈
        String currentVersionName = AlriTraUtil.getVersion(ctx);
        String lastVersionName = sp.getString("push.appver", "");
        if (!currentVersionName.equals(lastVersionName)) {
            //有新版本
            needStart = true;
            SharedPreferences.Editor e = sp.edit();
            e.putString("push.appver", currentVersionName);
            // apply writes to disk asynchronously, but the in-memory preferences change at once,
            // so a later call in the same process sees the new version.
            e.apply();
        }

        return needStart;
    }

    /**
     * 获取应用程序的状态，是前台还是后台
     *
     * @return 0-前台运行 2-后台 3-未在运行任务中
     */
    @SuppressWarnings("deprecation")
    private int getAppState(Context ctx) {
        // tag first holds the task count, up to 99. Tasks are scanned in the returned order: this
        // package at index 0 gives 0, at a later index gives 2, and not found gives 3. For tasks
        // [other app, this app] the result is 2.
        int tag = 0;
        ActivityManager am = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> appProcessInfos = null;
        if (am != null) {
            appProcessInfos = am.getRunningTasks(99);
        }
        if (appProcessInfos != null) {
            tag = appProcessInfos.size();
        }
        for (int i = 0; i < tag; i++) {
            String packageName = appProcessInfos.get(i).topActivity.getPackageName();
            if (!TextUtils.isEmpty(packageName)) {
                if (packageName.equals(ctx.getPackageName())) {
                    if (i == 0) {
                        return 0;
                    } else {
                        return 2;
                    }
                }
            }
        }
        return 3;
    }

    /**
     * Unlike PayNetMsgCenter.getIns, this does not call init, so getPushNetService returns null
     * until init is called.
     */
    public static TYPushManager getInstance() {
        if (ins == null) {
            ins = new TYPushManager();
        }
        return ins;
    }

    public static void initPushService(Application context) {
    }

    /**
     * 反馈给push服务
     *
     * @param typushid push服务返回的消息id
     * @param action   动作类别 如 ACTION_CLICK
     */
    public void feedback(String typushid, String action) {
        // Only an empty or null typushid is skipped; exceptions from LogManager are caught and
        // logged, not rethrown.
        if (!TextUtils.isEmpty(typushid)) {
            try {
                SDKLog.i("log feed back action:[" + action + "]\ttypushid:[" + typushid + "]");
                LogManager.getInstance().feedBack(action, typushid);
            } catch (Exception e) {
                SDKLog.e("feedback ERROR" + e.getLocalizedMessage(), e);
            }
        } else {
            SDKLog.i("typushid is empty");
        }
    }

    public void feedbackJson(String typushid, String action, JSONObject postDatas) {
        if (!TextUtils.isEmpty(typushid)) {
            // typushid only gates the report; the payload sent is postDatas.toString(), so
            // postDatas must be non-null when typushid is not empty.
            LogManager.getInstance().reportJsonString(action, postDatas.toString());
        } else {
            SDKLog.i("typushid is empty");
        }
    }

    public TYPushObserver getObserver() {
        return observer;
    }

    public void setObserver(TYPushObserver observer) {
        this.observer = observer;
        //如果有缓存消息，立即执行回调
        PushMessage msg = TyNotifyReceiver.getPersistedMsg(SDKWrapper.getInstance().getContext());
        // A cached message is delivered only when its payload is not empty; after delivery it is
        // removed, so it reaches an observer at most once from the cache.
        if (msg != null && !TextUtils.isEmpty(msg.payload)) {
            observer.onReceivePushMsg(msg.alert, msg.typushid, msg.payload, msg.state);
            SDKLog.e("SDK PUSH CALLBACK at setObserver \n" +
                    "alert=" + msg.alert + "\ntypushid=" + msg.typushid + "\npayload=" + msg.payload + "\nstate=" + msg.state);
            //把本地缓存去除
            TyNotifyReceiver.removePersisterMsg(SDKWrapper.getInstance().getContext());
        }
    }

    public PushNetService getPushNetService() {
        return pushNetService;
    }

    /**
     * 启动push服务
     */
    public void startPush(Context context) {
        // The push work itself is done by whatever subscribes to "PUSH_START"; this method passes
        // only the application context.
        EventBus.publish("PUSH_START", context.getApplicationContext());
    }

    public String getPushToken(Context context, String channelName) {
        SharedPreferences sp = context.getSharedPreferences(PUSH_CONF_FILE, Context.MODE_PRIVATE);
        // Gives an empty string when no token has been saved for this channel.
        return sp.getString("push.token." + channelName, "");
    }


    public void init() {

        // Uses the getRetrofit(true) variant, unlike PayNetMsgCenter, which uses getRetrofit().
        pushNetService = SDKWrapper.getInstance().getRetrofit(true).create(PushNetService.class);
    }

    /**
     * 收到push消息
     */
    public void onReceivePushMsg(final PushMessage pushMessage) {
        if (observer != null)//有监听器，立即执行回调，并去除缓存消息
        {
            observer.onReceivePushMsg(pushMessage.alert, pushMessage.typushid, pushMessage.payload, pushMessage.state);
            SDKLog.e("SDK PUSH CALLBACK at onReceivePushMsg \n" +
                    "alert=" + pushMessage.alert + "\ntypushid=" + pushMessage.typushid + "\npayload=" + pushMessage.payload + "\nstate=" + pushMessage.state);
            // The persisted message is cleared even though this message was delivered directly, so
            // a stale cached message is dropped rather than replayed.
            TyNotifyReceiver.removePersisterMsg(SDKWrapper.getInstance().getContext());

        } else {
            // Kept until setObserver registers an observer and replays it.
            TyNotifyReceiver.persistPushMsg(SDKWrapper.getInstance().getContext(), pushMessage);
        }
    }


    public void refreshApi() {
        init();
    }

    /**
     * 应用收到的时候，调用该函数，保存相关的参数
     */
    public void savePushToken(Context mContext, String tempToken, String channelName, String channelAppInfo) {
        SharedPreferences sp = mContext.getSharedPreferences(PUSH_CONF_FILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor se = sp.edit();
        SDKLog.i(channelName + " token is :" + tempToken);
        // The token is submitted before it is stored locally; both overloads differ only in the
        // type of channelAppInfo passed to TokenSubmit.
        new TokenSubmit().tryToFeedToken(tempToken, channelName, channelAppInfo);
        se.putString("push.token." + channelName, tempToken);
        se.apply();
    }

    public void savePushToken(Context mContext, String tempToken, String channelName, HashMap<String, String> channelAppInfo) {
        SharedPreferences sp = mContext.getSharedPreferences(PUSH_CONF_FILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor se = sp.edit();
        SDKLog.i(channelName + " token is :" + tempToken);
        new TokenSubmit().tryToFeedToken(tempToken, channelName, channelAppInfo);
        se.putString("push.token." + channelName, tempToken);
        se.apply();
    }

    public interface TYPushObserver {
        /**
         * state is passed through from PushMessage unchanged; this class does not interpret it.
         */
        void onReceivePushMsg(String msgText, String typushid, String payload, int state);
    }
}
