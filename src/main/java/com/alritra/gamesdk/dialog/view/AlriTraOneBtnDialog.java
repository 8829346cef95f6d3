/*
 * Shows a title, a message and one confirm button. An empty title or button label uses a resource
 * default, and an empty message shows as blank. Clicking the button calls the One listener, or
 * dismisses the dialog when none is set.
 */
package com.alritra.gamesdk.dialog.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alritra.gamesdk.dialog.SDKDialog;
import com.alritra.gamesdk.util.ResourceUtil;

public class AlriTraOneBtnDialog extends AlriTraDialog {
	
	private String titleText = null;
	private String contentText = null;
	private String btnText = null;
	private SDKDialog.One listener = null;
	
	private TextView title = null;
	private TextView content = null;
	private TextView submit = null;
	
	/**
	 * Pixel sizes read from dimension resources in bindView.
	 */
	int width = 0;
	int height = 0;
	
	public AlriTraOneBtnDialog(Context context, String titleText, String contentText, String btnText, int theme){
		super(context, theme);
		this.titleText = titleText;
		this.contentText = contentText;
		this.btnText = btnText;
	}
	
	private void refreshView(){
		if (title != null) {
			// The sdk_title string replaces a null or empty title; the sdk_submit string does the
			// same for the button label.
			title.setText(TextUtils.isEmpty(titleText) ? ResourceUtil.getString(getContext(), "sdk_title") : titleText);
		}
		if (content != null) {
			content.setText(TextUtils.isEmpty(contentText) ? "" : contentText);
		}
		if (submit != null) {
			submit.setText(TextUtils.isEmpty(btnText) ? ResourceUtil.getString(getContext(), "sdk_submit") : btnText);
		}
	}

	@Override
	protected View getContentView() {
		return getLayoutInflater().inflate(getLayoutId("sdk_dialog_one_btn"), null);
	}

	@Override
	protected void bindView() {
		width = ResourceUtil.getDimens(getContext(), "sdk_pay_dialog_width_success");
		height = ResourceUtil.getDimens(getContext(), "sdk_pay_dialog_height_one_btn");
		setSize(width, height);
		//关闭按钮
		bindCloseBtn(this, "sdk_image_close", listener);
		
		title = (TextView)findViewById("title");
		content = (TextView)findViewById("content");
		submit = (TextView)findViewById("submit");
		
		setClickListener(submit);
		refreshView();
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		// With a listener set, dismissing the dialog is left to it.
		if (v.getId() == getId("submit")) {
			if (listener != null) {
				listener.onButtonClick(this);		
			}else {
				dismiss();
			}
		}
	}
	
	/**
	 * Call this before show, because bindCloseBtn copies the listener during bindView.
	 */
	public void setListener(SDKDialog.One listener) {
		this.listener = listener;
	}

}
