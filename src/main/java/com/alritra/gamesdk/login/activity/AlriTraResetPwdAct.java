/*
 * Password reset screen: account, new password and SMS code fields feed a ResetPwdPresenter, which
 * validates the account, requests the code and receives the submit. start stores the optional
 * click data both in a static and in the intent, and onTopDataSaved writes the static into the
 * saved bundle. In init, views are found and listeners attached before the presenter fills the
 * views, so any text the presenter sets goes through the account and password watchers.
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

import com.alritra.gamesdk.activity.AlriTraBaseActivity;
import com.alritra.gamesdk.event.data.ViewEventData;
import com.alritra.gamesdk.login.activity.presenter.ResetPwdPresenter;
import com.alritra.gamesdk.login.view.CodeButton;

public class AlriTraResetPwdAct extends AlriTraBaseActivity {
	
	private EditText account = null;
	private EditText password = null;
	private EditText sms_code = null;
	private CodeButton get_sms_code = null;
	private Button submit = null;

	private static final String KEY_CLICK_DATA = "clickData";
	/**
	 * Click data from the last start call, shared by every instance; start(cxt) sets it to null.
	 */
	private static ViewEventData.LoginClick saved = null;
	private ResetPwdPresenter presenter = null;

	public static void start(Context cxt) {
		start(cxt, null);
	}
	
	/**
	 * A null clickData is still put as an extra, so the bundle holds the key with a null value.
	 */
	public static void start(Context cxt, ViewEventData.LoginClick clickData) {
		saved = clickData;
		Intent i = new Intent(cxt, AlriTraResetPwdAct.class);
		Bundle b = new Bundle();
		b.putSerializable(KEY_CLICK_DATA, clickData);
		i.putExtras(b);
		cxt.startActivity(i);
	}
	
	private void findViews() {
		account= (EditText) findViewById("account");
		password= (EditText) findViewById("password");
		sms_code= (EditText) findViewById("sms_code");
		get_sms_code= (CodeButton) findViewById("get_sms_code");
		submit= (Button) findViewById("submit");
		
	}
	
	@Override
	protected void setupComponent() {
		presenter = new ResetPwdPresenter(this);
	}

	@Override
	protected void freeComponent() {
		presenter.free();
		presenter = null;
	}
	
	@Override
	public int getContentLayoutId() {
		return getLayoutId("activity_find_pwd");
	}

	@Override
	protected void init(Bundle savedInstanceState) {
		findViews();
		initListener();
		initTitle();
		setTitleText(getString("sdk_title_reset_pwd"));
		presenter.initViews();
	}

	public void initListener() {
		bindViewClick(submit);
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
				presenter.onAccountTextChange(s);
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
				presenter.onPwdTextChange(s);
			}
		});
		// The code button's condition is the presenter's account check; a CodeListener state of 0
		// then triggers the request and other states do nothing.
		get_sms_code.setConditioner(new CodeButton.Conditioner() {
			@Override
			public boolean condition() {
				return presenter.validateAcc(true);
			}
		});
		get_sms_code.setListener(new CodeButton.CodeListener() {
			@Override
			public void onGetCode(int state) {
				switch (state) {
				case 0:
					presenter.requestVerifyCode();
					break;
				default:
					break;
				}
			}
		});
	}

	/**
	 * Clears error marks and focus on all three fields; the SMS field only has its selected state
	 * reset, as this class has no error setter for it.
	 */
	public void setDefault() {
		setAccountDefault();
		setPwdDefault();
		sms_code.setSelected(false);
		account.clearFocus();
		password.clearFocus();
		sms_code.clearFocus();
	}
	
	public void resetSmsCodeBtn() {
		if (get_sms_code != null) {
			get_sms_code.setState(CodeButton.State.NOMAL);
		}
	}
	
	public void setAccountDefault() {
		account.setSelected(false);
	}
	
	public void setAccountError() {
		account.setSelected(true);
	}
	
	public void setPwdDefault() {
		password.setSelected(false);
	}
	public void setPwdError() {
		password.setSelected(true);
	}
	
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		
		if (v.getId() == getId("submit")) {
			String code = sms_code.getText().toString().trim();
			presenter.onSubmitClick(code);
		}
	}

	@Override
	protected void onTopDataSaved(Bundle b) {
		super.onTopDataSaved(b);
		b.putSerializable(KEY_CLICK_DATA, saved);
	}
	
	/**
	 * Fills the account with the given phone and disables editing; the account text watcher still
	 * sees this change.
	 */
	public void setStaticAccount(String phone) {
		account.setText(phone);
		account.setEnabled(false);
	}
}
