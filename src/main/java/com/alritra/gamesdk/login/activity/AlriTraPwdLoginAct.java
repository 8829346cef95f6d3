/*
 * Password login screen: it finds its views, forwards clicks and every text change to a
 * PwdLoginPresenter, and exposes small setters that mark fields as in error, show or hide a tip,
 * and lock the account field. The base activity's hooks drive it: setupComponent creates the
 * presenter, init wires views and listeners and then asks the presenter to fill the views, and
 * freeComponent releases it. The login data and the register flag are kept in statics set by
 * start, so every instance shares them and each launch overwrites them.
 */
package com.alritra.gamesdk.login.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alritra.gamesdk.activity.AlriTraBaseActivity;
import com.alritra.gamesdk.api.SDKCallBack;
import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.login.LoginManager;
import com.alritra.gamesdk.login.activity.presenter.PwdLoginPresenter;
import com.alritra.gamesdk.login.model.data.LocalLoginDataWrapper;

public class AlriTraPwdLoginAct extends AlriTraBaseActivity{

	private PwdLoginPresenter presenter;

	private TextView tip_text = null;
	private EditText account = null;
	private EditText password = null;
	private TextView forgot_pwd = null;
	private TextView regist = null;
	private Button submit = null;
	/**
	 * Bundle key for the serialized login data; setStaticAccount reads the same key back from the
	 * intent.
	 */
	private static final String LOCAL_LOGIN_DATA = "local_login_data";

	/**
	 * Data and the register flag go into statics as well as the intent extra, so each call
	 * overwrites them for every instance. When launched from AlriTraSwitchAccount, the register link
	 * is hidden.
	 */
	public static void start(Context cxt, LocalLoginDataWrapper data) {
		localData = data;
		if(cxt instanceof AlriTraSwitchAccount) {
			hideRegist = true;
		}else{
			hideRegist = false;
		}
		Intent i = new Intent(cxt, AlriTraPwdLoginAct.class);
		Bundle b = new Bundle();
		b.putSerializable(LOCAL_LOGIN_DATA, data);
		i.putExtras(b);
		cxt.startActivity(i);
	}

	/**
	 * Views are looked up by resource name through the base activity; this must run before
	 * setListener, which dereferences them.
	 */
	private void findViews() {
		account = (EditText) findViewById("account");
		password = (EditText) findViewById("password");
		tip_text = (TextView) findViewById("tip_text");
		forgot_pwd = (TextView) findViewById("forgot_pwd");
		regist = (TextView) findViewById("regist");
		submit = (Button) findViewById("submit");
	}

	@Override
	protected void setupComponent() {
		presenter = new PwdLoginPresenter(this);
	}

	@Override
	protected void freeComponent() {
		// Releases the presenter and drops the reference, so the presenter must not be used after
		// this.
		presenter.free();
		presenter = null;
	}

	@Override
	public int getContentLayoutId() {
		return getLayoutId("activity_pwd_login");
	}

	@Override
	protected void init(Bundle savedInstanceState) {
		findViews();
		setListener();
		presenter.initViews();
		setTitleText(getString("sdk_title_login"));
		if (hideRegist) {
			regist.setVisibility(View.INVISIBLE);
		} else {
			regist.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == getId("forgot_pwd")) {
			presenter.onForgotPwdClick();
		} else if (v.getId() == getId("regist")) {
			presenter.onRegistClick();
		} else if (v.getId() == getId("submit")) {
			presenter.loginClick();
		}
	}

	private void setListener() {
		bindViewClick(forgot_pwd);
		bindViewClick(regist);
		bindViewClick(submit);
		// Only afterTextChanged does work: each edit passes the full current text to the
		// presenter.
		account.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				presenter.onAccountTextChanged(s);
			}
		});
		password.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				presenter.onPwdTextChanged(s);
			}
		});
	}

	/**
	 * Clears error marks and focus on both fields and underlines the forgot-password and register
	 * links with their string texts.
	 */
	public void setDefaultState() {
		setAccountDefault();
		setPwdDefault();
		account.clearFocus();
		password.clearFocus();
		drawUnderLine(forgot_pwd,getString("sdk_forgot_pwd"));
		drawUnderLine(regist,getString("sdk_regist"));
	}

	public void setAccountDefault() {
		account.setSelected(false);
	}
	/**
	 * Errors are shown through the field's selected state; setAccountDefault clears it.
	 */
	public void setAccountError() {
		account.setSelected(true);
	}

	public void setPwdDefault() {
		password.setSelected(false);
	}
	public void setPwdError() {
		password.setSelected(true);
	}

	public void hideTip() {
		tip_text.setVisibility(View.GONE);
	}

	public void showTip(String text) {
		tip_text.setVisibility(View.VISIBLE);
		tip_text.setText(text);
	}

	/**
	 * Written by start and read by init and setStaticAccount; being static, they outlive this
	 * activity and are replaced by the next start call.
	 */
	private static LocalLoginDataWrapper localData = null;
	private static boolean hideRegist = false;

	/**
	 * Uses the data passed to start, read back from the intent if the static is empty; its id is
	 * sent with the phone for the check.
	 */
	public void setStaticAccount(final String phone) {
		// The intent fallback covers the case where the static is null but the extra is present.
		if (localData == null && getIntent() != null) {
			localData = (LocalLoginDataWrapper) getIntent().getSerializableExtra(LOCAL_LOGIN_DATA);
		}
		if (localData == null) {
			return;
		}

		LoginManager loginManager = LoginManager.getInstance();
		loginManager.accountInfoCheck(new SDKCallBack.Base() {

			@Override
			public void callback(int status) {
				// app "10063" clears the account field when the check fails
				if (SDKWrapper.getInstance().getAppId().equals("10063")) {
					// Status 0 locks the field and fills it with the phone; on any other status
					// only the text is emptied, so the field keeps whatever enabled state it had.
					if (status == 0) {
						account.setEnabled(false);
						account.setText(phone);
					} else {
						account.setText("");
					}
				}else{
					// For every other app the status does not matter: the field is disabled and
					// shows the phone for any result.
					if (status == 0) {
						account.setEnabled(false);
						account.setText(phone);
					} else {
						account.setEnabled(false);
						account.setText(phone);
					}
				}
			}
		}, phone, localData.getId());


	}
}
