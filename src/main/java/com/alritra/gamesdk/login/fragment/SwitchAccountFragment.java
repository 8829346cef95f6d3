/*
 * Shows the locally stored accounts and acts on the one tapped. onCreate reads isLogin from the
 * arguments. initView uses it to show or hide an underlined logout link, and onResume passes it to
 * the list. A tapped account with a phone that matches the current uid opens password reset with
 * that phone filled in. Other accounts with a phone log in by token or by mobile login, and
 * accounts without a phone open the bind screen.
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
import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.event.data.ViewEventData;
import com.alritra.gamesdk.login.LocalDataManager;
import com.alritra.gamesdk.login.LoginManager;
import com.alritra.gamesdk.login.activity.AlriTraResetPwdAct;
import com.alritra.gamesdk.login.model.data.LocalLoginDataWrapper;
import com.alritra.gamesdk.login.view.AccountListView;

import java.util.ArrayList;

public class SwitchAccountFragment extends AlriTraFragment {

    private static final String KEY_IS_LOGIN = "is_login";
    private static final String LOGIN_DATA_MODEL = "login_data_model";

    private boolean isLogin = false;
    private ArrayList<LocalLoginDataWrapper> data;

    private AccountListView accountList;
    private TextView logout;

    // draw underline
    private void drawUnderLine(TextView textView, String text) {
        SpannableString underlineText = new SpannableString(text);
        underlineText.setSpan(new UnderlineSpan(), 0, underlineText.length(), 0);
        textView.setText(underlineText);
    }

    public static SwitchAccountFragment newInstance(boolean isLogin) {
        SwitchAccountFragment fragment = new SwitchAccountFragment();
        Bundle arg = new Bundle();
        arg.putBoolean(KEY_IS_LOGIN, isLogin);
        fragment.setArguments(arg);
        return fragment;
    }

    /**
     * Only the account is set, so the reset screen receives the phone and nothing else.
     */
    private void resetPassword(LocalLoginDataWrapper wrapper) {
        ViewEventData.LoginClick param = new ViewEventData.LoginClick();
        param.account = wrapper.getPhone();
        AlriTraResetPwdAct.start(getActivity(), param);
    }

    private void tryLogin(LocalLoginDataWrapper wrapper) {
        // Uses a saved token when there is one; otherwise opens mobile login for this account.
        if (!TextUtils.isEmpty(wrapper.getToken())) {
            LoginManager.getInstance().loginByToken(getActivity(), wrapper.getToken());
        } else {
            LoginManager.getInstance().showMobileLogin(wrapper);
        }
    }


    @Override
    public int getContentLayoutId() {
        return getLayoutId("fragment_switch_accounts");
    }

    @Override
    protected void initView(View fragmentView) {
        accountList = (AccountListView) findViewById("account_list");
        logout = (TextView) findViewById("logout");

        // Logout is visible and clickable only when isLogin is true.
        if (isLogin) {
            String text = getString("sdk_logout");
            drawUnderLine(logout, text);
            setOnClickListener(logout);
            logout.setVisibility(View.VISIBLE);
        } else {
            logout.setVisibility(View.GONE);
        }

        accountList.setOnItemClickListener(new AccountListView.AccountListener() {
            @Override
            public void onItemClick(LocalLoginDataWrapper wrapper, int pos) {
                // Chooses among reset, login and bind, as described above.
                if (!TextUtils.isEmpty(wrapper.getPhone())) {
                    if (wrapper.getId().equals(SDKWrapper.getInstance().getUid())) {
                        resetPassword(wrapper);
                    } else {
                        tryLogin(wrapper);
                    }
                } else {
                    LoginManager.getInstance().showBindActivity(true, wrapper.getId());
                }
            }
        });

        data = LocalDataManager.getIns().getLocalList();
        if (data != null) {
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == getId("logout")) {
            // Logs out through the SDK, then closes the hosting activity.
            SDKAPI.getIns().logout();
            getActivity().finish();
        } 
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null && bundle.containsKey(KEY_IS_LOGIN)) {
            isLogin = bundle.getBoolean(KEY_IS_LOGIN);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The list is null until initView has run.
        if (accountList != null) {
            accountList.setDataType(isLogin);
        }
    }
}
