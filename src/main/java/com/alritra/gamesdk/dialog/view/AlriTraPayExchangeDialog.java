/*
 * Shows a notice whose tip text is built from a product name, using the pay-success layout with a
 * title, tip, optional logo and one confirm button. bindView sizes the window, binds the close
 * button, hides the content text and fills the other views from string resources. The logo loads
 * asynchronously from the icon URL when one is given. The confirm button only dismisses, and the
 * listener set here is passed only to the close button.
 */
package com.alritra.gamesdk.dialog.view;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alritra.gamesdk.dialog.SDKDialog;
import com.alritra.gamesdk.util.AsyncImageLoader;
import com.alritra.gamesdk.util.ResourceUtil;
import com.alritra.gamesdk.util.SDKLog;

public class AlriTraPayExchangeDialog extends AlriTraDialog {
	
	private int width = 0;
	private int height = 0;
	
	private TextView content = null;
	private TextView tips = null;
	private TextView title = null;
	private TextView submit = null;
	private ImageView logo = null;
	private SDKDialog.Base listener = null;
    private String proName;

    private String icon;

	private AlriTraPayExchangeDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}
	
	private AlriTraPayExchangeDialog(Context context) {
		super(context);
	}
	
	public AlriTraPayExchangeDialog(Context context, String proName, String icon, int theme){
		super(context, theme);
        this.proName = proName;
        this.icon = icon;
	}

    /**
     * Looks up a string resource by name in this dialog's context.
     */
    private String getString(String name){
		return ResourceUtil.getString(getContext(), name);
	}

    private void loadIcon(String iconUrl){
        // A null or empty URL leaves the layout's default image in place.
        if (!TextUtils.isEmpty(iconUrl)) {
            AsyncImageLoader.getInstance().load(logo, iconUrl);
        }
    }

	@Override
	protected void bindView() {
		SDKLog.i("AlriTraPayExchangeDialog");

		width = ResourceUtil.getDimens(getContext(), "sdk_pay_dialog_width_success");
		height = ResourceUtil.getDimens(getContext(), "sdk_pay_dialog_height_normal");
		setSize(width, height);
		//关闭按钮
		bindCloseBtn(this, "sdk_image_close", listener);

		logo = (ImageView)findViewById("goods_logo");//商品logo
		content = (TextView)findViewById("content");
		tips = (TextView)findViewById("tips");//提示
		title = (TextView)findViewById("title");//标题
		submit = (TextView)findViewById("submit");//确认按钮

		setClickListener(submit);

        // The submit label always comes from the sdk_submit resource, whatever the layout holds.
        String submitTxt = getString("sdk_submit");

        //设置文本
        title.setText(getString("sdk_pay_exchange_title"));
        content.setVisibility(View.GONE);
        tips.setVisibility(View.VISIBLE);
        // proName is the single argument to the tip format string loaded from resources.
        tips.setText(String.format(getString("sdk_pay_exchange_tip"), proName));
        submit.setText(submitTxt);
        loadIcon(icon);
	}

	@Override
	protected View getContentView() {
		return getLayoutInflater().inflate(getLayoutId("sdk_pay_success_dialog"), null);
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Submit only closes the dialog and calls no listener, unlike the close button.
		if (v.getId() == getId("submit")) {
			dismiss();
		}
	}
	
	/**
	 * Set this before show: bindCloseBtn in bindView copies it at that point, and the close button
	 * is the only place it is used.
	 */
	public void setListener(SDKDialog.Base listener) {
		this.listener = listener;
	}
	
}
