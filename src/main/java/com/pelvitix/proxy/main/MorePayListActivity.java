/*
 * Payment-method picker screen. Callers must first hand it the entries and a click listener
 * through the static setters, because onCreate reads only those statics plus the amount and
 * productName intent extras. initData turns each entry's ptype code into a show flag and an order
 * URL. initView shows a scaled icon button for each set flag and binds clicks. onClick reports the
 * tapped control's tag, code and URL to the listener, then finishes. The hardware back key is
 * swallowed, so the close controls are the way out.
 */
package com.pelvitix.proxy.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.pelvitix.proxy.Utils.ResourceUtils;
import com.pelvitix.proxy.bean.PayListResBean;
import com.pelvitix.proxy.listener.PayListClickListener;
import com.evnelix.proxy.utils.MSLog;

import java.util.List;

public class MorePayListActivity extends Activity implements View.OnClickListener {

    /**
     * Price in fen from the amount extra; 0 when the extra is absent.
     */
    private int amount = 0;
    private String productName = "";
    /**
     * Static so it can be set before the activity exists. It and the listener outlive the activity
     * and keep their last non-null values across launches.
     */
    private static List<PayListResBean.ResBean> listResBeans;
    /**
     * Each flag and URL pair stays at its default unless initData finds an entry with the matching
     * ptype.
     */
    private boolean isShowWeChat = false;
    private String wechatOrderUrl = "";
    private boolean isShowAli = false;
    private String aliOrderUrl = "";
    private boolean isShowChannel = false;
    private String channelOrderUrl = "";
    private boolean isShowWebAli = false;
    private String webAliOrderUrl = "";
    private static PayListClickListener mPayListClickListener;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtils.readLayout(this, "activity_pay_list"));
        MSLog.w( "MorePayListActivity  onCreate");
        // Without both statics, the layout stays up with no data read and no click listeners
        // bound.
        if (mPayListClickListener == null || listResBeans == null){
            return;
        }
        initData(savedInstanceState);
        initView();
    }

    @Override
    public void onClick(View v) {
        // Ids are looked up by name through ResourceUtils on each click. Back and cancel report
        // payListCancel with a null type and URL. Each pay button reports its tag with the same
        // ptype code that initData matched, for example payListWX with 802 and wechatOrderUrl.
        int viewId = v.getId();
        if (viewId == ResourceUtils.readId(this, "payListBack")
                || viewId == ResourceUtils.readId(this, "payListCancel")) {
            // 支付列表关闭按钮点击
            backPayListClick("payListCancel", null, null);
        } else if (viewId == ResourceUtils.readId(this, "payListWX")) {
            // 微信支付点击
            //这里吧支付方式传递回去
            backPayListClick("payListWX", "802", wechatOrderUrl);
        } else if (viewId == ResourceUtils.readId(this, "payListALI")) {
            // 支付宝支付点击
            backPayListClick("payListALI", "801", aliOrderUrl);
        } else if (viewId == ResourceUtils.readId(this, "payListChannel")) {
            // qq/渠道支付点击
            backPayListClick("payListChannel", "833", channelOrderUrl);
        } else if (viewId == ResourceUtils.readId(this, "payListWebALI")) {
            // web支付宝支付
            backPayListClick("payListWebALI", "819", webAliOrderUrl);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.e("KRMS", "onDestroy");
    }

    @Override
    public boolean onKeyDown(int keyCoder, KeyEvent event) {
        // Only the first BACK down event, with repeat count 0, is consumed. Repeats and other keys
        // go to the default handling.
        if (keyCoder == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            /**
             BACK按键拦截：
             付费列表页，存在页面关闭按钮，返回按钮不响应
             */
            return true;
        }
        return super.onKeyDown(keyCoder, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("KRMS", "onActivityResult");
    }

    public static void setPayListData(List<PayListResBean.ResBean> data) {
        // Null is ignored, so a previously stored list stays in place.
        if (data != null) {
            listResBeans = data;
        }
    }

    public static void setOnPayListClick(PayListClickListener listener) {
        // Null is ignored here too, so an earlier listener keeps receiving clicks.
        if (listener != null) {
            mPayListClickListener = listener;
        }
    }

    private void initData(Bundle savedInstanceState) {
        Intent intent = getIntent();
        this.amount = intent.getIntExtra("amount",0);
        // Null when the extra is missing; initView then shows the text null.
        this.productName = getIntent().getStringExtra("productName");
        MSLog.d("MorePayActivity  initData amount:" + amount + " productName:" + productName);
        // Entries are scanned in order, and a later entry with the same ptype overwrites the
        // earlier URL. Unrecognised codes are skipped.
        for (int i = 0; i < listResBeans.size(); i++) {
            PayListResBean.ResBean resBean = listResBeans.get(i);
            String ptype = resBean.getPtype();
            if ("802".equals(ptype)) {
                isShowWeChat = true;
                wechatOrderUrl = resBean.getOrderurl();
            } else if ("801".equals(ptype)) {
                isShowAli = true;
                aliOrderUrl = resBean.getOrderurl();
            } else if ("833".equals(ptype)) {
                isShowChannel = true;
                channelOrderUrl = resBean.getOrderurl();
            } else if ("819".equals(ptype)) {
                isShowWebAli = true;
                webAliOrderUrl = resBean.getOrderurl();
            }
        }
    }

    private void initView() {
        ImageView pay_list_back = findViewById(ResourceUtils.readId(this, "payListBack"));
        ImageView pay_list_cancel = findViewById(ResourceUtils.readId(this, "payListCancel"));
        Button pay_list_wx = findViewById(ResourceUtils.readId(this, "payListWX"));
        Button pay_list_ali = findViewById(ResourceUtils.readId(this, "payListALI"));
        Button pay_list_channel = findViewById(ResourceUtils.readId(this, "payListChannel"));
        Button pay_list_web_ali = findViewById(ResourceUtils.readId(this, "payListWebALI"));
        TextView pay_list_pname = findViewById(ResourceUtils.readId(this, "payListPname"));
        TextView pay_list_amount = findViewById(ResourceUtils.readId(this, "payListAmount"));
        TextView pay_list_tel = findViewById(ResourceUtils.readId(this, "payListTel"));
        TextView pay_list_group = findViewById(ResourceUtils.readId(this, "payListGroup"));

        pay_list_pname.setText(""+productName);
        // Shown in yuan: 600 fen displays as 6.0元.
        pay_list_amount.setText(amount/100.0f+"元");

        pay_list_back.setOnClickListener(this);
        pay_list_cancel.setOnClickListener(this);
        pay_list_wx.setOnClickListener(this);
        pay_list_ali.setOnClickListener(this);
        pay_list_channel.setOnClickListener(this);
        pay_list_web_ali.setOnClickListener(this);

        // Sizes scale with screen width against a 720-pixel base. On a 1080-pixel-wide screen,
        // scaled is 1.5. The icons then become 67 pixels (45 × 1.5 = 67.5, truncated) and the
        // right arrow 37 pixels (25 × 1.5 = 37.5, truncated).
        float scaled = getScaled(this);
        MSLog.e("scaled "+ scaled);
        int drawablePadding = (int) (45 * scaled);
        Drawable right_icon = getResources().getDrawable(ResourceUtils.readDrawable(this, "landalia_kr_pay_righticon"));
        int rightIconValue = (int) (25 * scaled);
        // The same right_icon Drawable instance is shared by every visible button.
        right_icon.setBounds(0, 0, rightIconValue, rightIconValue);

        // Buttons are only made visible here. A button whose flag stays false keeps whatever
        // visibility the layout gives it, but still has its click listener.
        if (isShowWeChat) {
            Drawable drawable = getResources().getDrawable(ResourceUtils.readDrawable(this, "landalia_kr_pay_wechat"));
            drawable.setBounds(0, 0, drawablePadding, drawablePadding);
            pay_list_wx.setCompoundDrawables(drawable, null, right_icon, null);
            pay_list_wx.setVisibility(View.VISIBLE);
        }
        if (isShowAli) {
            Drawable drawable = getResources().getDrawable(ResourceUtils.readDrawable(this, "landalia_kr_pay_alipay"));
            drawable.setBounds(0, 0, drawablePadding, drawablePadding);
            pay_list_ali.setCompoundDrawables(drawable, null, right_icon, null);
            pay_list_ali.setVisibility(View.VISIBLE);
        }
        if (isShowChannel) {
            Drawable drawable = getResources().getDrawable(ResourceUtils.readDrawable(this, "landalia_kr_pay_qq"));
            drawable.setBounds(0, 0, drawablePadding, drawablePadding);
            pay_list_channel.setCompoundDrawables(drawable, null, right_icon, null);
            pay_list_channel.setVisibility(View.VISIBLE);
        }
        if (isShowWebAli) {
            // Web Alipay reuses the Alipay icon.
            Drawable drawable = getResources().getDrawable(ResourceUtils.readDrawable(this, "landalia_kr_pay_alipay"));
            drawable.setBounds(0, 0, drawablePadding, drawablePadding);
            pay_list_web_ali.setCompoundDrawables(drawable, null, right_icon, null);
            pay_list_web_ali.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 关闭当前页面并回调点击事件
     */
    private void backPayListClick(String btnId, String type, String orderUrl) {
        // The listener is told before finish is called, and finish runs even when no listener is
        // set.
        if (mPayListClickListener != null) {
            mPayListClickListener.onPayListClick(btnId, type, orderUrl);
        }
        finishActivity();
    }

    /**
     * 关闭当前页面
     */
    private void finishActivity() {
        finish();
    }

    public float getScaled(Context context) {
        // Ratio of screen width in pixels to 720: a 720-pixel width gives 1.0, and 1440 gives 2.0.
        return (float) context.getResources().getDisplayMetrics().widthPixels / 720.0f;
    }
}
