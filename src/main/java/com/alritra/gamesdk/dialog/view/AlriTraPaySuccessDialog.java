/*
 * Shows a payment-result dialog whose texts depend on a type code chosen with setType.
 * getContentView supplies the sdk_pay_success_dialog layout. bindView sizes the dialog, finds the
 * views and fills the title, content, tips and button according to the type. A click on submit
 * goes to the One listener. bindView reads both the type and the listener only once, so setType
 * and the close button's listener take effect only if they are set before bindView runs.
 */
package com.alritra.gamesdk.dialog.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alritra.gamesdk.dialog.SDKDialog;
import com.alritra.gamesdk.util.ResourceUtil;
import com.alritra.gamesdk.util.SDKLog;

public class AlriTraPaySuccessDialog extends AlriTraDialog {
    /**
     * normal success type
     */
    public final static int TYPE_NORMAL = 0;

    /**
     * extra type
     */
    public final static int TYPE_EXTRA = 1;

    /**
     * exchange type
     */
    public final static int TYPE_EXCHANGE = 2;

    private int width = 0;
    private int height = 0;

    private String contentText = null;
    private String tipText = null;

    /**
     * Defaults to TYPE_NORMAL. A value other than the three constants matches no switch case and
     * leaves the laid-out texts as they are.
     */
    private int type = TYPE_NORMAL;
    private TextView content = null;
    private TextView tips = null;
    private TextView title = null;
    private TextView submit = null;

    private ImageView logo = null;

    private SDKDialog.One listener = null;

    private AlriTraPaySuccessDialog(Context context) {
        // The private constructors are reachable only inside this class; this one passes style 0.
        this(context, 0);
    }

    public AlriTraPaySuccessDialog(Context context, int style) {
        super(context, style);
    }

    private AlriTraPaySuccessDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * Shorthand for looking up a string resource by name in this dialog's context.
     */
    private String getString(String name) {
        return ResourceUtil.getString(getContext(), name);
    }

    protected void bindView() {
        SDKLog.i("AlriTraPaySuccessDialog");
        // Width uses the success-specific dimension, while height reuses the normal one.
        width = ResourceUtil.getDimens(getContext(), "sdk_pay_dialog_width_success");
        height = ResourceUtil.getDimens(getContext(), "sdk_pay_dialog_height_normal");
        setSize(width, height);
        bindCloseBtn(this, "sdk_image_close", listener);
        logo = (ImageView) findViewById("goods_logo");
        content = (TextView) findViewById("content");
        tips = (TextView) findViewById("tips");
        title = (TextView) findViewById("title");
        submit = (TextView) findViewById("submit");
        // Submit always gets a click listener here, whatever the type.
        setClickListener(submit);

        String button = getString("sdk_submit");

        // TYPE_NORMAL hides content and tips. TYPE_EXTRA shows both and labels the button with the
        // extra-exchange text. TYPE_EXCHANGE shows only the tip and keeps the title from the
        // layout.
        switch (type) {
        case TYPE_NORMAL:
            title.setText(getString("sdk_pay_success_title"));
            submit.setText(button);
            content.setVisibility(View.GONE);
            tips.setVisibility(View.GONE);
            break;
        case TYPE_EXTRA:
            title.setText(getString("sdk_pay_exchange_title"));
            content.setVisibility(View.VISIBLE);
            content.setText(getString("sdk_pay_extra_content"));
            tips.setVisibility(View.VISIBLE);
            tips.setText(getString("sdk_pay_extra_tip"));
            submit.setText(ResourceUtil.getString(getContext(), "sdk_pay_extra_exchange"));
            break;
        case TYPE_EXCHANGE:
            content.setVisibility(View.GONE);
            tips.setVisibility(View.VISIBLE);
            tips.setText(getString("sdk_pay_exchange_tip"));
            submit.setText(button);
            break;
        }
    }

    @Override
    protected View getContentView() {
        LayoutInflater mInflater = getLayoutInflater();
        // Inflated with a null parent, so the root tag's layout parameters are not applied by the
        // inflater.
        return mInflater.inflate(getLayoutId("sdk_pay_success_dialog"),null);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // A click on submit goes to the listener for every type; this dialog does not dismiss
        // itself.
        if (v.getId() == getId("submit")) {
            if (listener != null) {
                listener.onButtonClick(this);
            }
        }
    }


    public void setContent(String content) {
        this.contentText = content;
    }

    public void setListener(SDKDialog.One listener) {
        this.listener = listener;
    }

    public void setTips(String tips) {
        this.tipText = tips;
    }

    public void setType(int type) {
        this.type = type;
    }

}
