/*
 * Entry screen listing the ways to log in: up to three login buttons, an optional danji button, a
 * local-accounts link, a version label and a protocol checkbox. init finds the views and sets up
 * the common parts. It then hands the three buttons, in order, to PreLoginPresenter.initLoginWays,
 * which shows or hides them through showLoginWay, hideLoginWay, updateWays or showForceLoginStyle.
 * Clicks are routed by view id to the presenter, which can read isProtocolChecked. Back presses
 * are swallowed, so the screen leaves only through the presenter's flows.
 */
package com.alritra.gamesdk.login.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alritra.gamecenter.android.thirdSDK.manager.ThirdSDKManager;
import com.alritra.gamesdk.activity.AlriTraBaseActivity;
import com.alritra.gamesdk.dialog.DialogFactory;
import com.alritra.gamesdk.dialog.SDKDialog;
import com.alritra.gamesdk.login.activity.presenter.PreLoginPresenter;
import com.alritra.gamesdk.login.model.data.LoginConfig;
import com.alritra.gamesdk.util.ResourceUtil;
import com.alritra.gamesdk.util.SDKLog;
import com.alritra.gamesdk.util.AlriTraUtil;

import java.util.ArrayList;

public class AlriTraPreLoginAct extends AlriTraBaseActivity {

    private TextView login_btn_0 = null;//登陆按钮
    private TextView login_btn_1 = null;//登陆按钮
    private TextView login_btn_2 = null;//登陆按钮
    private TextView login_tips = null;//登陆提示文字
    private View separator = null;//分隔符
    private ImageView danji = null;//单机游戏
    private TextView localAccounts = null;//本地帐号
    private CheckBox check = null;//协议多选框
    private LinearLayout checkContainer = null;//协议
    private TextView protocol = null;// 用户协议
    private TextView version = null;//版本
    private PreLoginPresenter presenter = null;

    public static void start(Context context){
        SDKLog.i("show login ways");
        Intent intent = new Intent(context,AlriTraPreLoginAct.class);
        context.startActivity(intent);
    }


    @Override
    protected void freeComponent() {
        presenter.free();
        presenter = null;
    }

    @Override
    public int getContentLayoutId() {
       return getLayoutId("activity_pre_login");
    }


    @Override
    protected void init(Bundle savedInstanceState) {
        findViews();
        initCommonViews();

        // Index 0, 1 and 2 of this list are login_btn_0, login_btn_1 and login_btn_2. updateWays
        // restyles login_btn_1 as the second slot.
        ArrayList<TextView> va = new ArrayList<TextView>();
        va.add(login_btn_0);
        va.add(login_btn_1);
        va.add(login_btn_2);

        presenter.initLoginWays(va);
    }

    private void findViews(){
        SDKLog.i("find views");
        localAccounts = (TextView) findViewById("local_accounts");
        danji = (ImageView) findViewById("danji");
        login_tips = (TextView) findViewById("login_tips");
        login_btn_0 = (TextView) findViewById("login_btn_0");
        login_btn_1 = (TextView) findViewById("login_btn_1");
        login_btn_2 = (TextView) findViewById("login_btn_2");
        separator = findViewById("separator");
        version = (TextView) findViewById("version");
        check = (CheckBox) findViewById("check");
        checkContainer = (LinearLayout) findViewById("check_ll");
        protocol = (TextView) findViewById("protocol");
    }

    /**
     * Forced mode shows a single button. Its label comes from ThirdSDKManager for loginType, and
     * its tag is loginType so that onClick passes that type to onWayClick. The other two buttons
     * and the separator are hidden.
     */
    public void showForceLoginStyle(String loginType){
        SDKLog.i("show force login ways");
        login_btn_0.setVisibility(View.VISIBLE);
        String tag = ThirdSDKManager.getIns().getSDKLabel(loginType);
        login_btn_0.setText(tag);
        login_btn_0.setTag(loginType);
        bindViewClick(login_btn_0);
        login_btn_1.setVisibility(View.GONE);
        login_btn_2.setVisibility(View.GONE);
        separator.setVisibility(View.GONE);
    }

    /**
     * The click is bound only when the link is shown, so onClick's local_accounts branch depends
     * on this call.
     */
    public void showLocalAccounts(){
        SDKLog.i("show local accounts");
        localAccounts.setVisibility(View.VISIBLE);
        bindViewClick(localAccounts);
    }

    public void hideLocalAccounts(){
        SDKLog.i("hide local accounts");
        localAccounts.setVisibility(View.GONE);
    }

