/*
 * Shows a payment-failed dialog with a title, a message, the product's name and price from the
 * given PayData, and an optional submit button. After the sdk_pay_failed_dialog layout is inflated
 * into the sub area, onSubViewCreated sizes the dialog, looks up the views and calls refreshView.
 * refreshView picks the texts from the constructor arguments and falls back to resource strings
 * where needed. The number of pay types decides both the button's label and what a click does:
 * with one type or none the click closes the dialog, and with more than one it hands the dialog to
 * the Fail listener.
 */
package com.alritra.gamesdk.dialog.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alritra.gamesdk.dialog.SDKDialog;
import com.alritra.gamesdk.event.data.PayEventData;
import com.alritra.gamesdk.pay.model.PayType;
import com.alritra.gamesdk.util.ResourceUtil;
import com.alritra.gamesdk.util.SDKLog;

import java.util.ArrayList;

public class AlriTraPayFailedDialog extends AlriTraPayDialog {

    /**
     * Looked up in onSubViewCreated and null until then, which is why refreshView checks each one
     * before use.
     */
    private TextView failedTip = null;
    private TextView submit = null;
    private TextView title = null;

    private SDKDialog.Fail listener = null;

    private int width = 0;
    private int height = 0;

    private PayEventData.PayData payData = null;
    private String titleText = null;
    private String contentText = null;
    private String btnText = null;

    /**
     * When false the submit view is hidden and gets no click listener, so onClick never receives
     * it.
     */
    private boolean showBtn;

    private AlriTraPayFailedDialog(Context context) {
        super(context);
    }

    /**
     * The only public constructor; the private ones leave payData and every text null.
     */
    public AlriTraPayFailedDialog(Context context, PayEventData.PayData payData, String title, String contentText, boolean showBtn, int style) {
        super(context,style);
        this.payData = payData;
        this.titleText = title;
        this.contentText = contentText;
        this.showBtn = showBtn;
    }

    private AlriTraPayFailedDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * Example: with types [a, b] the button shows the another-way text, and with [a] or an empty
     * or null list it shows sdk_submit. When payData or productInfo is null, the goods fields and
     * the button keep their laid-out text.
     */
    private void refreshView() {
        if (failedTip != null) {
            // A null or empty message is shown as blank rather than as a default string.
            failedTip.setText(TextUtils.isEmpty(contentText)?"":contentText);
        }
        if (title != null) {
            // Falls back to sdk_pay_failed_title when no title was passed.
            title.setText(TextUtils.isEmpty(titleText)?ResourceUtil.getString(getContext(),
                    "sdk_pay_failed_title"):titleText);
        }
        if (payData != null && payData.productInfo != null) {
            setGoodsName(payData.productInfo.prodName);
            setGoodsPrice(payData.productInfo.prodPrice);
            if (submit != null) {
                ArrayList<PayType> types = payData.productInfo.types;
                if (types != null && types.size() > 0) {
                    if (types.size() == 1) {
                        submit.setText(ResourceUtil.getString(getContext(), "sdk_submit"));
                    }else {
                        submit.setText(TextUtils.isEmpty(btnText)?ResourceUtil.getString(getContext(), "sdk_pay_dialog_another_way"):btnText);
                    }
                }else {
                    submit.setText(ResourceUtil.getString(getContext(),
                            "sdk_submit"));
                }
            }
        }
    }

    public SDKDialog.Fail getListener() {
        return listener;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Follows refreshView's branches so the action matches the label. One type or none
        // dismisses the dialog. Two or more notify the listener and leave the dialog open for the
        // listener to handle. With payData or productInfo null, a submit click does nothing here.
        if (v.getId() == getId("submit")) {
            if (payData != null && payData.productInfo != null) {
                ArrayList<PayType> types = payData.productInfo.types;
                if (types != null && types.size() > 0) {
                    if (types.size() == 1) {
                        dismiss();
                    }else {
                        if (listener != null) {
                            listener.onButtonClick(this);
                        }
                    }
                }else {
                    dismiss();
                }
            }
        }
    }

    @Override
    protected View onCreateSubView(LayoutInflater mInflater, RelativeLayout mLayoutDialogSub) {
        View view = mInflater.inflate(getLayoutId("sdk_pay_failed_dialog"), mLayoutDialogSub);
        return view;
    }

    @Override
    protected void onSubViewCreated(View v) {
        SDKLog.i("AlriTraPayFailedDialog");
        width = ResourceUtil.getDimens(getContext(), "sdk_pay_dialog_width_normal");
        height = ResourceUtil.getDimens(getContext(), "sdk_pay_dialog_height_normal");
        // Always the normal size; this dialog does not resize later.
        setSize(width, height);
        // The close button receives the value the listener field holds at this moment.
        bindCloseBtn(this, "sdk_image_close", listener);
        failedTip = (TextView) findViewById("failed_tip");
        title = (TextView) findViewById("title");
        submit = (TextView) findViewById("submit");
        if (showBtn) {
            setClickListener(submit);
            submit.setVisibility(View.VISIBLE);
        }else {
            submit.setVisibility(View.GONE);
        }
        // Runs last because it needs the views found above.
        refreshView();
    }


    public void setListener(SDKDialog.Fail listener) {
        this.listener = listener;
    }

}
