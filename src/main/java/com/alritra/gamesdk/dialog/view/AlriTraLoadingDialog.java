/*
 * Shows a progress spinner with a message, using a default string and drawable from resources when
 * none is given. Views are bound in bindView after the base onCreate sets the content. show can
 * schedule a dismissal one minute later on the main looper.
 */
package com.alritra.gamesdk.dialog.view;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alritra.gamesdk.util.ResourceUtil;
import com.alritra.gamesdk.util.SDKLog;

/**
 * loading页面
 */
public class AlriTraLoadingDialog extends AlriTraDialog{
	
	private TextView content = null;
	private ProgressBar image = null;
	private String contentText = null;
	private Drawable drawable = null;
	private int width = 0;
	private int height = 0;
	private boolean autoDismiss = true;
	
	/**
	 * 1000 ms times 60, which is one minute.
	 */
	private static final long AUTO_DISMISS_DELAY = 1000L * 60;
    /**
     * Bound to the main looper, so the delayed dismiss runs on the UI thread whichever thread
     * calls show.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
	
	private AlriTraLoadingDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}
	
	private AlriTraLoadingDialog(Context context) {
		super(context);
	}
	
	public AlriTraLoadingDialog(Context context, String contentText, Drawable drawable, boolean autoDismiss, int theme){
		super(context, theme);
		this.contentText = contentText;
		this.drawable = drawable;
		this.autoDismiss = autoDismiss;
	}
	
	private void refreshView(){
		if (content != null) {
			// A null or empty text is replaced by the default string, which is also stored back
			// into contentText.
			if (TextUtils.isEmpty(contentText)) {
				contentText = ResourceUtil.getString(getContext(), "sdk_loading_text_default");
			}
			content.setText(contentText);			
		}
		if (image != null) {
			// Without a given drawable, the sdk_loading_drawable resource becomes the spinner's
			// indeterminate drawable.
			if (drawable == null) {
				Drawable d = getContext().getResources().getDrawable(ResourceUtil.getDrawableId(getContext(), "sdk_loading_drawable"));
				image.setIndeterminateDrawable(d);
			}else {
				image.setIndeterminateDrawable(drawable);
			}
		}
	}
	
	@Override
	protected void bindView() {
		// The width wraps the content, while the height comes from a dimension resource.
		width = ViewGroup.LayoutParams.WRAP_CONTENT;
		height = ResourceUtil.getDimens(getContext(), "sdk_dialog_loading_height");
		setSize(width, height);
		
		content = (TextView)findViewById("content");
		image = (ProgressBar)findViewById("image");
		refreshView();
	}

	@Override
	protected View getContentView() {
		return getLayoutInflater().inflate(getLayoutId("sdk_dialog_loading"), null);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}
	
	@Override
	public void show() {
		super.show();
		SDKLog.i("show loading...");
		if (autoDismiss) {
			// Each show with autoDismiss posts its own delayed task.
			handler.postDelayed(new Runnable() {
				@Override
				public void run(){
					// If the dialog is already closed when the minute passes, it is left alone.
					if (isShowing()) {
						SDKLog.i("loading auto dismissed");
						dismiss();
					}
				}
			}, AUTO_DISMISS_DELAY);
		}
	}
}
