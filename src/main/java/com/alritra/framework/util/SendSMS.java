/*
 * Opens the system messaging screen with a prefilled recipient and body through one shared
 * instance.
 */
package com.alritra.framework.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class SendSMS {
	static final String TAG = SendSMS.class.getSimpleName();
	
	// singleton instance
	static SendSMS instance_ = new SendSMS();
	
	private static Context context_ = null;
	
	private SendSMS() {}
	
	public static SendSMS getInstance() {
		return instance_;
	}
	
	/**
	 * Reports true only when SystemInfo's carrier type is known (not 0).
	 */
	public boolean canSendSMS() {
		return SystemInfo.getInstance().getCarrierType() != CarrierType.UNKONWN_CARRIER;
	}
	
	public void sendSMS(String message, String phoneNumber) {
		Uri uri = Uri.parse("smsto:" + phoneNumber);
		Intent it = new Intent(Intent.ACTION_SENDTO, uri);
		it.putExtra("sms_body", message);
		// setContext must be called first, since context_ starts out null.
		context_.startActivity(it);
	}
	
	public void setContext(Context context) {
		context_ = context;
	}
}
