/*
 * Schedules repeating alarms that broadcast to AlarmReceiver, each carrying a content text and a
 * key chosen by the caller. notificationsMap_ keeps each key's PendingIntent and requestCodesMap_
 * keeps each key's request code. Different request codes keep the PendingIntents of different keys
 * apart, and scheduling an existing key again reuses and replaces its alarm through
 * FLAG_UPDATE_CURRENT. setContext must come before any scheduling or cancelling, because all of
 * them reach AlarmManager through context_.
 */
package com.alritra.framework.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TimeZone;

public class TYNotificationManager {

	private static final String TAG = TYNotificationManager.class
			.getSimpleName();

	private static TYNotificationManager instance_ = null;

	/**
	 * Created lazily on the first call and then reused.
	 */
	public static TYNotificationManager getInstance() {
		if (instance_ == null) {
			instance_ = new TYNotificationManager();
		}
		return instance_;
	}

	private HashMap<String, PendingIntent> notificationsMap_ = new HashMap<String, PendingIntent>();
	private Context context_ = null;
	static final int NOTIFICATION_ID = 4387;

	public static final String NOTIFICATION_ALARM_ACTION = "notification_alarm_action";

	public static final String NOTIFICATION_NOTIFICATION_ACTION = "notification_notification_action";

	/**
	 * One Calendar shared by all scheduling methods. Each method resets it to the current time
	 * before use, but the GMT+8 zone set by the daily method stays on it.
	 */
	private Calendar calendar = Calendar.getInstance();

	private int unique_code_ = 1;
	private HashMap<String, Integer> requestCodesMap_ = new HashMap<String, Integer>();

	private TYNotificationManager() {
	}

	/**
	 * One minute in milliseconds. It is multiplied by the "second" argument, which therefore
	 * counts minutes.
	 */
	private final int SECOND_INTERVAL = 60 * 1000;
	/**
	 * One day in milliseconds (86,400,000), used as the repeat period for the daily alarms.
	 */
	private final int TIME_INTERVAL = 24 * 3600 * 1000;

	/**
	 * Gives each new key the next number and returns the stored number for a known key. For
	 * example, "a" gets 1, "b" gets 2, and "a" again gets 1. Clearing the maps does not reset
	 * unique_code_, so later keys keep counting up.
	 */
	private int getRequestCode(String id) {
		Integer requestCode = requestCodesMap_.get(id);
		if (requestCode == null) {
			requestCode = new Integer(unique_code_);
			requestCodesMap_.put(id, requestCode);
			unique_code_++;
		}
		return requestCode;
	}

	/**
	 * 取消之前设置好的所有本地推送消息
	 */
	public void cancelAllLocalNotifications() {
		Log.d(TAG, "cancelAllLocalNotifications");
		Iterator<Map.Entry<String, PendingIntent>> iterator = notificationsMap_
				.entrySet().iterator();
		// Cancels every stored alarm, then clears both maps so the keys count as unknown
		// afterwards.
		while (iterator.hasNext()) {
			Map.Entry<String, PendingIntent> entry = (Map.Entry<String, PendingIntent>) iterator
					.next();
			String key = (String) entry.getKey();
			PendingIntent pendingIntent = (PendingIntent) entry.getValue();

			if (pendingIntent != null) {
				AlarmManager am = (AlarmManager) context_
						.getSystemService(Context.ALARM_SERVICE);

				if (am != null) {
					am.cancel(pendingIntent);
				}
			}
		}
		notificationsMap_.clear();
		requestCodesMap_.clear();
	}

	/**
	 * 取消key本地推送消息
	 */
	public void cancelLocalNotification(String key) {
		Log.e(TAG, "cancel local notification with key " + key);

		PendingIntent pi = notificationsMap_.get(key);

		// An unknown key is only logged. Map entries are removed only when AlarmManager was
		// obtained and the alarm was cancelled.
		if (pi != null) {
			AlarmManager am = (AlarmManager) context_
					.getSystemService(Context.ALARM_SERVICE);

			if (am != null) {
				am.cancel(pi);
				removeFromMap(key);
			}
		} else {
			Log.e(TAG, "error, not found notification with key " + key);
		}

	}

