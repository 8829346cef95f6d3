/*
 * Shows a code image, fetched for a given phone value, beside an input field. Tapping the image
 * fetches a new one, and submitting passes the typed text to a registered listener and closes the
 * dialog. The phone value is kept so that refreshes reuse it. The first image request starts while
 * the dialog is built, before the caller shows it.
 */
package app.dialog;

import app.account.AccountManager;
import app.download.AppUtils;
import app.download.ResourceHelper;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;

public class VerifyCodeDialog implements View.OnClickListener {

    public Dialog dialog;
    public String phone;

    public ImageView codeImage;
    public EditText codeInput;

    public OnCodeEnteredListener callback;


    public VerifyCodeDialog(Activity context, String phone) {
        View layout = LayoutInflater.from(context).inflate(ResourceHelper.getLayoutId("xiyoupay_dialog_verifycode"), null);
        codeImage = (ImageView) layout.findViewById(ResourceHelper.getViewId("iv_verify_code"));
        codeInput = (EditText) layout.findViewById(ResourceHelper.getViewId("et_verify_code"));

        dialog = new Dialog(context, ResourceHelper.getStyleId("XiYouPayAppDialgNoBg"));
        dialog.setContentView(layout);

        loadCode(phone);
        codeImage.setOnClickListener(this);
        layout.findViewById(ResourceHelper.getViewId("btn_submit")).setOnClickListener(this);


        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(null); //消除边框
            WindowManager.LayoutParams lp = window.getAttributes();
            int width = (int) AppUtils.dpToPx(330);
            lp.width = width;
            window.setAttributes(lp);
        }
    }

    public Dialog getDialog() {
        return dialog;
    }

    public void setCallback(OnCodeEnteredListener callback) {
        this.callback = callback;
    }

    /**
     * Stores the phone value before loading, so later taps on the image refresh the code for this
     * same value.
     */
    public void loadCode(String phone) {
        this.phone = phone;
        AccountManager.getInstance().loadImage(this.phone, codeImage);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // A tap on the image requests a fresh code image for the phone value stored by the last
        // loadCode call.
        if (id == ResourceHelper.getViewId("iv_verify_code")) {
            AccountManager.getInstance().loadImage(phone, codeImage);
        } else if (id == ResourceHelper.getViewId("btn_submit")) {
            if (callback != null) {
                // Appending an empty string turns the Editable into a String, so an empty field
                // yields an empty code, not null.
                callback.onCodeEntered(codeInput.getText() + "");
            }
            // The dialog closes after a submit even when no listener has been set.
            dialog.dismiss();
        }
    }

    public static interface OnCodeEnteredListener {
        void onCodeEntered(String code);
    }
}
