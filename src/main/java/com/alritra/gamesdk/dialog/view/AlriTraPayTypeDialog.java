/*
 * Lists the pay types for a product and reports the one the user taps. The PayData given to the
 * constructor or to setData supplies productInfo, and refreshViewState pushes its name, price and
 * types into the header and the PayTypeGroup. Tapping an item writes that PayType into the shared
 * data object and passes the object to the More listener. When the group reports its footer has
 * gone invisible, resetSize switches to a taller fixed height if the rows and margins no longer
 * fit. refreshLayout changes the width by one pixel on each call.
 */
package com.alritra.gamesdk.dialog.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.alritra.gamesdk.dialog.SDKDialog;
import com.alritra.gamesdk.event.data.PayEventData;
import com.alritra.gamesdk.pay.model.PayType;
import com.alritra.gamesdk.pay.model.ProductInfo;
import com.alritra.gamesdk.util.ResourceUtil;
import com.alritra.gamesdk.util.SDKLog;

import java.util.ArrayList;

public class AlriTraPayTypeDialog extends AlriTraPayDialog {

    private SDKDialog.More listener = null;

    private ProductInfo productInfo = null;

    private PayTypeGroup payTypeList = null;

    private int width = 0;
    private int height = 0;

    /**
     * refreshLayout flips this between 1 and -1, so successive calls set the width to width-1,
     * then width+1, then width-1 again.
     */
    private int px = 1;

    private PayEventData.PayData data;

    private AlriTraPayTypeDialog(Context context) {
        super(context);
    }

    /**
     * Reads data.productInfo at once, so data must not be null.
     */
    public AlriTraPayTypeDialog(Context context, PayEventData.PayData data, int style) {
        super(context, style);
        this.data = data;
        productInfo = data.productInfo;
    }

    private AlriTraPayTypeDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * Does nothing when productInfo is null. Before onSubViewCreated, setPayTypes skips the list
     * because payTypeList is still null.
     */
    private void refreshViewState() {
        if (productInfo != null) {
            setGoodsName(productInfo.prodName);
            setGoodsPrice(productInfo.prodPrice);
            setPayTypes(productInfo.types);
        }
    }

    private void resetSize() {
        // Example: 4 types with an item height of 50 and a margin of 10 give 4*50 + 2*10 = 220.
        // The dialog switches to sdk_pay_type_dialog_height_all only if this exceeds the stored
        // normal height.
        int size = productInfo!=null?productInfo.types.size():0;
        int _height = size * ResourceUtil.getDimens(getContext(), "sdk_dialog_pay_type_list_item_height")
                + 2 * ResourceUtil.getDimens(getContext(), "sdk_pay_type_dialog_group_margin");
        if (_height > height) {
            int newHeight = ResourceUtil.getDimens(getContext(), "sdk_pay_type_dialog_height_all");
            setSize(width, newHeight);
            SDKLog.i("resize:[" + newHeight + "]");
        }
    }

    private void setPayTypes(ArrayList<PayType> payTypes) {
        if (payTypeList != null) {
            payTypeList.setData(payTypes);
        }
    }

    public PayEventData.PayData getData() {
        return data;
    }

    public SDKDialog.More getListener() {
        return listener;
    }

    @Override
    protected View onCreateSubView(LayoutInflater mInflater, RelativeLayout mLayoutDialogSub) {
        View view = mInflater.inflate(getLayoutId("sdk_pay_type_dialog"), mLayoutDialogSub);
        return view;
    }

    @Override
    protected void onSubViewCreated(View v) {
        SDKLog.i("AlriTraPayTypeDialog");
        width = ResourceUtil.getDimens(getContext(), "sdk_pay_dialog_width_normal");
        height = ResourceUtil.getDimens(getContext(), "sdk_pay_dialog_height_normal");
        setSize(width, height);
        bindCloseBtn(this, "sdk_image_close", listener);
        payTypeList = (PayTypeGroup) findViewById("pay_type_list");
        payTypeList.setPayTypeItemClickListener(new PayTypeGroup.PayTypeItemClickListener() {
            @Override
            public void onItemClick(PayType PayType) {
                if (listener != null) {
                    // Changes the shared PayData itself, so the caller sees the chosen type on the
                    // same object it passed in. With no listener the tap is ignored and data is
                    // left unchanged.
                    data.payType = PayType;
                    listener.onButtonClick(AlriTraPayTypeDialog.this,data);
                }
            }
        });
        payTypeList.setOnFooterInvisibleListener(new PayTypeGroup.OnFooterInvisibleListener() {
            public void onInvisible() {
                // The group calls this when its footer becomes invisible, and the needed height is
                // checked again.
                resetSize();
            }
        });
        refreshViewState();
    }

    public void refreshLayout() {
        px = -px;
        SDKLog.i("DOT", String.valueOf(width + px));
        // Uses the stored normal height, not the taller height that resetSize may have applied.
        setSize(width + px, height);
    }

    /**
     * Replaces the data and refreshes at once. Like the constructor, it dereferences data, so it
     * does not accept null.
     */
    public void setData(PayEventData.PayData data) {
        this.data = data;
        this.productInfo = data.productInfo;
        refreshViewState();
    }

    public void setListener(SDKDialog.More listener) {
        this.listener = listener;
    }


}
