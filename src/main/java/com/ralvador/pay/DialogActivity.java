/*
 * Runs a single payment attempt for the pay method at the index given in the "position" extra. It
 * places the order through PayManager2, and when the order is placed it asks the plugin updater
 * whether a plugin is needed before starting the channel payment. It listens on two PayManager2
 * tasks and on a receiver for "<package>.payentry" broadcasts, which are passed to XiYouPay; all
 * three are released in onDestroy. When the user returns while a payment is still in progress,
 * onResume queues an order query after 500 ms unless the activity pauses or stops first. A pay
 * result, a pay failure or an order failure each finishes the activity.
 */
package com.ralvador.pay;

import app.account.PayManager2;
import app.account.PluginHelper;
import app.download.AppUtils;
import app.download.EventBus2;
import app.download.Logger;
import app.download.ResourceHelper;
import app.pay.OrderTask;
import app.pay.PayQueryTask;
import app.pay.PluginUpdater;
import app.pay.http.model.PayParams;
import app.pay.listener.PayResultListener;
import app.pay.listener.QueryResultListener;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.ralvador.pay.manager.XiYouPay;
import com.ralvador.pay.manager.outdata.PayResult;

import java.util.ArrayList;

public class DialogActivity extends BaseActivity implements PayResultListener, QueryResultListener {

    /**
     * Task from getPayConfig; this activity listens to it from onCreate until onDestroy.
     */
    public OrderTask payPoller;
    /**
     * Task from getOrderTracker; it is reset on pause and on stop, and its listener is removed in
     * onDestroy.
     */
    public PayQueryTask payLoader;

    public View cancelView;
    /**
     * paused and stopped2 are set by the lifecycle and read by the delayed query runnable in
     * onResume, so a query that was posted while the activity was visible is dropped if the
     * activity has since left the screen.
     */
    public boolean paused;
    public boolean stopped2;

    public View pluginView;
    /**
     * Set in onOrderPlaced and used by the plugin view's two buttons, which do nothing while it is
     * null.
     */
    public PluginUpdater orderPlacer;

    /**
     * Payment results sent as a broadcast are passed straight to XiYouPay, which then drives the
     * callbacks below.
     */
    public BroadcastReceiver payResultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.debug("pay result xiyou wx onReceive");
            XiYouPay.getInstance().handlePayIntent(intent);
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(ResourceHelper.getLayoutId("xiyoupay_activity_dialog"));
        cancelView = findViewById(ResourceHelper.getViewId("tv_cancel"));

