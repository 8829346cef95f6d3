/*
 * Base for the pay activities. It tracks whether the activity is stopped and wraps showing and
 * dismissing dialogs so they are skipped while the activity is finishing. A show is also skipped
 * while stopped, and a dismissal requested while stopped is parked in pendingDialog until the next
 * onStart.
 */
package com.ralvador.pay;

import android.app.Activity;
import android.app.Dialog;

public class BaseActivity extends Activity {
    public boolean stopped;
    public Dialog pendingDialog;

    public void presentDialog(Dialog dialog) {
        // A show happens only for a dialog that is not already visible, on an activity that is
        // neither finishing nor stopped; any exception from show is printed and swallowed.
        if (dialog != null && !dialog.isShowing() && !this.isFinishing() && !this.stopped) {
            try {
                dialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void closeDialog(Dialog dialog) {
        // Unlike presentDialog, this does not check stopped; replaceDialog covers that case.
        if (dialog != null && dialog.isShowing() && !this.isFinishing()) {
            try {
                dialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // While stopped, the dialog is kept and dismissed on the next onStart
    public void replaceDialog(Dialog newDialog) {
        if (this.stopped) {
            this.pendingDialog = newDialog;
        } else {
            closeDialog(newDialog);
        }
    }

    @Override
    public void onDestroy() {
        pendingDialog = null;
        super.onDestroy();
    }

    @Override
    public void onStop() {
        super.onStop();
        stopped = true;
    }

    @Override
    public void onResume() {
        // The flag is cleared before super so that subclasses reacting in onResume already see the
        // activity as active.
        stopped = false;
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStart() {
        stopped = false;
        super.onStart();
        // pendingDialog is not cleared after it is dismissed, so a later onStart passes it to
        // closeDialog again, which does nothing unless the dialog is showing.
        if (pendingDialog != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    closeDialog(pendingDialog);
                }
            });
        }
    }
}
