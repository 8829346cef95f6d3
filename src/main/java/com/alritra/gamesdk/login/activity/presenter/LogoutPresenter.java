/*
 * Drives the logout screen: it reads a serialized account from the intent, shows a tip built from
 * its phone and id, and shows the change-password entry only when LoginConfig.account is set. A
 * click either opens password reset or logs out through SDKAPI and finishes the screen.
 */
package com.alritra.gamesdk.login.activity.presenter;

import android.os.Bundle;
import android.text.TextUtils;

import com.alritra.gamesdk.api.SDKAPI;
import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.event.data.ViewEventData;
import com.alritra.gamesdk.login.activity.AlriTraLogoutAct;
import com.alritra.gamesdk.login.activity.AlriTraResetPwdAct;
import com.alritra.gamesdk.login.model.data.LocalLoginDataWrapper;
import com.alritra.gamesdk.login.model.data.LoginConfig;
import com.alritra.gamesdk.util.Util;

public class LogoutPresenter
{
    private static final String LOGIN_DATA_MODEL = "login_data_model";

    private AlriTraLogoutAct activity;

    private LocalLoginDataWrapper data = null;

    public LogoutPresenter(AlriTraLogoutAct activity)
    {
        this.activity = activity;
    }

    public void free()
    {
        activity = null;
    }

    public void initViews()
    {
        Bundle extras = activity.getIntent().getExtras();
        if (extras != null)
        {
            if (extras.containsKey(LOGIN_DATA_MODEL))
            {
                data = (LocalLoginDataWrapper) extras.getSerializable(LOGIN_DATA_MODEL);
            }

        }
        if (data != null)
        {
            String fmt = activity.getString("sdk_logout_tip01");
            // The format string receives the formatted phone first and the id second.
            String tip = String.format(fmt,
                    Util.formatPhoneNumber(data.getPhone()), data.getId());
            activity.setTip(tip);
        }
        LoginConfig loginConfig = SDKWrapper.getInstance().getLoginConfig();
        if (loginConfig != null && loginConfig.account)
            activity.showChangePwd(true);
        else
            activity.showChangePwd(false);
    }

    public void onChangePwdClick()
    {
        ViewEventData.LoginClick loginClick = null;
        // Without a stored phone, the reset screen is started with a null LoginClick.
        if (data != null && !TextUtils.isEmpty(data.getPhone()))
        {
            loginClick = new ViewEventData.LoginClick();
            loginClick.account = data.getPhone();
        }
        AlriTraResetPwdAct.start(activity, loginClick);
    }

    public void onLogoutClick()
    {
        // Logout runs before the activity is finished.
        SDKAPI.getIns().logout();
        activity.finish();
    }
}
