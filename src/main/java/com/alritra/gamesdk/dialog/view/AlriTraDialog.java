/*
 * Base class for the SDK's dialogs. onCreate makes the window untitled and fullscreen, blocks
 * back-key and outside-touch cancelling, then takes the subclass's content view and lets the
 * subclass bind its views. Views and layouts are found by resource name through ResourceUtil. One
 * close button, bound by name, tells its listener and then dismisses the dialog. Subclasses call
 * super.onClick first and then test their own ids.
 */
package com.alritra.gamesdk.dialog.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.dialog.SDKDialog;
import com.alritra.gamesdk.util.ResourceUtil;

/**
 * 弹窗的基类
 */
public abstract class AlriTraDialog extends Dialog implements View.OnClickListener{

	private ImageView closeBtn = null;
	private SDKDialog.Base listener = null;
	private String closeBtnId = null;
	
	public AlriTraDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}
	
	public AlriTraDialog(Context context) {
		super(context);
	}
	
	public AlriTraDialog(Context context, int theme){
		super(context, theme);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Outside taps and the back key are both ignored, so the dialog's own buttons are the only
		// way to close it.
		setCanceledOnTouchOutside(false);
		setCancelable(false);
		Window window = getWindow();
		// requestFeature must come before setContentView, or the framework throws.
		window.requestFeature(Window.FEATURE_NO_TITLE);
		window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(getContentView());
		bindView();
	}
	
	protected abstract View getContentView();
	protected abstract void bindView();

	
	/**
	 * Takes pixel sizes or LayoutParams constants such as WRAP_CONTENT and centres the window.
	 * Nothing happens when there is no window.
	 */
	public void setSize(int width, int height){
		Window window = this.getWindow();
		if (window != null) {
			window.setGravity(Gravity.CENTER);
			WindowManager.LayoutParams p = window.getAttributes();
	
			p.height = height;
			p.width = width;
	
			window.setAttributes(p);
		}
	}
	
	protected void setDefaultSize(){
		Display display = SDKWrapper.getInstance().getAct().getWindowManager().getDefaultDisplay();
		setSize((int)(display.getHeight() * 0.8), (int)(display.getWidth()* 0.7));
	}
	
	/**
	 * Resolves the name to an id in the app's resources, then searches the dialog's content view.
	 * AlriTraPayDialog overrides this to search only its sub view.
	 */
	public View findViewById(String idName) {
		return findViewById(getId(idName));
	}
	
	protected void setClickListener(View v){
		v.setOnClickListener(this);
	}
	
	protected int getId(String idName) {
		return ResourceUtil.getId(getContext(), idName);
	}

	protected int getLayoutId(String resName) {
		return ResourceUtil.getLayoutId(getContext(), resName);
	}
	
	/**
	 * Stores the listener as it is at call time, so a listener set afterwards is not seen by the
	 * close handling.
	 */
	protected void bindCloseBtn(Dialog d, String closeBtnId, SDKDialog.Base listener){
		this.listener = listener;
		this.closeBtnId = closeBtnId;
		closeBtn = (ImageView)d.findViewById(getId(this.closeBtnId));
		setClickListener(closeBtn);
	}
	
	@Override
	public void onClick(View v) {
		// Only the id named in bindCloseBtn matches. Before that call closeBtnId is null and the
		// check fails. The dialog is dismissed even when no listener is set.
		if (!TextUtils.isEmpty(closeBtnId) && v.getId() == getId(closeBtnId)) {
			if (listener != null) {
				listener.onClose();
			}
			dismiss();
		}
	}
}
