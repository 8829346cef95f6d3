/*
 * Reacts to a tap on a posted notification by starting GameActivity in a new task. It logs the key
 * and forwards it only when the game is already marked as being in the foreground.
 */
package com.alritra.framework.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alritra.main.FrameworkHelper;
import com.alritra.main.GameActivity;

public class NotificationReceiver extends BroadcastReceiver{
	private static final String TAG = NotificationReceiver.class.getSimpleName();
	@Override
	public void onReceive(Context context, Intent intent) {
        android.util.Log.i("NotificationReceiver", "the app process is dead");
        if ("notification_notification_action".equals(intent.getAction())) {
            Intent i = new Intent(context, GameActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
            android.util.Log.i(TAG, "重新进入游戏");
            String key = intent.getStringExtra("key");
            android.util.Log.e(TAG, "receive notification with key :" +key);
            // This flag is read right after startActivity is called, so the key is forwarded only
            // if it was already set at that moment.
            if(FrameworkHelper.getIsGameForeGround()){
            	FrameworkHelper.onHandleLocalNotification(key);  		
            }
        }
    }
}
