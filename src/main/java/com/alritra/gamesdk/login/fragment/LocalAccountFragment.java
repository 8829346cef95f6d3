/*
 * Lists locally stored accounts in an AccountListView and logs the position of any tapped row.
 * newInstance takes no arguments, and initView only wires the row listener and calls
 * setDataType(false) on the list.
 */
package com.alritra.gamesdk.login.fragment;

import android.view.View;
import android.widget.TextView;

import com.alritra.gamesdk.activity.fragment.AlriTraFragment;
import com.alritra.gamesdk.login.model.data.LocalLoginDataWrapper;
import com.alritra.gamesdk.login.view.AccountListView;
import com.alritra.gamesdk.util.SDKLog;
import com.alritra.gamesdk.util.SDKToast;

public class LocalAccountFragment extends AlriTraFragment {
    private AccountListView accountListView;

    private TextView tipText;

    public static LocalAccountFragment newInstance() {
        LocalAccountFragment fragment = new LocalAccountFragment();
        return fragment;
    }

    @Override
    public int getContentLayoutId() {
        return getLayoutId("fragment_local_accounts");
    }

    @Override
    protected void initView(View rootView) {
        tipText = (TextView)findViewById("tip_text");
        accountListView = (AccountListView)findViewById("account_list");
        // Row taps only write the position to the debug log, for example "position:[2]" for
        // position 2; no account is selected or passed on.
        accountListView.setOnItemClickListener(new AccountListView.AccountListener() {
            @Override
            public void onItemClick(LocalLoginDataWrapper data, int position) {
                SDKLog.d("position:["+ position +"]");
            }
        });
        accountListView.setDataType(false);
    }

    @Override
    public void onClick(View v) {
        SDKToast.Toast("");
    }

}