        IntentFilter filter = new IntentFilter();//创建IntentFilter对象
        filter.addAction(getPackageName() + ".payentry");
        // From Android 13 an export flag can be given; RECEIVER_NOT_EXPORTED limits the receiver
        // to broadcasts from this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(payResultReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(payResultReceiver, filter);
        }
        Logger.debug("pay registerReceiver action=" + getPackageName() + ".payentry");

        // The receiver is registered before this early exit, so onDestroy always has a registered
        // receiver to remove.
        Intent intent = getIntent();
        // -1 is the default when the extra is missing; the activity then finishes without placing
        // an order.
        int position = intent.getIntExtra("position", -1);
        if (position == -1) {
            finish();
            return;
        }

        payPoller = PayManager2.getInstance().getPayConfig();
        payLoader = PayManager2.getInstance().getOrderTracker();
        // Listeners are attached before placeOrder so that callbacks caused by the order reach
        // this activity.
        payPoller.addListener(this);
        payLoader.addListener(this);

        ArrayList<PayManager2.PayMethod> methodList = PayManager2.getInstance().getPayMethods();
        // An index past the end also finishes: with three methods, position 3 fails the size check
        // (3 <= 3).
        if (methodList == null || methodList.size() <= position) {
            finish();
        } else {
            PayManager2.PayMethod method = methodList.get(position);
            // A false return means no order was started, so no callback will arrive to close the
            // activity.
            if (!PayManager2.getInstance().placeOrder(method)) {
                finish();
            }
        }

    }

    @Override
    public void onDestroy() {
        // The receiver is unregistered before super.onDestroy; listener removal follows and is
        // guarded because an early finish in onCreate leaves both tasks null.
        unregisterReceiver(payResultReceiver);
        super.onDestroy();
        if (payPoller != null) {
            payPoller.removeListener(this);
        }

        if (payLoader != null) {
            payLoader.removeListener(this);
        }
    }

    /**
     * Back is ignored, so the activity closes only through the finish calls on each outcome.
     */
    @Override
    public void onBackPressed() {
    }

    public static void start(Activity activity, int position) {
        Intent starter = new Intent(activity, DialogActivity.class);
        starter.putExtra("position", position);
        activity.startActivity(starter);
    };

    @Override
    public void onPause() {
        super.onPause();
        paused = true;
        if (payLoader != null) {
            payLoader.reset();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        stopped2 = false;
        paused = false;
        if (PayManager2.getInstance().isPayInProgress()) {
            // The 500 ms delay lets an onPause or onStop that follows soon after cancel the query
            // through the flags.
            EventBus2.getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (paused || stopped2) {
                        return;
                    }
                    Logger.debug("pay start queryOrder");
                    PayManager2.getInstance().resumeOrder();
                }
            }, 500);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        stopped2 = true;
        if (payLoader != null) {
            payLoader.reset();
        }
    }

    @Override
    public void onOrderPlaced(PayParams payParams) {
        // Once the order exists the cancel view is hidden. The plugin callback shows the plugin
        // view when a plugin is needed. When the check ends, the view is hidden; if continuePay is
        // true and startChannelPay returns true, the activity stays open for the pay result.
        // Otherwise, after reporting a failed plugin install when continuePay is false, it
        // finishes.
        cancelView.setVisibility(View.GONE);
        orderPlacer = PayManager2.getInstance().getPayState();
        orderPlacer.checkUpdate(this, payParams, new PluginHelper.PluginCallback() {
            @Override
            public void onPluginRequired() {
                showPluginFor(DialogActivity.this);
            }

            @Override
            public void onPluginResult(boolean continuePay) {
                hidePluginFor(DialogActivity.this);
                if (continuePay) {
                    if (PayManager2.getInstance().startChannelPay(DialogActivity.this, payParams)) {
                        return;
                    }
                } else {
                    PayManager2.getInstance().notifyPluginInstallFailed();
                }
                finish();
            }
        });
    }

    @Override
    public void onPayResult(PayResult result) {
        finish();
    }

    @Override
    public void onPayFail(int orderState, String orderId) {
        finish();
    }

    @Override
    public void onPlaceOrderFail(int errorCode, String orderId) {
        AppUtils.showToastById(ResourceHelper.getStringId("xiyoupay_pay_placeorder_fail"));
        finish();
    }

    private void hidePluginView() {
        if (pluginView != null) {
            pluginView.setVisibility(View.GONE);
        }
    }

    private void showPluginView() {
        // The view lookup and the button wiring happen only once; later calls just make the view
        // visible again.
        if (pluginView == null) {
            pluginView = findViewById(ResourceHelper.getViewId("ll_plugin"));
            pluginView.findViewById(ResourceHelper.getViewId("tv_plugin_cancel")).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (orderPlacer != null) {
                        orderPlacer.cancel();
                    }
                }
            });
            pluginView.findViewById(ResourceHelper.getViewId("tv_plugin_sure")).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (orderPlacer != null) {
                        orderPlacer.resumeCheck(DialogActivity.this);
                    }
                }
            });
        }
        pluginView.setVisibility(View.VISIBLE);
    }

    /**
     * These static helpers expose private members and state to code outside this class.
     */
    public static PluginUpdater getOrderPlacer(DialogActivity activity) {
        return activity.orderPlacer;
    }

    public static boolean isPaused(DialogActivity activity) {
        return activity.paused;
    }

    public static boolean isStopped(DialogActivity activity) {
        return activity.stopped2;
    }

    public static void hidePluginFor(DialogActivity activity) {
        activity.hidePluginView();
    }

    public static void showPluginFor(DialogActivity activity) {
        activity.showPluginView();
    }
}
