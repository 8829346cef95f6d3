/*
 * Turns an alarm broadcast carrying "key" and "content" extras into a local notification. If the
 * app is in the foreground, the key goes straight to FrameworkHelper.onHandleLocalNotification and
 * nothing is posted. Otherwise a status-bar notification is posted, and tapping it sends a
 * broadcast to NotificationReceiver with the same extras. The static counter gives each posted
 * notification its own id.
 */
package com.alritra.framework.util;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alritra.main.FrameworkHelper;

public class AlarmReceiver extends BroadcastReceiver{
    private static final String TAG = AlarmReceiver.class.getSimpleName();
    //创建一个标记,用来表示不同的消息通知，避免后面的消息通知覆盖前面的消息通知
    public static int NOTIFICATION_FLAG = 1;
    
    /** 发出notifictation */
    @SuppressLint("NewApi")
	private void addNotification(NotificationManager mgr,
            Context context, PendingIntent contentIntent,
            String msgContent,String key) {
        // 创建通知对象
        android.app.Notification.Builder builder = new Notification.Builder(context);
        // Notification channels exist only from API level 26, so the channel is created and set
        // only there.
        if (android.os.Build.VERSION.SDK_INT >= 26) {
            mgr.createNotificationChannel(new android.app.NotificationChannel("alritra", "ALRITRA", NotificationManager.IMPORTANCE_DEFAULT));
            builder.setChannelId("alritra");
        }
        builder.setContentIntent(contentIntent);
        builder.setSmallIcon(android.R.drawable.ic_dialog_map);// 设置状态栏的通知图标
        CharSequence tickerText = "ALRITRA:您有新短消息，请注意查收！";
        builder.setTicker(tickerText);// 通知在状态栏显示的内容
        builder.setContentTitle(key);// 设置通知的标题
        builder.setContentText(msgContent);// 设置通知的内容
        builder.setAutoCancel(true);// 设置可以清除
        builder.setWhen(System.currentTimeMillis());
        builder.setDefaults(Notification.DEFAULT_VIBRATE);// 设置震动
       // The id passed to notify comes from pre-incrementing the static counter, so the first
       // notification gets id 2, the next 3, and so on, and a new one never replaces an earlier
       // one while the process lives.
       Notification notification = builder.build();
        // 当我们点击通知时，通知会自动消失
        notification.flags = Notification.FLAG_AUTO_CANCEL;

        // 发动通知
        mgr.notify(++NOTIFICATION_FLAG, notification);// 交与NotificationManager对象来统一发出管理
    }
	@Override
	public void onReceive(Context context, Intent intent) {
		NotificationManager mgr = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent tmpIntent = new Intent(context,
                NotificationReceiver.class);
        String content = intent.getStringExtra("content");
        String key = intent.getStringExtra("key");
        // NotificationReceiver acts only when the action equals its literal
        // "notification_notification_action", so this constant must hold that same string or taps
        // do nothing.
        tmpIntent.setAction(TYNotificationManager.NOTIFICATION_NOTIFICATION_ACTION);
        tmpIntent.putExtra("key", key);
        tmpIntent.putExtra("content",content); 

        // The request code is the current time truncated to int, so successive PendingIntents
        // differ and FLAG_UPDATE_CURRENT does not overwrite the extras of a notification still
        // showing.
        PendingIntent contentIntent = PendingIntent.getBroadcast(
        		context, (int) System.currentTimeMillis(), tmpIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        //如果在前台的话就直接处理,如果在后台的话就发送通知
        if(FrameworkHelper.isForeGround()){
        	// In the foreground only the key is forwarded, and the content extra is unused.
        	FrameworkHelper.onHandleLocalNotification(key);
        }else{
                android.util.Log.e(TAG, "添加注册Notification");
        		addNotification(mgr,context, contentIntent, content,key);
        }
	} 

}
