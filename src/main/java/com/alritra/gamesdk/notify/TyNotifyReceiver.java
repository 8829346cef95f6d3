/*
 * Handles clicks on this SDK's push notifications: the click intent's extras become a PushMessage,
 * the app's current state is worked out, and the message is either given straight to TYPushManager
 * when the app is in front or passed as extras to the named package's launch activity. App state
 * uses three codes, 0 foreground, 2 background and 3 not running, which are also stored in the
 * message's state field. Static helpers save, read and clear one message in the private "push"
 * preferences file, independent of the receive path.
 */
package com.alritra.gamesdk.notify;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.alritra.gamesdk.notify.model.PushMessage;
import com.alritra.gamesdk.push.TYPushManager;
import com.alritra.gamesdk.util.SDKLog;

import java.util.List;

/**
 * 通知广播接收器
 *
 */
public class TyNotifyReceiver extends BroadcastReceiver {

    /**
     * 获取app当前的状况：0 前台，2 后台，3 未运行
     */
    private int getAppState(Context context) {
        // Starts as 3 (not running) and keeps that value when no listed task has this package's
        // activity on top.
        int appState = 3;
        if (context == null) {
            return appState;
        }
        ActivityManager am = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        // Scans up to 99 tasks in the order returned; index 0 is treated as the frontmost task.
        List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(99);
        int calssLevel = list.size();
        String pkgName = context.getPackageName();
        for (int i = 0; i < calssLevel; i++) {
            ActivityManager.RunningTaskInfo info = list.get(i);
            ComponentName name = info.topActivity;
            String packageName = name.getPackageName();
            if (!TextUtils.isEmpty(packageName) && packageName.equals(pkgName)) {
                // Foreground needs both conditions: this package tops the first task and this
                // process has FOREGROUND importance; for example, our task at index 0 with a
                // non-foreground process gives 2.
                if (i == 0 && isProcessForeground(am)) {
                    appState = 0;
                } else {
                    appState = 2;
                }
                // Stops at the first task owned by this package, so later tasks cannot change the
                // result.
                break;
            }
        }
        return appState;
    }

    private boolean isProcessForeground(ActivityManager am) {
        // Matches the current process by pid; a null list or a pid not in the list counts as not
        // foreground.
        List<ActivityManager.RunningAppProcessInfo> procs = am.getRunningAppProcesses();
        if (procs == null) {
            return false;
        }
        int pid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo p : procs) {
            if (p.pid == pid) {
                return p.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }

    /**
     * 获取存储的消息
     *
     * @param context
     * @return
     */
    public static PushMessage getPersistedMsg(Context context) {
        if (context == null) {
            return null;
        }
        PushMessage pushMessage = new PushMessage();
        SharedPreferences sp = context.getSharedPreferences("push",
                Context.MODE_PRIVATE);
        // Absent keys fall back to empty strings and state 3, so reading after removePersisterMsg
        // gives an empty message marked not running.
        pushMessage.alert = sp.getString("alert", "");
        pushMessage.typushid = sp.getString("typushid", "");
        pushMessage.payload = sp.getString("payload", "");
        pushMessage.state = sp.getInt("state", 3);
        SDKLog.i("getPersistedMsg" + pushMessage.alert);
        return pushMessage;
    }

    /**
     * 将消息进行暂存。
     */
    public static void persistPushMsg(Context context, PushMessage message) {
        if (context == null) {
            return;
        }
        SharedPreferences sp = context.getSharedPreferences("push",
                Context.MODE_PRIVATE);
        // All four keys go into one editor and are committed together, so a later save replaces
        // the whole stored message.
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("alert", message.alert);
        editor.putString("typushid", message.typushid);
        editor.putString("payload", message.payload);
        editor.putInt("state", message.state);
        // apply writes to disk asynchronously; a read in the same process straight after still
        // sees the new values.
        editor.apply();
        SDKLog.i("persistPushMsg" + message.alert);
    }

    /**
     * 移除消息
     *
     * @param context
     */
    public static void removePersisterMsg(Context context) {
        if (context == null) return;
        SharedPreferences sp = context.getSharedPreferences("push",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // Clears every key in the "push" file, not only the four written by persistPushMsg.
        editor.clear();
        editor.apply();
        SDKLog.i("removePersisterMsg");
    }

    /**
     * 启动APP
     *
     * @param context
     * @param message
     */
    private void startApp(Context context, PushMessage message) {
        if (context == null) {
            return;
        }
        PackageManager manager = context.getPackageManager();
        PackageInfo packageInfo;
        try {
            // Resolves the package named in the message; if it is not installed the method returns
            // without starting anything.
            packageInfo = manager.getPackageInfo(message.packageName,
                    0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return;
        }
        Intent launchIntent = manager
                .getLaunchIntentForPackage(packageInfo.applicationInfo.packageName);
        // NEW_TASK is required because a receiver's context is not an activity; SINGLE_TOP and
        // BROUGHT_TO_FRONT let an existing task be reused.
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT
                | Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_NEW_TASK);
        launchIntent.putExtra("alert", message.alert);
        launchIntent.putExtra("typushid", message.typushid);
        launchIntent.putExtra("payload", message.payload);
        // On the click path this is the state from getAppState, 2 or 3, not the value carried by
        // the incoming intent.
        launchIntent.putExtra("state", message.state);
        //传递点击推送数据
        launchIntent.putExtra("pushData", message.extra);
        // 加载点击的那一个通知
        context.startActivity(launchIntent);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Intents without an action are ignored, since the action decides what happens next.
        if (context == null || intent == null || TextUtils.isEmpty(intent.getAction())) {
            return;
        }
        String action = intent.getAction();
        // 如果不是点击或删除通知栏消息，不做任何响应
        if (intent.hasExtra("msg")) {
            PushMessage message = new PushMessage();
            message.payload = intent.getStringExtra("payload");
            message.typushid = intent.getStringExtra("typushid");
            message.alert = intent.getStringExtra("alert");
            message.content = intent.getStringExtra("content");
            message.packageName = intent.getStringExtra("packageName");
            message.extra = intent.getStringExtra("extra");
            // Defaults to 0 when absent, but the click branch overwrites it with the live app
            // state.
            message.state = intent.getIntExtra("state", 0);
            // 点击消息
            if (action.equals("android.intent.action.alritra.notify.click")) {
                // The live app state picks the route: 0 delivers in process, any other value
                // launches the app.
                message.state = getAppState(context);
                switch (message.state) {
                    // 前台
                    case 0:
                        // The app is already in front, so the message goes to the push manager
                        // without starting an activity.
                        TYPushManager.getInstance().onReceivePushMsg(message);
                        break;
                    // 后台或未运行
                    case 2:
                    case 3:
                        startApp(context, message);
                        break;

                    default:
                        startApp(context, message);
                        break;
                }
            } else if (action.equals("android.intent.action.alritra.notify.delete")) {
            }
        }
    }

}
