/*
 * Signed-in account screen that offers logout and a password change. A local login record passed
 * to newInstance is read in onCreate and fills the tip with the formatted phone and the id. The
 * logout link calls SDKAPI logout and finishes the host activity. The change-password link opens
 * the reset screen and passes the phone as the account when one is known.
 */
package com.alritra.gamesdk.login.fragment;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.TextView;

import com.alritra.gamesdk.activity.fragment.AlriTraFragment;
import com.alritra.gamesdk.api.SDKAPI;
import com.alritra.gamesdk.event.data.ViewEventData;
import com.alritra.gamesdk.login.activity.AlriTraResetPwdAct;
import com.alritra.gamesdk.login.model.data.LocalLoginDataWrapper;
import com.alritra.gamesdk.util.Util;

public class LogoutFragment extends AlriTraFragment {

    private static final String LOGIN_DATA_MODEL = "login_data_model";
    private LocalLoginDataWrapper data;

    private TextView tipText;
    private TextView tipTextSub;


    /**
     * 退出登录
     */
    private TextView logout;
    /***
     * 跳转到修改密码
     */
    private TextView changePassword;

    private void drawUnderLine(TextView tv, String str) {
        SpannableString spannableString = new SpannableString(str);
        spannableString.setSpan(new UnderlineSpan(), 0, spannableString.length(), 0);
        tv.setText(spannableString);
    }

    public static LogoutFragment newInstance(LocalLoginDataWrapper data) {
        LogoutFragment fragment = new LogoutFragment();
        if (data != null) {
            Bundle bundle = new Bundle();
            bundle.putSerializable(LOGIN_DATA_MODEL, data);
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Bundle arg = getArguments();
        if (arg != null && arg.containsKey(LOGIN_DATA_MODEL)) {
            this.data = (LocalLoginDataWrapper)arg.getSerializable(LOGIN_DATA_MODEL);
        }
    }

    @Override
    public int getContentLayoutId() {
        return getLayoutId("fragment_logout");
    }

    @Override
    protected void initView(View rootView) {

        tipText = (TextView) findViewById("tip_text");
        tipTextSub = (TextView) findViewById("tip_text_sub");
        logout = (TextView) findViewById("logout");
        changePassword = (TextView) findViewById("change_password");
        if (data!= null){
            // The format string takes two arguments in this order: the phone after
            // Util.formatPhoneNumber, then the id.
            tipText.setText(String.format(getString("sdk_logout_tip01"),Util.formatPhoneNumber(data.getPhone()),data.getId()));
        }
        setOnClickListener(logout);
        setOnClickListener(changePassword);
        // Only the logout link is underlined; the change-password link keeps the styling from its
        // layout.
        drawUnderLine(logout, getString("sdk_logout"));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == getId("logout")) {
            SDKAPI.getIns().logout();
            // The activity is finished right after the logout call, so this screen does not stay
            // open.
            getActivity().finish();
        } else if (v.getId() == getId("change_password")) {
            // model stays null when there is no record or its phone is empty, and null is then
            // passed to AlriTraResetPwdAct.start as is.
            ViewEventData.LoginClick model = null;
            if (data!= null && !TextUtils.isEmpty(data.getPhone())){
                model = new ViewEventData.LoginClick();
                model.account = data.getPhone();
            }
            AlriTraResetPwdAct.start(getActivity(),model);
        }
    }
}
