/*
 * Mobile login screen where the user types a phone number, requests an SMS code and logs in, with
 * an optional link to password login. LoginPresenter, created in setupComponent, receives the
 * launch Intent in init along with every user action. It drives the view back through
 * resetCodeBtn, the account style methods and showPwdLogin/hidePwdLogin. When state is restored,
 * onRestoreTopData refills the phone field from the saved "phone" entry and focuses the code
 * field; freeComponent frees and drops the presenter.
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
import android.widget.TextView;

import com.alritra.gamesdk.activity.AlriTraBaseActivity;
import com.alritra.gamesdk.login.activity.presenter.LoginPresenter;
import com.alritra.gamesdk.login.model.data.LocalLoginDataWrapper;
import com.alritra.gamesdk.login.view.CodeButton;
import com.alritra.gamesdk.util.SDKLog;

public class AlriTraLoginAct extends AlriTraBaseActivity {

    /**
     * Extra keys written by the two start overloads; the whole Intent goes to presenter.initViews.
     */
    private static final String LOCAL_LOGIN_DATA = "local_login_data";
    private static final String HIDE_PWD_LOGIN = "hide_pwd_login";
    private TextView tip = null;
    private EditText sms_code = null;
    private EditText account = null;
    private CodeButton get_sms_code = null;
    private Button login_btn = null;
    private TextView pwdLogin = null;
    private LoginPresenter presenter = null;

    public static void start(Context context, boolean hidePwdLogin){
        Intent intent = new Intent(context,AlriTraLoginAct.class);
        intent.putExtra(HIDE_PWD_LOGIN, hidePwdLogin);
        context.startActivity(intent);
    }

    /**
     * A null wrapper adds no extra. Passing the wrapper to putExtra compiles only because
     * LocalLoginDataWrapper is Serializable or Parcelable.
     */
    public static void start(Context context, LocalLoginDataWrapper mocks){
        SDKLog.i("AlriTraLoginAct started for local account login");
        Intent intent = new Intent(context,AlriTraLoginAct.class);
        if (mocks != null){
            intent.putExtra(LOCAL_LOGIN_DATA, mocks);
        }
        context.startActivity(intent);
    }

    @Override
    protected void setupComponent() {
        presenter = new LoginPresenter(this);
    }

    @Override
    protected void freeComponent() {
        presenter.free();
        presenter = null;
    }

    @Override
	public int getContentLayoutId() {
		return getLayoutId("activity_mobile_login");
	}

	@Override
	protected void init(Bundle savedInstanceState) {
        initTitle();
        setTitleText(getString("sdk_title_login"));
		tip = (TextView) findViewById("tip");
		sms_code = (EditText) findViewById("sms_code");
		account = (EditText) findViewById("account");
		get_sms_code = (CodeButton) findViewById("get_sms_code");
		login_btn = (Button) findViewById("login_btn");
        pwdLogin = (TextView)findViewById("pwdLogin");
		bindViewClick(login_btn);
		
		// Both fields start in their unselected, normal style with no focus, so neither shows a
		// cursor until the user taps it.
		showAccountNomalStyle();
		sms_code.setSelected(false);
		account.clearFocus();// 清除account的光标
		sms_code.clearFocus();// 清除sms_code的焦点
        // Listeners are attached before presenter.initViews(getIntent()), so any text the
        // presenter sets in the phone field also reaches onAccountTextChanged.
        initListeners();

		presenter.initViews(getIntent());
	}

    private void initListeners(){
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

        // The conditioner returns presenter.validateAcc(true), and the code listener requests a
        // code only for flag 0; 1 and any other flag do nothing.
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
                        presenter.requestVerifyCode();
                        break;
                    case 1:
                        break;
                    default:
                        break;
                }
            }
        });
    }

	@Override
	public void onClick(View v) {
		super.onClick(v);
        // The code is trimmed before login. The pwdLogin branch can fire only after hidePwdLogin
        // has bound that view's click.
        if (v.getId() == getId("login_btn")){
            presenter.onLoginClick(sms_code.getText().toString().trim());
        }else if (v.getId() == getId("pwdLogin")){
            presenter.onPwdLoginClick();
        }
	}

	public void resetCodeBtn(){
		if (get_sms_code !=null){
			get_sms_code.setState(CodeButton.State.NOMAL);
		}
	}

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onTopDataSaved(Bundle outState) {
        super.onTopDataSaved(outState);
        presenter.onDataSaved(outState);
    }

    @Override
    protected void onRestoreTopData(Bundle savedInstanceState) {
        super.onRestoreTopData(savedInstanceState);
        // Restores the phone number saved under "phone". An empty value is skipped, and the view
        // null checks make this a no-op if the views are not yet found.
        if (savedInstanceState != null && savedInstanceState.containsKey("phone")){
            String diandianID = savedInstanceState.getString("phone", "");
            if (!TextUtils.isEmpty(diandianID) && account != null){
                account.setText(diandianID);
                if (sms_code != null){
                    sms_code.requestFocus();
                }
            }

        }
    }

    @Override
    public void onBackPressed() {
        // Back goes only to the presenter; the default finish is not called here.
        presenter.onBackPressed();
    }

    public void showAccountErrorStyle() {
		account.setSelected(true);
	}

	public void showAccountNomalStyle() {
		account.setSelected(false);
	}

    /**
     * Sets the password-login link INVISIBLE, which keeps its space in the layout. This is the
     * opposite effect to hidePwdLogin.
     */
    public void showPwdLogin(){
        pwdLogin.setVisibility(View.INVISIBLE);
    }

    /**
     * Makes the link VISIBLE and binds its click so onClick's pwdLogin branch can fire. It then
     * underlines the link with the localized "login_by_password" text.
     */
    public void hidePwdLogin(){
        pwdLogin.setVisibility(View.VISIBLE);
        bindViewClick(pwdLogin);
        drawUnderLine(pwdLogin, getString("login_by_password"));
    }
}
