/*
 * SMS-code registration screen that also binds a phone to an existing account id. A code request
 * goes to requestBindTyIDCode when the arguments carried a record with a non-empty id other than
 * "0"; otherwise it goes to requestVerifyCode with type "register". SMS from the expected sender
 * are caught through the event bus, and their code is placed in the code field. The login button
 * sends the phone and code to checkSmsVerifyCode, and a code-0 reply with a token publishes
 * REGISTER_SUCCESS_DATA and logs in by token. The event subscription opens in onCreate and is
 * closed in onDestroy.
 */
package com.alritra.gamesdk.login.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.alritra.gamesdk.activity.fragment.AlriTraFragment;
import com.alritra.gamesdk.event.EventBus;
import com.alritra.gamesdk.event.EventHandler;
import com.alritra.gamesdk.event.data.ViewEventData;
import com.alritra.gamesdk.login.LoginManager;
import com.alritra.gamesdk.login.model.TokenResult;
import com.alritra.gamesdk.login.model.VerifyCodeModel;
import com.alritra.gamesdk.login.model.data.LocalLoginDataWrapper;
import com.alritra.gamesdk.login.network.LoginNetMsgCenter;
import com.alritra.gamesdk.login.view.CodeButton;
import com.alritra.gamesdk.util.SDKLog;
import com.alritra.gamesdk.util.SDKToast;
import com.alritra.gamesdk.util.SDKValid;
import com.alritra.gamesdk.util.SMSReceiver;

import java.net.ConnectException;

import org.json.JSONObject;

import rx.Subscriber;
import rx.Subscription;

public class RegistFragment extends AlriTraFragment {
    private EditText account;
    private EditText smsCode;
    private CodeButton getSmsCode;
    private Button loginBtn;
    private TextView tip;

    // Prefix of the verification SMS; stripped to leave the code
    private static final String SMS_FIX = "(通行证验证码)【示例游戏】";
    // Sender number of the verification SMS
    private String addr = "10690000000";
    private TextView tipText;


    private static final String KEY_BIND_DATA = "KEY_BIND_DATA";

    /**
     * Delegates with null, which leaves the arguments unset and keeps the screen in plain
     * registration mode.
     */
    public static RegistFragment newInstance() {
        return newInstance(null);
    }


    public static RegistFragment newInstance(LocalLoginDataWrapper data) {
        RegistFragment fragment = new RegistFragment();
        if (data != null) {
            Bundle bundle = new Bundle();
            bundle.putSerializable(KEY_BIND_DATA, data);
            fragment.setArguments(bundle);
        }
        return fragment;
    }


    private LocalLoginDataWrapper data = null;
    private Subscription smsSubscription;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Bundle arg = getArguments();
        if (arg != null && arg.containsKey(KEY_BIND_DATA)) {
            this.data = (LocalLoginDataWrapper)arg.getSerializable(KEY_BIND_DATA);
        }
        // Subscribed in onCreate, before the views exist, so the handler checks smsCode for null.
        // A message is used only when its sender equals addr and its text contains SMS_FIX.
        smsSubscription = EventBus.subscribe("SMS_RECEIVERD_EVENT", new EventHandler<SMSReceiver.SmsReceiverEvent>() {
            @Override
            public void call(SMSReceiver.SmsReceiverEvent event) {
                if (event.getSender().equals(addr)) {
                    String message = event.getMessage();
                    if (message.contains(SMS_FIX)) {
                        String code = getVarifyCodeFromSms(message);
                        if (smsCode != null && !TextUtils.isEmpty(code)) {
                            smsCode.setText(code);
                        }
                    }

                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the event-bus subscription so the handler stops writing into this fragment's
        // views once the fragment is destroyed.
        smsSubscription.unsubscribe();
    }

    /**
     * Shared model: account comes from the phone watcher, smsCode is read at click time, and
     * typeVerifyCode is set before a register code request.
     */
    private ViewEventData.LoginClick loginData = new ViewEventData.LoginClick();


    /**
     * Removes every occurrence of SMS_FIX and returns the rest untrimmed; for example, the prefix
     * followed by "123456" yields "123456". Null or empty input gives null.
     */
    private String getVarifyCodeFromSms(String message) {
        if (TextUtils.isEmpty(message))return null;
        message = message.replace(SMS_FIX, "");
        return message;
    }


    /**
     * Same as the login screen's phone check: the selected state marks an invalid phone, and error
     * only decides whether a toast is shown.
     */
    private boolean validateAcc(boolean error) {
        boolean result = SDKValid.validatePho(loginData.account);
        if (result) {
            account.setSelected(false);
        } else {
            account.setSelected(true);
            if (error) SDKToast.Toast(getString("sdk_input_error_00"));
        }
        return result;
    }

    @Override
    public int getContentLayoutId() {
        return getLayoutId("fragment_regist");
    }

    @Override
    public Bundle getDataNeedSave() {
        Bundle bundle = super.getDataNeedSave();
        // Only a non-empty phone is saved, under the "phone" key read back in onViewStateRestored.
        if (loginData != null && !TextUtils.isEmpty(loginData.account)) {
            bundle.putString("phone", loginData.account);
        }
        return bundle;
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null && savedInstanceState.containsKey("phone")) {
            loginData.account = savedInstanceState.getString("phone");
        }
        // Unlike the login screen, this has no local-record condition: a restored phone goes back
        // into the field whenever the field exists.
        if (!TextUtils.isEmpty(loginData.account) && account != null) {
            account.setText(loginData.account);
        }
    }


    @Override
    protected void initView(View rootView) {
        tipText = (TextView) findViewById("tip_text");
        tip = (TextView) findViewById("tip");
        smsCode = (EditText) findViewById("sms_code");
        account = (EditText) findViewById("account");
        getSmsCode = (CodeButton) findViewById("get_sms_code");
        loginBtn = (Button) findViewById("login_btn");
        account.setSelected(false);
        smsCode.setSelected(false);
        account.clearFocus();
        smsCode.clearFocus();

        setOnClickListener(loginBtn);

        // Bind mode needs a non-empty id other than "0". The same test appears again in the code
        // listener, so the two must change together.
        if (data != null && !TextUtils.isEmpty(data.getId()) && !data.getId().equals("0")) {
            loginBtn.setText(getString("sdk_login_after_regist"));
            tipText.setVisibility(View.VISIBLE);
            tipText.setText(getString("sdk_login_tips_02") + data.getId());
            tip.setVisibility(View.VISIBLE);
        } else {
            tipText.setVisibility(View.GONE);
            loginBtn.setText(getString("sdk_login"));
            tip.setVisibility(View.GONE);
        }

        account.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                loginData.account = s.toString().trim();
                validateAcc(false);
            }
        });

