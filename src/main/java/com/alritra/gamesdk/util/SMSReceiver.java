/*
 * Receives the system's SMS-received broadcast and keeps lists of blocked sender addresses and
 * blocked message texts. One shared instance is held in the static _ins: the constructor stores
 * itself there and getIns creates one when it is empty. regist subscribes to EventBus
 * activity-create and activity-destroy events to register that instance with each created activity
 * and unregister it on destroy. onReceive first checks that the app holds RECEIVE_SMS.
 */
package com.alritra.gamesdk.util;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.telephony.SmsMessage;
import android.text.TextUtils;

import com.alritra.gamesdk.event.EventBus;
import com.alritra.gamesdk.event.EventHandler;

import java.util.ArrayList;

public class SMSReceiver extends BroadcastReceiver {
    private static final String SMS_RECEIVED_ACTION = "android.provider.Telephony.SMS_RECEIVED";

    /**
     * Set by every constructor call, so the most recently created receiver is the shared one. The
     * destroy handler in regist clears it.
     */
    private static SMSReceiver _ins = null;

    private static IntentFilter _intentFilter = null;

    /**
     * The text list is created eagerly, while the address list is created on first addBlockAddr.
     */
    private ArrayList<String> blocktext = new ArrayList<String>();

    private ArrayList<String> blockaddrs;

    public SMSReceiver() {
        _ins = this;
    }

    private void chooseSMS(Intent intent) {
    }

    private boolean doesHaveReceiveSmsPermission(Context context) {
        return (context.checkCallingOrSelfPermission(Manifest.permission.RECEIVE_SMS)
                == PackageManager.PERMISSION_GRANTED);
    }

    public static SMSReceiver getIns() {
        if (_ins == null) {
            _ins = new SMSReceiver();
        }
        return _ins;
    }

    private void regist() {
        _intentFilter = new IntentFilter(SMS_RECEIVED_ACTION);

        // The IntentFilter is static and shared, so every activity registers the same instance for
        // the same action.
        EventBus.subscribe("ACTIVITY_CREATE", new EventHandler<Activity>() {
            @Override
            public void call(Activity a) {
                SDKLog.i("SMSReceiver:ACTIVITY_CREATE");
                if (_ins != null) {
                    if (a != null) {
                        a.registerReceiver(_ins, _intentFilter);
                    }
                }
            }
        });

        // After unregistering, _ins is set to null, so later create events register nothing until
        // getIns or a constructor sets it again.
        EventBus.subscribe("ACTIVITY_DESTROY", new EventHandler<Activity>() {
            @Override
            public void call(Activity a) {
                SDKLog.i("SMSReceiver:ACTIVITY_DESTROY");
                if (_ins != null) {
                    if (a != null) {
                        a.unregisterReceiver(_ins);
                        _ins = null;
                    }
                }
            }
        });
    }

    private void validate(SmsMessage m) {
    }

    /**
     * Duplicate addresses are skipped, so each address appears once.
     */
    public void addBlockAddr(String address) {
        if (blockaddrs == null) {
            blockaddrs = new ArrayList<String>();
        }

        if (!blockaddrs.contains(address)) {
            blockaddrs.add(address);
        }

    }

    /**
     * Unlike addBlockAddr, this keeps duplicate texts.
     */
    public void addBlockText(String text) {
        if (blocktext == null) {
            blocktext = new ArrayList<String>();
        }

        blocktext.add(text);
    }

    /**
     * A null or empty address, or no list yet, gives false. Otherwise the match is exact and
     * case-sensitive through equals.
     */
    public boolean isBlockAddr(String address) {

        if (blockaddrs != null && !TextUtils.isEmpty(address)) {
            return blockaddrs.contains(address);
        }

        return false;
    }

    /**
     * Matches the whole message text exactly, not a substring.
     */
    public boolean isBlockText(String text) {

        if (blocktext != null && !TextUtils.isEmpty(text)) {
            return blocktext.contains(text);
        }

        return false;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Without the RECEIVE_SMS permission the broadcast is ignored.
        if (!doesHaveReceiveSmsPermission(context)) {
            return;
        }

        if (intent != null) {
            if (intent.getAction().equals(SMS_RECEIVED_ACTION)) {
            }
        }
    }

    /**
     * A non-static inner class, so each event needs an enclosing SMSReceiver instance to be
     * created.
     */
    public class SmsReceiverEvent {
        private String sender;

        private String message;

        public SmsReceiverEvent(String sender, String message) {
            this.sender = sender;
            this.message = message;
        }

        public String getMessage() {
            return message;
        }

        public String getSender() {
            return sender;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public void setSender(String sender) {
            this.sender = sender;
        }

    }

}
