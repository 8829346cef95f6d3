/*
 * Account-switch screen that shows a tip, a logout link and an optional change-password link. The
 * launch can carry a LocalLoginDataWrapper under LOGIN_DATA_MODEL. LogoutPresenter, created in
 * setupComponent, fills the view through setTip and showChangePwd during initViews and handles
 * both clicks; freeComponent frees it and sets it to null.
 */
package com.alritra.gamesdk.login.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alritra.gamesdk.activity.AlriTraBaseActivity;
import com.alritra.gamesdk.login.activity.presenter.LogoutPresenter;
import com.alritra.gamesdk.login.model.data.LocalLoginDataWrapper;

public class AlriTraLogoutAct extends AlriTraBaseActivity {
	private static final String LOGIN_DATA_MODEL = "login_data_model";
	private TextView tip_text_sub = null;//副提示信息
	private TextView change_password = null;//修改密码
	private TextView tip_text = null;//提示文字
	private TextView logout = null;//注销
	private LogoutPresenter presenter = null;

	/**
	 * The bundle is attached only for a non-null model; putSerializable needs the wrapper to be
	 * Serializable.
	 */
	public static void start(Context context, LocalLoginDataWrapper model){
		Intent intent = new Intent(context,AlriTraLogoutAct.class);
		if (model !=null){
			Bundle bundle = new Bundle();
			bundle.putSerializable(LOGIN_DATA_MODEL, model);
			intent.putExtras(bundle);
		}
		context.startActivity(intent);
	}

	@Override
	protected void freeComponent() {
		presenter.free();
		presenter = null;
	}

	@Override
	public int getContentLayoutId() {
		return getLayoutId("activity_logout");
	}

	@Override
	protected void init(Bundle savedInstanceState) {
		tip_text = (TextView) findViewById("tip_text");
		tip_text_sub = (TextView) findViewById("tip_text_sub");
		change_password = (TextView) findViewById("change_password");
		logout = (TextView) findViewById("logout");
		// Both links are bound for clicks here, and onClick routes each one to the presenter by
		// its id.
		bindViewClick(logout);
		bindViewClick(change_password);
		drawUnderLine(logout, getString("sdk_logout"));
		initTitle();
		setTitleText(getString("sdk_title_switch"));
		// presenter.initViews runs last, so every view it updates has already been found.
		presenter.initViews();
	}
	
	public void setTip(String tip){
		tip_text.setText(tip);
	}
	
	/**
	 * GONE removes the link from the layout entirely instead of leaving a blank gap.
	 */
	public void showChangePwd(boolean show){
		change_password.setVisibility(show ? View.VISIBLE : View.GONE);
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == getId("logout")){
			presenter.onLogoutClick();
		}else if (v.getId() == getId("change_password")){
			presenter.onChangePwdClick();
		}
	}

	@Override
	protected void setupComponent() {
		presenter = new LogoutPresenter(this);
	}

}