        // Gives CodeButton the phone check as its condition, using the variant that shows a toast.
        getSmsCode.setConditioner(new CodeButton.Conditioner() {
            @Override
            public boolean condition() {
                return validateAcc(true);
            }
        });
        getSmsCode.setListener(new CodeButton.CodeListener() {
            @Override
            public void onGetCode(int state) {
                // Only state 0 starts a request; other states are ignored.
                switch (state) {
                    case 0:
                        if (data!= null && !TextUtils.isEmpty(data.getId()) && !data.getId().equals("0")){
                            // In bind mode the typed phone is stored on the record first, and the
                            // record's id and pwd are sent along with it.
                            data.setPhone(loginData.account);
                            requestBindTyIDCode(loginData.account,data.getId(),data.getPwd());
                        }else {
                            // typeVerifyCode must be set before requestVerifyCode, because that
                            // call sends loginData as a whole.
                            loginData.typeVerifyCode = "register";
                            requestVerifyCode();
                        }
                        break;
                }
            }
        });
    }

    private void requestBindTyIDCode(String account,String typeid,String password) {
        LoginNetMsgCenter.getInstance().requestBindTyIDCode(getActivity(),account,typeid,password).subscribe(new Subscriber<JSONObject>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                SDKLog.e(e.getLocalizedMessage(),e);
                SDKToast.Toast(e.getMessage());
            }

            @Override
            public void onNext(JSONObject jsonObject) {
                SDKLog.d("JSON====>"+jsonObject.toString());
                // The reply is parsed only for its info text, which is toasted; success and
                // failure are not told apart here.
                TokenResult result = new TokenResult().parse(jsonObject.toString());
                SDKToast.Toast(result.getInfo());
            }
        });
    }

    private void requestVerifyCode() {
        LoginNetMsgCenter.getInstance().requestVerifyCode(getActivity(),loginData).subscribe(new Subscriber<JSONObject>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                SDKLog.e(e.getLocalizedMessage(),e);
                // A ConnectException gets a fixed text instead of its own message.
                if (e instanceof ConnectException){
                    SDKToast.Toast("网络异常");
                }else {
                    SDKToast.Toast(e.getMessage());
                }
            }

            @Override
            public void onNext(JSONObject jsonObject) {
                VerifyCodeModel result = new Gson().fromJson(jsonObject.toString(),VerifyCodeModel.class);
                onGetCode(result);
            }
        });
    }

    private void onGetCode(VerifyCodeModel mdl) {
        if (mdl != null) {
            // On code 0 the info toast appears only when the returned mobile equals the current
            // phone, so a reply for an earlier number stays silent. On any other code the button
            // goes back to State.NOMAL before the info is toasted.
            if (mdl.getResult().getCode() == 0) {
                String m = mdl.getResult().getMobile();
                if (!TextUtils.isEmpty(m) && m.equals(loginData.account)) {
                    SDKToast.Toast(mdl.getResult().getInfo());
                }
            } else {
                if (getSmsCode != null) {
                    getSmsCode.setState(CodeButton.State.NOMAL);
                }
                SDKToast.Toast(mdl.getResult().getInfo());
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == getId("login_btn")) {
            // The code is read from the field at click time, not kept current by a watcher.
            loginData.smsCode = smsCode.getText().toString().trim();
            if (!validateAcc(true)) {
                return;
            }
            // An empty code shows a fixed prompt and sends nothing.
            if (!TextUtils.isEmpty(loginData.smsCode)) {
                validateSMSCode();
            }else {
                SDKToast.Toast("请输入验证码");
            }
        }
    }

    private void validateSMSCode() {
        LoginNetMsgCenter.getInstance().checkSmsVerifyCode(getActivity(),loginData).subscribe(new Subscriber<JSONObject>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                SDKLog.e(e.getLocalizedMessage(),e);
                SDKToast.Toast(e.getMessage());
            }

            @Override
            public void onNext(JSONObject jsonObject) {
                TokenResult result = new TokenResult().parse(jsonObject.toString());
                // A non-zero code shows the info as a long toast; code 0 without a token does
                // nothing.
                if (result.getCode()!= 0){
                    SDKToast.Toast(result.getInfo(),Toast.LENGTH_LONG);
                }else {
                    String token = result.token;
                    if (!TextUtils.isEmpty(token)) {
                        // The raw reply is published before the token login starts.
                        EventBus.publish("REGISTER_SUCCESS_DATA",jsonObject);
                        LoginManager.getInstance().loginByToken(getActivity(), token);
                    }
                }
            }
        });
    }
}
