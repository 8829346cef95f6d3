/*
 * Sends a text message through SmsManager and reports one result per send to a listener, while
 * showing a shared loading dialog. init must run first: it stores the context, creates a
 * main-thread Handler, gets the default SmsManager and registers mSmsSendReceiver. sendSMS picks a
 * random key, stores the listener under it, splits long text into parts, sends each part with a
 * PendingIntent carrying the key, part index and part count, then schedules a DeadlineRunnable.
 * The receiver and the deadline both finish through sendResult, which removes the listener for
 * that key, so each listener is called at most once.
 */
package com.alritra.gamesdk.util;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.telephony.SmsManager;

import com.alritra.gamesdk.dialog.DialogFactory;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

/**
 * 发送短信工具类
 */
public class SMSSender {

    /**
     * Result codes passed to OnSMSEventListener.onResult.
     */
    public final static int SMS_RESULT_FAILED = 0;

    public static final int SMS_RESULT_OK = 1;

    public static final int SMS_RESULT_TIMEOUT = 2;

    public static final int SMS_RESULT_NO_SERVICE = 3;

    /**
     * The deadline is posted 10 s after all parts are handed to SmsManager, and decides the result
     * if no broadcast already has.
     */
    private static final int SMS_SEND_TIMEOUT = 10 * 1000;

    private static final String SMS_SEND_ACTION = "com.alritra.smspay.sms.send";

    private static final String SMS_RESULT_ACTION = "com.alritra.smspay.sms.result";

    private static final String SMS_WHO_SEND_THIS = "ty_key";

    private static final String SMS_INDEX = "ty_index";

    private static final String SMS_COUNT = "ty_size";

    private static SmsManager smsManager;

    private static Context _context;

    private static SMSSender _instance;

    private static Handler _mHandler = null;

    /**
     * Per-send state keyed by the random key: the listener, the pending deadline and the sent-part
     * indexes. sendResult clears all three.
     */
    private static HashMap<Long, OnSMSEventListener> listenerMap = new HashMap<Long, OnSMSEventListener>();

    private static HashMap<Long, DeadlineRunnable> timerMap = new HashMap<Long, DeadlineRunnable>();

    private static HashMap<Long, ArrayList<Integer>> indexMap = new HashMap<Long, ArrayList<Integer>>();

    private static Dialog loading = null;

    private static final SecureRandom sendKeyRandom = new SecureRandom();

    /**
     * Incremented for every part, so each sent-PendingIntent is distinct. Identical intents with
     * the same request code would share one PendingIntent, and FLAG_UPDATE_CURRENT would overwrite
     * earlier parts' extras.
     */
    private static int sendRequestCode = 0;

    /**
     * Runs on the handler's thread at the deadline.
     */
    class DeadlineRunnable implements Runnable {
        private long key;

        private int count = 1;

        public DeadlineRunnable(long k, int c) {
            this.count = c;
            this.key = k;
        }

        @Override
        public void run() {
            SDKLog.i("Deadline judgement [key:" + this.key + "\tcount:" + count + "]");
            // A single-part send still pending here never got RESULT_OK, which would have removed
            // this timer, so it is a timeout.
            if (count == 1) {
                sendResult(key, SMS_RESULT_TIMEOUT);
            } else {
                if (count > 1) {
                    // Multi-part success is decided only here. For example, with 3 parts,
                    // RESULT_OK for indexes 0, 1 and 2 leaves a list of size 3 and gives OK. Only
                    // two reports give TIMEOUT.
                    ArrayList<Integer> lst = indexMap.remove(key);
                    if (lst != null && lst.size() == count) {
                        sendResult(key, SMS_RESULT_OK);
                    } else {
                        sendResult(key, SMS_RESULT_TIMEOUT);
                    }
                } else {
                    sendResult(key, SMS_RESULT_TIMEOUT);
                }

            }

        }

    }

