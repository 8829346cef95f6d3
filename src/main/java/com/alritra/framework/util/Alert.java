package com.alritra.framework.util;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.alritra.main.IR;

import com.alritra.main.FrameworkHelper;

import org.cocos2dx.lib.Cocos2dxActivity;

@SuppressLint("NewApi")
//for AlertDialog.Builder
public class Alert {
	static final String TAG = Alert.class.getSimpleName();
	
	// singleton instance
	static Alert instance_ = new Alert();
	
	/**
	 * Must be a Cocos2dxActivity, because button clicks cast it to that type.
	 */
	private Context context_ = null;
	private AlertDialog.Builder builder_ = null; 
	
	private Alert() {}
	
	/**
	 * The builder is made on first use with whatever context_ holds then; setContext drops it, so
	 * the next alert shows on the new context.
	 */
	private AlertDialog.Builder getBuilder() {
		if (builder_ == null) {
			builder_ = new AlertDialog.Builder(context_);
		}
		return builder_;
	}
	
	public static Alert getInstance() {
		return instance_;
	}
	
	// forwards the click to the GL thread
	private void onClickedButton(final int buttonNum) {
		((Cocos2dxActivity)context_).runOnGLThread(new Runnable() {
			@Override
			public void run() {
				FrameworkHelper.onClickedAlertButton(buttonNum);
			}
		});
	}
	
	public void setContext(Context context) {
		context_ = context;
		builder_ = null;
	}
	
	/**
	 * The arguments must be non-null, because each is tested with isEmpty. An empty title or b1
	 * falls back to a resource string, so a positive button is always shown. An empty b2 or b3
	 * leaves that button out, also when the shared builder had one from an earlier alert.
	 */
	public void showAlert(String title, String message, String b1, String b2, String b3) {
		AlertDialog.Builder alertDialog = getBuilder();
		if (title.isEmpty()) {
			alertDialog.setTitle(context_.getString(IR.string.alert_title));
		}
		else {
			alertDialog.setTitle(title);
		}
		
		alertDialog.setMessage(message);
		if (b1.isEmpty()) {
			alertDialog.setPositiveButton(context_.getString(IR.string.alert_button),
					  new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Button numbers go to FrameworkHelper as 0 for positive, 1 for
								// neutral and 2 for negative.
								onClickedButton(0);
								dialog.dismiss();
							}
						});
		}
		else {
			alertDialog.setPositiveButton(b1,
					  new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								onClickedButton(0);
								dialog.dismiss();
							}
						});
		}
		if (!b2.isEmpty()) {
			alertDialog.setNeutralButton(b2,
									  new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {
												onClickedButton(1);
												dialog.dismiss();
											}
										});
		} else {
			alertDialog.setNeutralButton(null, null);
		}
		if (!b3.isEmpty()) {
			alertDialog.setNegativeButton(b3,
					  					new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					onClickedButton(2);
					dialog.dismiss();
				}
		    });
		} else {
			alertDialog.setNegativeButton(null, null);
		}
		alertDialog.create().show();
	}
}