    /**
     * 初始化界面上公共的View
     */
    public void initCommonViews(){
        SDKLog.i("init common views");
        // The version from AlriTraUtil.getVersion(this) fills the placeholder in the localized
        // label format.
        version.setText(String.format(getString("sdk_pre_login_version_label"), AlriTraUtil.getVersion(this)));

        // The box starts checked and cannot be clicked itself; taps on its container toggle it in
        // onClick instead.
        check.setChecked(true);
        check.setClickable(false);

        bindViewClick(checkContainer);
        bindViewClick(protocol);
        String protocolText = getString("sdk_pre_login_protocol");
        SpannableString sp = new SpannableString(protocolText);
        // Underlines from the second character up to, but not including, the last one. For an
        // 8-character text that is indexes 1 to 6. A text shorter than 2 characters makes the end
        // fall before the start, and setSpan throws IndexOutOfBoundsException.
        sp.setSpan(new UnderlineSpan(), 1, sp.length() - 1, 0);
        protocol.setText(sp);

    }

    public void showTips(String tip){
        SDKLog.i("show login tip");
        login_tips.setText(tip);
        login_tips.setVisibility(View.VISIBLE);
    }


    public void hideTips(){
        SDKLog.i("hide login tips");
        login_tips.setVisibility(View.GONE);
    }

    /**
     * The danji click is bound only when single login is enabled, so when hidden it never reaches
     * onSingleLogin.
     */
    public void initSingleLoginBtn(boolean single){
        SDKLog.i("single login enable:" + single);
        if (single){
            bindViewClick(danji);
            danji.setVisibility(View.VISIBLE);
        }else{
            danji.setVisibility(View.GONE);
        }
    }

    /**
     * Only the size of v is used. With 0 to 2 ways the separator is hidden and login_btn_1 gets
     * the large background, so 2 ways gives the large style. With 3 or more, the separator shows
     * and login_btn_1 gets the normal background.
     */
    public void updateWays(ArrayList<LoginConfig.SdkInfo> v){
        SDKLog.i("update login ways at last");
        if (v.size() <= 2){
            separator.setVisibility(View.GONE);
            login_btn_1.setBackgroundResource(ResourceUtil.getDrawableId(this, "sdk_login_guest_large_selector"));
        }else{
            login_btn_1.setBackgroundResource(ResourceUtil.getDrawableId(this, "sdk_login_guest_selector"));
            separator.setVisibility(View.VISIBLE);
        }
    }

    public void hideLoginWay(TextView wayView){
        SDKLog.i("hide login ways:" + wayView.getId());
        wayView.setVisibility(View.GONE);
    }

    /**
     * The label comes from the presenter; this method does not bind the button's click or set its
     * tag.
     */
    public void showLoginWay(TextView wayView, LoginConfig.SdkInfo wayInfo){
        String label = presenter.getWayLabel(wayInfo);
        SDKLog.i("show login ways:" + label);
        wayView.setText(label);
        wayView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The container toggles the checkbox because the box itself was made unclickable in
        // initCommonViews.
        if (v.getId() == getId("check_ll")){
            check.setChecked(!check.isChecked());
        }else if (v.getId() == getId("danji")) {
            presenter.onSingleLogin();
        }else if (v.getId() == getId("protocol")){
            // Closing the protocol dialog checks the box again, so viewing the protocol restores
            // agreement even if the user had unchecked it.
            DialogFactory.createProtocolDialog(AlriTraPreLoginAct.this, getString("protocol_url"), new SDKDialog.Base() {
                @Override
                public void onClose() {
                    check.setChecked(true);
                }
            });
        }else if (v.getId() == getId("local_accounts")){
            presenter.onlocalClick();
        }else if (v.getId() == getId("login_btn_0")){
            // All three buttons pass their tag cast to String, so a button with no tag passes null
            // to onWayClick.
            presenter.onWayClick((String) v.getTag());
        }else if (v.getId() == getId("login_btn_1")){
            presenter.onWayClick((String) v.getTag());
        }else  if (v.getId() == getId("login_btn_2")){
            presenter.onWayClick((String) v.getTag());
        }
    }

    public boolean isProtocolChecked() {
        return check.isChecked();
    }

    @Override
    public void onBackPressed() {
        // The empty body makes Back do nothing on this screen.
        return;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Called when Activity is about to be destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void setupComponent() {
        presenter = new PreLoginPresenter(this);
    }
}
