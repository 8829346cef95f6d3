/*
 * Builds a fixed-width progress dialog that cannot be cancelled, from an inflated layout whose
 * title comes from a string resource. Its cancel view passes a tap to the caller and then
 * dismisses the dialog. Callers show the Dialog through getDialog(); hide() and show() only toggle
 * the cancel view.
 */
package app.dialog;

import app.download.AppUtils;
import app.download.ResourceHelper;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

public class LoadingDialog {
    public Dialog dialog;

    public View cancelView;

    public LoadingDialog(Activity context, int stringId, final DialogInterface.OnClickListener cancellistener) {
        View layout = LayoutInflater.from(context).inflate(ResourceHelper.getLayoutId("xiyoupay_dialog_loading"), null);
        TextView titleView = layout.findViewById(ResourceHelper.getViewId("tv_title"));
        titleView.setText(stringId);
        dialog = new Dialog(context, ResourceHelper.getStyleId("XiYouPayAppDialgNoBg"));
        dialog.setContentView(layout);
        // The back key and outside taps cannot close it, so the cancel view is the only built-in
        // way out.
        dialog.setCancelable(false);
        cancelView = layout.findViewById(ResourceHelper.getViewId("tv_cancel"));
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (cancellistener != null) {
                    // The listener gets the Dialog itself and a fixed which-value of 0, and it
                    // runs before the dismissal.
                    cancellistener.onClick(dialog, 0);
                }
                dialog.dismiss();
            }
        });

        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            // 330 dp is converted to pixels for the screen density; the height stays as the layout
            // sets it.
            int width = (int) AppUtils.dpToPx(330);
            lp.width = width;
            window.setAttributes(lp);
        }
    }

    public Dialog getDialog() {
        return dialog;
    }

    public void hide() {
        if (dialog != null) {
            cancelView.setVisibility(View.GONE);
        }
    }

    public void show() {
        if (dialog != null) {
            cancelView.setVisibility(View.VISIBLE);
        }
    }

}
