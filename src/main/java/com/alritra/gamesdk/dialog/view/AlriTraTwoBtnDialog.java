/*
 * A confirm dialog with a title, a message and two text buttons. bindView sizes the window from
 * dimension resources, finds the four TextViews by resource name, makes this dialog their click
 * handler and fills them through refreshView. A click on submit reports index 0 and a click on
 * cancel reports index 1 to the SDKDialog.Two listener; with no listener set, either button just
 * dismisses the dialog.
 */
package com.alritra.gamesdk.dialog.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alritra.gamesdk.dialog.SDKDialog;
import com.alritra.gamesdk.util.ResourceUtil;

public class AlriTraTwoBtnDialog extends AlriTraDialog {

	private String titleText = null;
	private String contentText = null;
	private String leftBtnText = null;
	private String rightBtnText = null;
	/**
	 * Receives the button clicks. It stays null unless setListener is called, and while it is null
	 * onClick dismisses the dialog itself.
	 */
	private SDKDialog.Two listener = null;
	
	private TextView title = null;
	private TextView content = null;
	private TextView submit = null;
	private TextView cancel = null;

	public AlriTraTwoBtnDialog(Context context, String titleText, String contentText,
			String leftBtnText, String rightBtnText, int theme) {
		super(context, theme);
		this.titleText = titleText;
		this.contentText = contentText;
		this.leftBtnText = leftBtnText;
		this.rightBtnText = rightBtnText;
	}

	int width = 0;
	int height = 0;

	@Override
	protected void bindView() {
		width = ResourceUtil.getDimens(getContext(), "sdk_pay_dialog_width_success");
		height = ResourceUtil.getDimens(getContext(), "sdk_pay_dialog_height_one_btn");
		setSize(width, height); 
		// The close button gets whatever listener is held when bindView runs, so a listener set
		// later reaches only the two text buttons.
		bindCloseBtn(this, "sdk_image_close", listener);
		title = (TextView) findViewById("title");
		content = (TextView) findViewById("content");
		submit = (TextView) findViewById("submit");
		cancel = (TextView) findViewById("cancel");

		setClickListener(submit);
		setClickListener(cancel);

		refreshView();
	}

	/**
	 * Any TextView missing from the layout is skipped. A null or empty title or button text falls
	 * back to the sdk_title, sdk_submit or sdk_cancel string, and empty content is shown as an
	 * empty string.
	 */
	private void refreshView() {
		if(title != null) {
			title.setText(TextUtils.isEmpty(titleText) ? ResourceUtil.getString(getContext(), "sdk_title"): titleText);
		}
		if(content != null) {
			content.setText(TextUtils.isEmpty(contentText) ? "" : contentText);
		}
		if(submit != null) {
			submit.setText(TextUtils.isEmpty(leftBtnText) ? ResourceUtil.getString(getContext(), "sdk_submit"): leftBtnText);
		}
		if(cancel != null) {
			cancel.setText(TextUtils.isEmpty(rightBtnText) ? ResourceUtil.getString(getContext(), "sdk_cancel"): rightBtnText);
		}
	}

	@Override
	protected View getContentView() {
		return getLayoutInflater().inflate(getLayoutId("sdk_dialog_two_btn"), null);
	}

	@Override
	public void onClick(View v) {
		// The base handling runs first. The view id is then matched against ids resolved by name,
		// and clicks on any other view do nothing more here.
		super.onClick(v);
		if(v.getId() == getId("submit")) {
			if(listener != null) {
				listener.onButtonClick(this, 0);
			} else {
				dismiss();
			}
		} else if(v.getId() == getId("cancel")) {
			if(listener != null) {
				listener.onButtonClick(this, 1);
			} else {
				dismiss();
			}
		}
	}

	public void setListener(SDKDialog.Two listener) {
		this.listener = listener;
	}
}