	/**
	 * For example, second = 5 fires first 5 minutes from now and then every 5 × 60,000 = 300,000
	 * ms. A fractional value is truncated by the int cast, so 2.9 counts as 2.
	 */
	public void pushLocalNotification(String key, String message, double second) {
		Log.e(TAG, "push local notification with key " + key
				+ " and content=" + message + " and delay=" + second);
		AlarmManager am = (AlarmManager) context_
				.getSystemService(Context.ALARM_SERVICE);

		Intent intent = new Intent(context_, AlarmReceiver.class);
		intent.setAction(NOTIFICATION_ALARM_ACTION);
		intent.putExtra("content", message);

		intent.putExtra("key", key);

		calendar.setTimeInMillis(System.currentTimeMillis());
		calendar.add(Calendar.MINUTE, (int) second);

		PendingIntent pi = PendingIntent.getBroadcast(context_,
				getRequestCode(key), intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		notificationsMap_.put(key, pi);
		am.setRepeating(AlarmManager.RTC, calendar.getTimeInMillis(),
				SECOND_INTERVAL * ((int) second), pi);
	}

	public void pushLocalNotificationsAtRegularTime(String key, String content,
			double hour, double minute) {

		// Only the hour is range-checked, and 24 passes. Calendar is lenient by default, so
		// HOUR_OF_DAY 24 rolls over to midnight of the next day.
		if (hour > 24 || hour < 0) {
			// 提示时间问题
			Log.e(TAG, "Time format error");
			return;
		}

		AlarmManager am = (AlarmManager) context_
				.getSystemService(Context.ALARM_SERVICE);

		Intent intent = new Intent(context_, AlarmReceiver.class);
		intent.setAction(NOTIFICATION_ALARM_ACTION);
		intent.putExtra("content", content);
		intent.putExtra("key", key);

		long delayTime = 0;
		long sysTime = SystemClock.elapsedRealtime();
		long nowTime = System.currentTimeMillis();
		calendar.setTimeInMillis(System.currentTimeMillis());
		// The target time is read as GMT+8 wall-clock time, whatever the device's own zone is.
		TimeZone tz = TimeZone.getTimeZone("GMT+8");
		calendar.setTimeZone(tz);
		calendar.set(Calendar.HOUR_OF_DAY, (int) hour);
		calendar.set(Calendar.MINUTE, (int) minute);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);

		delayTime = calendar.getTimeInMillis();

		// A time already passed today moves to tomorrow. For example, at 22:00 a target of 21:30
		// becomes 21:30 the next day, which is 23.5 hours away.
		if ((nowTime > delayTime)) {
			calendar.add(Calendar.DAY_OF_MONTH, 1);
			delayTime = calendar.getTimeInMillis();
		}

		// The wall-clock offset is rebased onto elapsedRealtime, because ELAPSED_REALTIME_WAKEUP
		// counts from boot. Later changes to the wall clock therefore do not move the alarm.
		delayTime = sysTime + (delayTime - nowTime);

		PendingIntent pi = PendingIntent.getBroadcast(context_,
				getRequestCode(key), intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		notificationsMap_.put(key, pi);
		am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, delayTime,
				TIME_INTERVAL, pi);
	}

	/**
	 * Drops only the bookkeeping for a key and does not cancel its alarm.
	 */
	public void removeFromMap(String key) {
		notificationsMap_.remove(key);
		requestCodesMap_.remove(key);
	}

	/**
	 * 取消之前设置的本地推送消息，重新设置key本地推送消息
	 */
	public void resetLocalNotification(String key, String message,
			double second) {
		Log.e(TAG, "reset local notification with key " + key);

		// Cancelling first also drops the key's request code, so the new alarm below gets a fresh
		// number from getRequestCode.
		cancelLocalNotification(key);

		AlarmManager am = (AlarmManager) context_
				.getSystemService(Context.ALARM_SERVICE);

		Intent intent = new Intent(context_, AlarmReceiver.class);
		intent.setAction(NOTIFICATION_ALARM_ACTION);
		intent.putExtra("content", message);
		intent.putExtra("key", key);

		calendar.setTimeInMillis(System.currentTimeMillis());
		calendar.add(Calendar.MINUTE, (int) second);

		PendingIntent pi = PendingIntent.getBroadcast(context_,
				getRequestCode(key), intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		notificationsMap_.put(key, pi);
		am.setRepeating(AlarmManager.RTC, calendar.getTimeInMillis(),
				SECOND_INTERVAL * ((int) second), pi);
	}

	public void setContext(Context context) {
		this.context_ = context;
	}

}