    /**
     * Handles only SMS_SEND_ACTION. The delivery action is in the filter, but its broadcasts pass
     * through without effect.
     */
    private BroadcastReceiver mSmsSendReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getAction().equals(SMS_SEND_ACTION)) {

                // Keys are never 0, so a broadcast missing the key extra finds no listener.
                final long who = intent.getLongExtra(SMS_WHO_SEND_THIS, 0);
                int count = intent.getIntExtra(SMS_COUNT, 1);

                int index = intent.getIntExtra(SMS_INDEX, 0);

                switch (getResultCode()) {
                    case Activity.RESULT_OK:

                        SDKLog.d("send sms ok:");
                        // A single part is reported as soon as the radio accepts it, and
                        // sendResult cancels the deadline.
                        if (count == 1) {
                            sendResult(who, SMS_RESULT_OK);
                        } else if (count > 1) {
                            // Valid part indexes are only recorded here, and the final answer
                            // waits for DeadlineRunnable.
                            if (index >= 0 && index < count) {
                                ArrayList<Integer> lst = indexMap.get(who);
                                if (lst == null) {
                                    lst = new ArrayList<Integer>();
                                }

                                lst.add(index);
                                Collections.sort(lst);
                                indexMap.put(who, lst);

                            } else {
                                SDKLog.e("发送短信index异常");
                                sendResult(who, SMS_RESULT_OK);
                            }
                        } else {
                            SDKLog.e("发送短信count异常");
                            sendResult(who, SMS_RESULT_OK);
                        }

                        break;

                    // Any error code for any part ends the whole send immediately, and sendResult
                    // drops its timer and index list.
                    case SmsManager.RESULT_ERROR_NO_SERVICE:
                        sendResult(who, SMS_RESULT_NO_SERVICE);
                        SDKLog.d("send sms error:no SERVICE error");
                        break;

                    case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
                    case SmsManager.RESULT_ERROR_NULL_PDU:
                    case SmsManager.RESULT_ERROR_RADIO_OFF:
                        sendResult(who, SMS_RESULT_FAILED);
                        break;

                    // Other result codes are ignored, leaving the decision to the deadline.
                    default:
                        break;

                }

            }

        }
    };

    public interface OnSMSEventListener {
        void onResult(int res);
    }

    private SMSSender() {

    }

    private void dismissLoading() {
        if (loading != null && loading.isShowing()) {
            loading.dismiss();
        }
    }

    public static SMSSender getIns() {
        if (_instance == null) {
            _instance = new SMSSender();
        }

        return _instance;
    }

    /**
     * The catch absorbs failures such as a null handler when init has not run but a timer was
     * stored.
     */
    private void removeTimer(long who) {

        try {

            Runnable r = timerMap.remove(who);

            SDKLog.d("removeTimer:[" + r + ":" + who + "]");

            if (r != null) {

                _mHandler.removeCallbacks(r);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends one part. Throws whatever SmsManager throws, and sendSMS turns that into a failed
     * result.
     */
    private void send(String num, long who, int count, int index, String content)
            throws Exception {

        Intent result = new Intent(SMS_RESULT_ACTION);
        // The delivery PendingIntent uses request code 0 with no extras, so all parts share one.
        PendingIntent pendresult = PendingIntent.getBroadcast(
                _context, 0, result, 0);

        Intent send = new Intent(SMS_SEND_ACTION);
        send.putExtra(SMS_WHO_SEND_THIS, who);
        send.putExtra(SMS_INDEX, index);
        send.putExtra(SMS_COUNT, count);

        PendingIntent pendsend = PendingIntent.getBroadcast(
                _context, sendRequestCode++, send, PendingIntent.FLAG_UPDATE_CURRENT);

        smsManager.sendTextMessage(num, null, content, pendsend, pendresult);

        SDKLog.i("sms send address:" + num + "\t content:" + content);

    }

    /**
     * Order matters: the loading dialog is hidden and the timer, index list and listener are
     * removed before the listener runs. A later broadcast or deadline for the same key then finds
     * no listener.
     */
    private void sendResult(long who, int res) {

        dismissLoading();

        SDKLog.d("sendeResult:[" + who + "]\tresult:[" + res + "]");

        removeTimer(who);

        indexMap.remove(who);

        OnSMSEventListener et = listenerMap.remove(who);

        SDKLog.d("remove listener:[" + et + ":" + who + "]");

        if (et != null) {

            et.onResult(res);
        } else if (res == 1) {
            SDKLog.w("SMSSend", "短信发送成功，没有可供使用的回调对象！");
        }

    }

    /**
     * The first call builds the dialog through DialogFactory.loading. Later calls re-show that
     * same dialog if it is hidden, whatever the context or message.
     */
    private void showLoading(Context c, String msg) {
        if (loading == null) {
            loading = DialogFactory.loading(c, msg);
        } else {
            if (!loading.isShowing()) {
                loading.show();
            }
        }
    }

    private void smsSendRegisterReceiver(Context context) {
        if (mSmsSendReceiver != null && context != null) {
            try {
                IntentFilter filter = new IntentFilter();
                filter.addAction(SMS_SEND_ACTION);
                filter.addAction(SMS_RESULT_ACTION);
                // Registered with SEND_SMS as the broadcast permission, so only senders holding it
                // can reach the receiver.
                context.registerReceiver(mSmsSendReceiver, filter, Manifest.permission.SEND_SMS, null);
                SDKLog.i("sms receiver regist");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void smsSendUnRegisterReceiver(Context context) {
        if (mSmsSendReceiver != null && context != null) {
            try {
                context.unregisterReceiver(mSmsSendReceiver);
                SDKLog.i("sms receiver unregist");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void destroy(Context context) {
        smsSendUnRegisterReceiver(context);
    }

    /**
     * Must be called before sendSMS, because send, showLoading and the deadline use the context,
     * SmsManager and handler stored here.
     */
    public void init(Context c) {
        _context = c;
        _mHandler = new Handler(c.getMainLooper());
        smsManager = SmsManager.getDefault();
        smsSendRegisterReceiver(c);
    }

    /**
     * Synchronized so key choice and map updates for concurrent sends do not interleave.
     */
    public synchronized void sendSMS(String num, String content, OnSMSEventListener et) {
        showLoading(_context, "正在发送短信");

        long who = sendKeyRandom.nextLong();
        // Redraws until the key is non-zero and not already in use, which keeps key 0 free for
        // broadcasts that lack the key extra.
        while (who == 0 || listenerMap.containsKey(who)) {
            who = sendKeyRandom.nextLong();
        }
        listenerMap.put(who, et);
        int count = 1;
        removeTimer(who);

        boolean inbug = false;

        try {
            // Text longer than 70 characters is split by divideMessage, and count becomes the
            // number of parts that the deadline expects.
            if (content.length() > 70) {
                ArrayList<String> smsArr = smsManager.divideMessage(content);
                count = smsArr.size();
                SDKLog.i("SMS message length > 70, divided to " + count);
                for (int i = 0; i < count; i++) {
                    send(num, who, count, i, smsArr.get(i));
                }
            } else {
                send(num, who, 1, 0, content);
            }
        } catch (Exception e) {
            SDKLog.e(e.getMessage(), e);
            inbug = true;
        }

        // The deadline is scheduled only after every part was sent without an exception. If any
        // part throws, FAILED is reported at once.
        if (!inbug) {
            DeadlineRunnable r = new DeadlineRunnable(who, count);
            timerMap.put(who, r);

            if (_mHandler != null) {
                _mHandler.postDelayed(r, SMS_SEND_TIMEOUT);
            }
        } else {
            SDKLog.e("发送短信异常");
            sendResult(who, SMS_RESULT_FAILED);
        }

    }
}
