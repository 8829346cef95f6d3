/*
 * Screen for binding a mobile number, with two panels: a one-key panel and a manual panel where
 * the user enters a phone number and an SMS code. The activity only finds views and passes input
 * to a BindMobilePresenter created in setupComponent. The presenter picks the panel through
 * showOnkey or showBind, and calls back the setters for tip text, account error style, submit text
 * and code-button state. init calls presenter.initViews, so the presenter must already exist;
 * freeComponent frees it and sets the field to null.
 */
package com.alritra.gamesdk.login.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alritra.gamesdk.activity.AlriTraBaseActivity;
import com.alritra.gamesdk.login.activity.presenter.BindMobilePresenter;
import com.alritra.gamesdk.login.view.CodeButton;

public class AlriTraBindMobAct extends AlriTraBaseActivity {

	/**
	 * Extra keys written by start; whoever reads the launch bundle must use the same strings.
	 */
	private static final String KEY_CAN_FINISH = "can_finish";
	private static final String KEY_BIND_ID = "KEY_BIND_ID";
	private LinearLayout one_key_container = null;//一键绑定容器
	private LinearLayout bind_container = null;//绑定容器
	private TextView tip_text = null;
	private Button one_key_bind = null;//一件绑定
	private TextView sub_tip1 = null;//副标题提示1
	private TextView sub_tip2 = null;//副标题提示2
	private EditText account = null;//手机号码
	private EditText sms_code = null;//短信验证码
	private CodeButton get_sms_code = null;//获取验证码按钮
	private Button submit = null;//提交
	private BindMobilePresenter presenter = null;

	/**
	 * canFinish is always stored, but the bind id goes into the bundle only when it is non-empty.
	 * A null or "" bindid therefore leaves KEY_BIND_ID absent rather than storing an empty value.
	 */
	public static void start(final Context context, boolean canFinish, final String bindid){
		Intent intent = new Intent(context,AlriTraBindMobAct.class);
		Bundle bundle = new Bundle();
		bundle.putBoolean(KEY_CAN_FINISH, canFinish);
		if (!TextUtils.isEmpty(bindid)){
			bundle.putString(KEY_BIND_ID, bindid);
		}
		intent.putExtras(bundle);
		context.startActivity(intent);
	}

	@Override
	protected void setupComponent() {
		presenter = new BindMobilePresenter(this);
	}

	@Override
	protected void freeComponent() {
		presenter.free();
		presenter = null;
	}

	@Override
	public int getContentLayoutId() {
		return getLayoutId("activity_bind");
	}

	@Override
	protected void init(Bundle savedInstanceState) {
		findViews();
		// Views are found before presenter.initViews, so callbacks such as showOnkey or
		// setTipText, which dereference these fields, see them set.
		presenter.initViews();
		setTitleText(getString("sdk_title_bind"));
	}

	private void findViews(){
		one_key_container = (LinearLayout) findViewById("one_key_container");
		bind_container = (LinearLayout) findViewById("bind_container");
		tip_text = (TextView) findViewById("tip_text");
		one_key_bind = (Button) findViewById("one_key_bind");
		sub_tip1 = (TextView) findViewById("sub_tip1");
		sub_tip2 = (TextView) findViewById("sub_tip2");
		account = (EditText) findViewById("account");
		sms_code = (EditText) findViewById("sms_code");
		get_sms_code = (CodeButton) findViewById("get_sms_code");
		submit = (Button) findViewById("submit");
	}

	/**
	 * The one-key button's click is bound only here, so onClick's one_key_bind branch can fire
	 * only after this panel has been shown.
	 */
	public void showOnkey(){
		one_key_container.setVisibility(View.VISIBLE);
		bind_container.setVisibility(View.GONE);
		bindViewClick(one_key_bind);
	}

	public void showBind(){
		one_key_container.setVisibility(View.GONE);
		bind_container.setVisibility(View.VISIBLE);
	}


	/**
	 * Unlike setTipText, this also makes the tip view visible.
	 */
	public void showTipText(String text){
		tip_text.setVisibility(View.VISIBLE);
		setTipText(text);
	}

	public void setTipText(String tip){
		tip_text.setText(tip);
	}

	/**
	 * Returns the code button to its normal state. If findViews has not yet set the button, the
	 * null check turns this into a no-op.
	 */
	public void resetCodeBtn(){
		if (get_sms_code !=null){
			get_sms_code.setState(CodeButton.State.NOMAL);
		}
	}

	/**
	 * The presenter sees the phone field after each edit, and the code button's conditioner
	 * returns presenter.validateAcc(true). An SMS request is made only for flag 0; 1 and any other
	 * value are ignored. The submit click is also bound here, so submit does nothing until this
	 * method runs.
	 */
	public void setListeners(){
		account.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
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
		
		get_sms_code.setConditioner(new CodeButton.Conditioner() {
			@Override
			public boolean condition() {
				return presenter.validateAcc(true);
			}
		});
		get_sms_code.setListener(new CodeButton.CodeListener() {
			@Override
			public void onGetCode(int flag) {
				switch (flag) {
				case 0:
					presenter.onSmsCodeClick();
					break;
				case 1:
					break;
				default:
					break;
				}
			}
		});
		
		bindViewClick(submit);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Ids are matched against resources looked up by name. The SMS code is trimmed before it
		// is submitted, so " 1234 " is sent as "1234".
		if (v.getId() == getId("one_key_bind")){
			presenter.onOneKeyBindClick();
		}else if (v.getId() == getId("submit")){
			presenter.onSubmitClick(sms_code.getText().toString().trim());
		}
	}

	@Override
	protected void onTopDataSaved(Bundle outState) {
		super.onTopDataSaved(outState);
		// Presenter state is written into the same bundle that the base class saves.
		presenter.onDataSave(outState);
	}

	@Override
	public void onBackPressed() {
		// super.onBackPressed is not called, so Back closes the screen only if the presenter does
		// so.
		presenter.onBackPress();
	}

	/**
	 * The selected state of the phone field serves as its error style, and setAccountDefault
	 * clears it.
	 */
	public void setAccountError(){
		account.setSelected(true);
	}

	public void setAccountDefault(){
		account.setSelected(false);
	}

	public void setSubmitText(String text){
		submit.setText(text);
	}
}
