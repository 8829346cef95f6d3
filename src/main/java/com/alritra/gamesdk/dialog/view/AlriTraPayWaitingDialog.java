/*
 * Shows a waiting-for-payment dialog with a title, a tip and the product's name and price. The
 * constructor stores the product and the texts. After the sdk_pay_waiting_dialog layout is
 * inflated into the sub area, onSubViewCreated sizes the dialog, finds the tip and title views and
 * calls refreshView to fill them. refreshView uses resource strings where the given text is null
 * or empty. The dialog has no action button; the Base listener goes only to the close button.
 */
package com.alritra.gamesdk.dialog.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alritra.gamesdk.dialog.SDKDialog;
import com.alritra.gamesdk.pay.model.ProductInfo;
import com.alritra.gamesdk.util.ResourceUtil;
import com.alritra.gamesdk.util.SDKLog;

public class AlriTraPayWaitingDialog extends AlriTraPayDialog {

    private TextView tip = null;
    private TextView title = null;

    private SDKDialog.Base listener = null;

    private  int width = 0;
    private int height = 0;
    private ProductInfo productInfo;
    private String titleText;
    private String contentText;

    /**
     * The public constructor takes an Activity, while the private ones accept any Context.
     */
    public AlriTraPayWaitingDialog(Activity activity, ProductInfo productInfo,String title,String contentText,int style) {
        super(activity,style);
        this.productInfo = productInfo;
        this.titleText = title;
        this.contentText = contentText;
    }

    private AlriTraPayWaitingDialog(Context context) {
        super(context);
    }

    private AlriTraPayWaitingDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }
    
    /**
     * Example: a contentText of null or "" shows sdk_pay_waiting_tip0, while "Please wait" is
     * shown as is. The title follows the same rule with sdk_pay_waiting_title.
     */
    private void refreshView() {
        if (productInfo != null) {
            setGoodsName(productInfo.prodName);
            setGoodsPrice(productInfo.prodPrice);
        }
        if (tip != null) {
            tip.setText(!TextUtils.isEmpty(contentText)?contentText:ResourceUtil.getString(
                    getContext(), "sdk_pay_waiting_tip0"));
        }
        if (title != null) {
            title.setText(!TextUtils.isEmpty(titleText)?titleText:ResourceUtil.getString(
                    getContext(), "sdk_pay_waiting_title"));
        }
    }

    public SDKDialog.Base getListener() {
        return listener;
    }

    @Override
    protected View onCreateSubView(LayoutInflater mInflater, RelativeLayout mLayoutDialogSub) {
        View view = mInflater.inflate(getLayoutId("sdk_pay_waiting_dialog"), mLayoutDialogSub);
        return view;
    }

    @Override
    protected void onSubViewCreated(View v) {
        SDKLog.i("AlriTraPayWaitingDialog");
        width = ResourceUtil.getDimens(getContext(), "sdk_pay_dialog_width_normal");
        height = ResourceUtil.getDimens(getContext(), "sdk_pay_dialog_height_normal");
        setSize(width, height);
        // The close button receives the value the listener field holds at this point.
        bindCloseBtn(this, "sdk_image_close", listener);
        tip = (TextView) findViewById("tip");
        title = (TextView) findViewById("title");
        // Runs after the lookups above so that tip and title are set.
        refreshView();
    }
    
    public void setListener(SDKDialog.Base listener) {
        this.listener = listener;
    }

}
