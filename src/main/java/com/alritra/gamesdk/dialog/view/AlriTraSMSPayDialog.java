/*
 * Collects a phone number and an SMS code to pay for a product by SMS, and reports the user's
 * choices to the SMS listener. onSubViewCreated sizes the dialog, then calls findView, which wires
 * up the code button, two text watchers and the click targets. It then calls refreshView, which
 * shows the product name, the order total and the another-way link. The text watchers keep
 * phoneNumber and smsCode current, and both the code button's condition and the submit check read
 * these fields. The listener receives 0 for another way, 1 for a valid submit, and the code
 * button's status through onGetCode.
 */
package com.alritra.gamesdk.dialog.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alritra.gamesdk.dialog.SDKDialog;
import com.alritra.gamesdk.event.data.PayEventData;
import com.alritra.gamesdk.login.view.CodeButton;
import com.alritra.gamesdk.pay.model.OrderInfo;
import com.alritra.gamesdk.pay.model.ProductInfo;
import com.alritra.gamesdk.util.ResourceUtil;
import com.alritra.gamesdk.util.SDKLog;
import com.alritra.gamesdk.util.SDKToast;
import com.alritra.gamesdk.util.SDKValid;

public class AlriTraSMSPayDialog extends AlriTraPayDialog implements CodeButton.CodeListener{

    private SDKDialog.SMS listener = null;

    /**
     * to send sms verify code to obtain
     */
    private CodeButton codeButton = null;

    private int width = 0;
    private int height = 0;

    private EditText codeEdit = null;
    private TextView anotherWay = null;
    private TextView submit = null;
    private EditText phone = null;

    /**
     * All three come from the constructor's PayData. The price shown is the order's chargeTotal,
     * not the product price.
     */
    private PayEventData.PayData payData = null;

    private ProductInfo productInfo = null;
    private OrderInfo orderInfo = null;

    /**
     * Trimmed copies of the two edit texts, kept by the text watchers; null until the user first
     * types.
     */
    private String phoneNumber = null;
    private String smsCode = null;


    private AlriTraSMSPayDialog(Context context) {
        super(context);
    }

    /**
     * Dereferences payData at once, so it must not be null.
     */
    public AlriTraSMSPayDialog(Context context,PayEventData.PayData payData,int style) {
        super(context,style);
        this.payData = payData;
        this.productInfo = payData.productInfo;
        this.orderInfo = payData.orderInfo;
    }

    private AlriTraSMSPayDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    private void findView() {
        bindCloseBtn(this,"sdk_image_close",listener);
        codeButton = (CodeButton)findViewById("get_sms_code");
        codeEdit = (EditText)findViewById("sms_code");
        anotherWay = (TextView)findViewById("another_way");
        submit = (TextView)findViewById("submit");
        phone = (EditText)findViewById("phone");

        // Neither input field starts out focused.
        codeEdit.clearFocus();
        phone.clearFocus();

        codeButton.setListener(this);

        // Returns validatePhone(true), so an invalid number also shows a toast whenever the code
        // button asks.
        codeButton.setConditioner(new CodeButton.Conditioner() {
            @Override
            public boolean condition() {
                return validatePhone(true);
            }
        });

        phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimmed so that leading or trailing spaces do not fail phone validation.
                phoneNumber = s.toString().trim();
            }
        });

        codeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                smsCode = s.toString().trim();
            }
        });

        setClickListener(submit);
        setClickListener(anotherWay);
    }

    private void refreshView() {
        if (productInfo != null) {
            setGoodsName(productInfo.prodName);
        }
        if (orderInfo != null) {
            setGoodsPrice(orderInfo.chargeTotal);
            // Only checked when orderInfo is present. A list of size 0 leaves the link's
            // visibility as laid out.
            if (productInfo != null && productInfo.types != null) {
                if (payData.productInfo.types.size() > 1) {
                    anotherWay.setVisibility(View.VISIBLE);
                }else if(payData.productInfo.types.size() == 1) {
                    anotherWay.setVisibility(View.GONE);
                }
            }


        }
    }

    /**
     * showTip is false on submit, which shows its own combined message instead.
     */
    private boolean validatePhone(boolean showTip) {
        boolean isPhone = SDKValid.validatePho(phoneNumber);
        if (!isPhone && showTip) {
            SDKToast.Toast("请输入正确的手机号");
        }
        return isPhone;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getSmsCode() {
        return smsCode;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        // 0 means another way, and 1 means a submit with a non-empty code and a valid phone
        // number. The dialog stays open in both cases.
        if (id == getId("another_way")) {
            if (listener != null) {
                listener.onButtonClick(this,0);
            }
        }else if(id == getId("submit")) {
            // The code is checked only for emptiness; its content is left to the listener.
            if (!TextUtils.isEmpty(smsCode) && validatePhone(false)) {
                if (listener != null) {
                    listener.onButtonClick(this,1);
                }
            } else {
                SDKToast.Toast("请输入手机号和验证码");
            }
        }
    }

    @Override
    protected View onCreateSubView(LayoutInflater mInflater, RelativeLayout mLayoutDialogSub) {
        View v = mInflater.inflate(getLayoutId("sdk_sms_pay_dialog"),mLayoutDialogSub);
        return v;
    }

    @Override
    public void onGetCode(int status) {
        if (listener != null) {
            listener.onGetCode(this,status);
        }
    }

    @Override
    protected void onSubViewCreated(View v) {
        SDKLog.i("AlriTraSMSPayDialog");
        width = ResourceUtil.getDimens(getContext(), "sdk_pay_dialog_width_normal");
        // Uses the sdk_pay_dialog_height_card dimension rather than the normal height.
        height = ResourceUtil.getDimens(getContext(), "sdk_pay_dialog_height_card");
        setSize(width, height);
        // findView must come first, because refreshView uses anotherWay.
        findView();
        refreshView();
    }

    /**
     * Ignored for an empty code or before the views exist. Setting the text fires the watcher, so
     * smsCode is updated too.
     */
    public void setCode(String code) {
        if (!TextUtils.isEmpty(code) && codeEdit != null) {
            codeEdit.setText(code);
        }
    }

    public void setListener(SDKDialog.SMS listener) {
        this.listener = listener;
    }
}
