/*
 * Asks the user to choose between two login options in a two-button dialog. The constructor's
 * texts fill the message and the buttons; empty button labels fall back to resource strings and an
 * empty message shows as blank. Clicks go to a SDKDialog.Two listener, with 1 for submit and 0 for
 * cancel. With no listener, either button just dismisses.
 */
package com.alritra.gamesdk.dialog.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alritra.gamesdk.dialog.SDKDialog;
import com.alritra.gamesdk.util.ResourceUtil;

/**
 * 账号登陆的警告窗轮
 */
public class AlriTraLoginConfirmDialog extends AlriTraDialog {

	private String contentText = null;
	private String leftBtnText = null;
	private String rightBtnText = null;
	private SDKDialog.Two listener = null;

	private TextView content = null;
	private TextView submit = null;
	private TextView cancel = null;

	private int width = 0;
	private int height = 0;
	
	public AlriTraLoginConfirmDialog(Context context, int theme, String contentText, String leftBtnText, String rightBtnText){
		super(context, theme);
		this.contentText = contentText;
		this.leftBtnText = leftBtnText;
		this.rightBtnText = rightBtnText;
	}

	private void refreshView() {
		if (content != null) {
			content.setText(TextUtils.isEmpty(contentText) ? "" : contentText);
		}
		if (submit != null) {
			// The right label goes on submit and the left label on cancel. Empty labels fall back
			// to the sdk_login_new and sdk_login_old strings.
			submit.setText(TextUtils.isEmpty(rightBtnText) ? ResourceUtil.getString(getContext(), "sdk_login_new") : rightBtnText);
		}
		if (cancel != null) {
			cancel.setText(TextUtils.isEmpty(leftBtnText) ? ResourceUtil.getString(getContext(), "sdk_login_old") : leftBtnText);
		}
	}
	
	@Override
	protected void bindView() {
		width = ResourceUtil.getDimens(getContext(), "sdk_pay_dialog_width_success");
		// The width comes from a resource and the height wraps the content.
		height = ViewGroup.LayoutParams.WRAP_CONTENT;
		setSize(width, height);
		//关闭按钮
		bindCloseBtn(this, "sdk_image_close", listener);

		content = (TextView) findViewById("content");
		submit = (TextView) findViewById("submit");
		cancel = (TextView) findViewById("cancel");
		setClickListener(submit);
		setClickListener(cancel);
		refreshView();
	}

	@Override
	protected View getContentView() {
		return getLayoutInflater().inflate(getLayoutId("sdk_dialog_login_confirm"), null);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// When a listener is set, the dialog stays open and the listener decides whether to
		// dismiss it.
		if (v.getId() == getId("submit")) {
			if (listener != null) {
				listener.onButtonClick(this, 1);
			}else {
				dismiss();
			}
		}else if (v.getId() == getId("cancel")) {
			if (listener != null) {
				listener.onButtonClick(this, 0);
			}else {
				dismiss();
			}
		}
	}

	/**
	 * Call this before show: bindCloseBtn in bindView captures the listener as it is at that
	 * moment.
	 */
	public void setListener(SDKDialog.Two listener) {
		this.listener = listener;
	}

}
