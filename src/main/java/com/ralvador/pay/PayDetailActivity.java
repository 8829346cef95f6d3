/*
 * Shows the current order from PayManager2 and adds one button per pay method at runtime. Tapping
 * a method opens DialogActivity with that method's list index and closes this screen. Back and the
 * cancel link both call cancelPay before closing.
 */
package com.ralvador.pay;

import app.account.PayManager2;
import app.download.ResourceHelper;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.ralvador.pay.manager.outdata.OrderInfo;

import java.util.ArrayList;

/** Shows the order and the pay methods; a tapped method goes on to the pay dialog. */
public class PayDetailActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceHelper.getLayoutId("xiyoupay_activity_pay_detail"));
        // The order must already be set in PayManager2 before this activity starts, because its
        // getters are called right away.
        OrderInfo order = PayManager2.getInstance().getOrderInfo();
        ((TextView) findViewById(ResourceHelper.getViewId("tv_goods_name"))).setText(order.getGoodsName());
        ((TextView) findViewById(ResourceHelper.getViewId("tv_amount"))).setText(
                getString(ResourceHelper.getStringId("xiyoupay_pay_amount"), order.getAmountTotal() / 100.0));
        findViewById(ResourceHelper.getViewId("tv_cancel")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        ViewGroup list = (ViewGroup) findViewById(ResourceHelper.getViewId("ll_pay_methods"));
        ArrayList<PayManager2.PayMethod> methods = PayManager2.getInstance().getPayMethods();
        for (int i = 0; i < methods.size(); i++) {
            // position is copied into a final local so each listener captures its own index. That
            // index must match the order of getPayMethods, which DialogActivity receives it
            // against.
            final int position = i;
            Button button = new Button(this);
            button.setText(methods.get(i).getLabel());
            // The icon goes on the left. getIcon gives a drawable resource id, where 0 means no
            // icon.
            button.setCompoundDrawablesWithIntrinsicBounds(methods.get(i).getIcon(), 0, 0, 0);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogActivity.start(PayDetailActivity.this, position);
                    finish();
                }
            });
            list.addView(button);
        }
    }

    @Override
    public void onBackPressed() {
        PayManager2.getInstance().cancelPay();
        finish();
    }
}
