/*
 * Shows a one-key mobile-binding screen for a locally stored login record. The record goes from
 * newInstance through the fragment arguments into initView, which shows its id in the tip. A tap
 * on the bind button hands the same record to LoginManager.oneKeyBindMobile.
 */
package com.alritra.gamesdk.login.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alritra.gamesdk.activity.fragment.AlriTraFragment;
import com.alritra.gamesdk.login.LoginManager;
import com.alritra.gamesdk.login.model.data.LocalLoginDataWrapper;

import io.realm.Realm;

public class BindMobileFragment extends AlriTraFragment {
    private Button oneKeyBind;

    private TextView tipText;

    private static final String LOCAL_LOGIN_DATA = "local_login_data";

    private Realm realm = null;

    private LocalLoginDataWrapper data = null;

    public static BindMobileFragment newInstance(LocalLoginDataWrapper data) {
        BindMobileFragment fragment = new BindMobileFragment();
        // With null data no arguments Bundle is set, so initView leaves data null and the tip text
        // keeps its layout default.
        if (data != null) {
            Bundle bundle = new Bundle();
            bundle.putSerializable(LOCAL_LOGIN_DATA, data);
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    @Override
    public int getContentLayoutId() {
        return getLayoutId("fragment_one_key_bind");
    }

    @Override
    protected void initView(View rootView) {
        if (getArguments() != null && getArguments().containsKey(LOCAL_LOGIN_DATA)) {
            data = (LocalLoginDataWrapper)getArguments().getSerializable(LOCAL_LOGIN_DATA);
        }
        oneKeyBind = (Button)findViewById("one_key_bind");
        tipText = (TextView)findViewById("tip_text");
        // An empty id is skipped so the tip never ends on a bare prefix; otherwise the localized
        // prefix is joined directly with the id.
        if (data != null && !TextUtils.isEmpty(data.getId())) {
            tipText.setText(getString("sdk_login_tips_02") + data.getId());
        }
        setOnClickListener(oneKeyBind);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == getId("one_key_bind")) {
            // data is still null here when the fragment was built without a record, and it is
            // passed on as is.
            LoginManager.getInstance().oneKeyBindMobile(getActivity(), data);
        }
    }

    @Override
    public void onStop() {
        // Closes the Realm only when one is held and still open, before the base onStop runs.
        if (realm != null && !realm.isClosed()) {
            realm.close();
        }
        super.onStop();
    }
}
