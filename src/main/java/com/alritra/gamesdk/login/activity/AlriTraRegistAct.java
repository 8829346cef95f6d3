/*
 * Registration screen: the user enters an account and an SMS code, and a RegistPresenter holds the
 * logic while this activity only wires views and exposes setters. A CodeButton checks the
 * presenter's account validation as its condition and requests a code only on state 0; submit
 * sends the trimmed code to the presenter. As with the other login screens, setupComponent must
 * create the presenter before init uses it.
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
import com.alritra.gamesdk.login.activity.presenter.RegistPresenter;
import com.alritra.gamesdk.login.view.CodeButton;

public class AlriTraRegistAct extends AlriTraBaseActivity{
	
	private CodeButton get_sms_code = null;
	private Button submit = null;
	private EditText account = null;
	private EditText sms_code = null;
	private TextView tip_text = null;
	private TextView tip = null;

	private RegistPresenter presenter = null;
	
	public static void start(Context cxt) {
		Intent i = new Intent(cxt, AlriTraRegistAct.class);
		cxt.startActivity(i);
	}
	
	private void findViews() {
		get_sms_code= (CodeButton) findViewById("get_sms_code");
		submit= (Button) findViewById("submit");
		account= (EditText) findViewById("account");
		sms_code= (EditText) findViewById("sms_code");
		tip_text= (TextView) findViewById("tip_text");
		tip= (TextView) findViewById("tip");
	}
	
	@Override
	protected void setupComponent() {
		presenter = new RegistPresenter(this);
	}

	@Override
	protected void freeComponent() {
		presenter.free();
		presenter = null;
	}

	@Override
	public int getContentLayoutId() {
		return getLayoutId("activity_regist");
	}

	@Override
	protected void init(Bundle savedInstanceState) {
		findViews();
		// Here the presenter fills the views before listeners are attached, so any text it sets
		// does not reach the account watcher.
		presenter.initViews();
		setTitleText(getString("sdk_title_regist"));
		initListener();
	}

	private void initListener() {
		bindViewClick(submit);
		// Only state 0 leads to a code request; any other state reported by the button is ignored.
		get_sms_code.setListener(new CodeButton.CodeListener() {
			@Override
			public void onGetCode(int state) {
				switch (state) {
				case 0:
					presenter.onGetSmsCodeClick();
					break;
				default:
					break;
				}
			}
		});
		// The button's condition is the presenter's account validation with its flag set to true.
		get_sms_code.setConditioner(new CodeButton.Conditioner() {
			@Override
			public boolean condition() {
				return presenter.validateAcc(true);
			}
		});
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
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	public void setDefaultState() {
		setAccountDefault();
		sms_code.setSelected(false);
		account.clearFocus();
		sms_code.clearFocus();
	}
	
	public void setAccountDefault() {
		account.setSelected(false);
	}
	public void setAccountError() {
		account.setSelected(true);
	}

	/**
	 * Returns the button to its NOMAL state; the null check lets this run even before findViews.
	 */
	public void resetCodeBtn() {
		if (get_sms_code != null) {
			get_sms_code.setState(CodeButton.State.NOMAL);
		}
	}

	public void setSubmitText(String text) {
		submit.setText(text);
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		
		if (v.getId() == getId("submit")) {
			// Surrounding whitespace is dropped before the code reaches the presenter, so " 1234 "
			// is sent as "1234".
			String code = sms_code.getText().toString().trim();
			presenter.onSubmitClick(code);
		}
	}
}
