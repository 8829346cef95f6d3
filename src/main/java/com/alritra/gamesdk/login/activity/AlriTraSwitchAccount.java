/*
 * Account chooser screen: an AccountListView shows stored logins, and each item tap goes to a
 * SwitchAccountPresenter, which also handles the logout click and is told of every onResume.
 * initTitleBar and refreshList take a switch flag that picks the title and the list's data type,
 * and showLogout and hideLogout toggle the logout link.
 */
package com.alritra.gamesdk.login.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alritra.gamesdk.activity.AlriTraBaseActivity;
import com.alritra.gamesdk.login.activity.presenter.SwitchAccountPresenter;
import com.alritra.gamesdk.login.model.data.LocalLoginDataWrapper;
import com.alritra.gamesdk.login.view.AccountListView;

/**
 * Account chooser screen. Starting AlriTraPwdLoginAct from here hides its register link.
 */
public class AlriTraSwitchAccount extends AlriTraBaseActivity {

    public static void start(Context cxt) {
        Intent i = new Intent(cxt, AlriTraSwitchAccount.class);
        cxt.startActivity(i);
    }

    private AccountListView account_list = null;
    private TextView logout = null;

    @Override
    protected void setupComponent() {
        presenter = new SwitchAccountPresenter(this);
    }

    @Override
    protected void freeComponent() {
        presenter.free();
        presenter = null;
    }

    @Override
    public int getContentLayoutId() {
        return getLayoutId("activity_switch");
    }


    public void showLogout() {
        drawUnderLine(logout, getString("sdk_logout"));
        // Underlines the link text and binds its click before making it visible.
        bindViewClick(logout);
        logout.setVisibility(View.VISIBLE);
    }

    public void hideLogout() {
        logout.setVisibility(View.GONE);
    }

    /**
     * Created in setupComponent and cleared in freeComponent; init, onClick and onResume all use
     * it.
     */
    private SwitchAccountPresenter presenter = null;

    @Override
    protected void init(Bundle savedInstanceState) {
        account_list = (AccountListView) findViewById("account_list");
        logout = (TextView) findViewById("logout");
        bindViewClick(logout);
        account_list.setOnItemClickListener(new AccountListView.AccountListener() {
            @Override
            public void onItemClick(LocalLoginDataWrapper local, int position) {
                presenter.onAccountItemClick(local);
            }
        });
        // The presenter is asked to fill the views only after the list listener and logout click
        // are set.
        presenter.initViews();
    }

    public void initTitleBar(boolean isSwitch) {
        if (isSwitch) {
            setTitleText(getString("sdk_title_switch"));
        } else {
            setTitleText(getString("sdk_title_login"));
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == getId("logout")) {
            presenter.onLogoutClick();
        }
    }

    /**
     * The null check skips the update when called before init has found the list.
     */
    public void refreshList(boolean isSwitch) {
        if (account_list != null) {
            account_list.setDataType(isSwitch);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after the base onResume on every return to this screen.
        presenter.onResume();
    }

}
