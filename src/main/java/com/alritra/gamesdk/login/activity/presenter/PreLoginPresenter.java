/*
 * Decides which login buttons the pre-login screen shows and forwards clicks to the SDK.
 * initLoginWays either honours LoginConfig.forceLogin, as a checked sdkName_subType pair or as a
 * single SDK whose supported ways are listed, or fills the buttons from the configured SDK list,
 * capped at the number of views. It then sets up the single-login button, the local-account entry
 * and the tips. hideOneKey is shared state that initLoginWays resets, loginTypeFiltration sets and
 * initTips reads, so that order matters. Way and local-account clicks go ahead only when the
 * protocol box is checked.
 */
package com.alritra.gamesdk.login.activity.presenter;

import android.text.TextUtils;
import android.widget.TextView;

import com.alritra.gamecenter.android.thirdSDK.manager.ThirdSDKManager;
import com.alritra.gamesdk.api.SDKAPI;
import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.login.LocalDataManager;
import com.alritra.gamesdk.login.LoginManager;
import com.alritra.gamesdk.login.activity.AlriTraPreLoginAct;
import com.alritra.gamesdk.login.activity.AlriTraSwitchAccount;
import com.alritra.gamesdk.login.model.data.LocalLoginDataWrapper;
import com.alritra.gamesdk.login.model.data.LoginConfig;
import com.alritra.gamesdk.util.ResourceUtil;
import com.alritra.gamesdk.util.SDKLog;
import com.alritra.gamesdk.util.SDKToast;

import java.util.ArrayList;

public class PreLoginPresenter
{
    private AlriTraPreLoginAct activity;

    /**
     * Only loginTypeFiltration sets it, so on the force-login paths it stays false.
     */
    private boolean hideOneKey = false;
    private final LoginConfig loginConfig;

    private static final String LOGIN_TYPE_SPLIT = "_";
    private static final String PROTOCAL_MSG = "请阅读并同意用户协议";

    public PreLoginPresenter(AlriTraPreLoginAct activity)
    {
        this.activity = activity;
        loginConfig = SDKWrapper.getInstance().getLoginConfig();
        // The methods read loginConfig without a null check, so construction fails when it is
        // missing.
        if (loginConfig == null)
            throw new NullPointerException("login config == null");
    }

    /**
     * 根据登录配置过滤一键登录
     *
     * @param wayListSize 展示样式的个数
     */
    private ArrayList<LoginConfig.SdkInfo> loginTypeFiltration(int wayListSize)
    {
        // Walks sdks in order: one-key entries are skipped, SDKs with sub-types are replaced by
        // those sub-types, and the rest are added as they are. The scan returns as soon as one
        // more entry would go into a list that already holds wayListSize entries. Example:
        // wayListSize 3 and sdks [A, B with sub-types b1 b2 b3] give [A, b1, b2].
        int len = loginConfig.sdks.size();

        ArrayList<LoginConfig.SdkInfo> list = new ArrayList<>(len);

        for (int i = 0; i < len; i++)
        {
            LoginConfig.SdkInfo sdkInfo = loginConfig.sdks.get(i);
            if (sdkInfo.name.equalsIgnoreCase("tyOneKey"))
            {
                // A configured one-key login hides the tips, wherever it stands in the list.
                hideOneKey = true;
                continue;
            } else
            {
                if (ThirdSDKManager.getIns().exLoginTypeSupported(sdkInfo.name))
                {
                    ArrayList<LoginConfig.SdkInfo> subList = ThirdSDKManager.getIns().getSubLoginTypes(sdkInfo.name);
                    for (LoginConfig.SdkInfo info : subList)
                    {
                        if (list.size() < wayListSize)
                            list.add(info);
                        else
                            return list;
                    }
                } else
                {
                    if (list.size() < wayListSize)
                        list.add(sdkInfo);
                    else
                        return list;
                }
            }

        }
        return list;
    }

    /**
     * Pairs views and ways by index. With 4 views and 2 ways, views 0 and 1 are tagged, bound and
     * shown, and views 2 and 3 are hidden. Ways beyond the view count get no view, but updateWays
     * still receives the whole list.
     */
    private void showLoginWays(ArrayList<TextView> wayViews, ArrayList<LoginConfig.SdkInfo> wayList)
    {
        int sLen = wayViews.size();
        int wLen = wayList.size();
        for (int i = 0; i < sLen; i++)
        {
            if (sLen > i)
            {
                TextView btn = wayViews.get(i);
                if (i < wLen)
                {
                    LoginConfig.SdkInfo sdkInfo = wayList.get(i);
                    //记录登录方式
                    btn.setTag(sdkInfo.name);
                    activity.bindViewClick(btn);

                    activity.showLoginWay(btn, sdkInfo);
                } else
                    activity.hideLoginWay(btn);
            }
        }
        activity.updateWays(wayList);
    }

    private void showSupportedWays(ArrayList<TextView> wayViews, String sdkName)
    {
        // An unknown SDK name only logs an error, so no way buttons are shown or hidden.
        if (ThirdSDKManager.getIns().validateSdkName(sdkName))
        {
            if (ThirdSDKManager.getIns().exLoginTypeSupported(sdkName))
            {
                ArrayList<LoginConfig.SdkInfo> list = ThirdSDKManager.getIns().getSubLoginTypes(sdkName);
                showLoginWays(wayViews, list);
            } else
            {
                // An SDK without sub-types is shown as one way carrying only its name, so its
                // label comes from the fallbacks in getWayLabel.
                LoginConfig.SdkInfo info = new LoginConfig.SdkInfo();
                info.name = sdkName;
                ArrayList<LoginConfig.SdkInfo> list = new ArrayList<>(1);
                list.add(info);
                showLoginWays(wayViews, list);
            }
        } else
        {
            SDKLog.e("fuck force login type" + loginConfig.forceLogin);
        }
    }

    private static final String LOGIN_BTN_BT_PREFIX = "sdk_btn_login_way_";
    private static final String LOGIN_BTN_BT_DEFAULT = "sdk_btn_login_way";


    public void free()
    {
        activity = null;
    }

    public int getLoginWayBg(String loginType)
    {
        // Looks up sdk_btn_login_way_ plus the lower-cased type and falls back to the default
        // drawable when that id is not positive; for type "Guest" the first name tried is
        // sdk_btn_login_way_guest.
        int drawableId = ResourceUtil.getDrawableId(activity, LOGIN_BTN_BT_PREFIX + loginType.toLowerCase());
        if (drawableId <= 0)
            drawableId = ResourceUtil.getDrawableId(activity, LOGIN_BTN_BT_DEFAULT);

        return drawableId;
    }

    public String getWayLabel(LoginConfig.SdkInfo loginWay)
    {
        // The label comes from the config, then from the third-party SDK, then a fixed fallback,
        // but an empty string is returned whenever a per-type drawable exists.
        String label = loginWay.label;

        if (TextUtils.isEmpty(label))
            label = ThirdSDKManager.getIns().getSDKLabel(loginWay.name);
        if (TextUtils.isEmpty(label))
        {
            label = "登录";
            SDKLog.e("third sdk label not set:" + loginWay.name);
        }

        int resId = ResourceUtil.getDrawableId(activity, LOGIN_BTN_BT_PREFIX + loginWay.name.toLowerCase());
        if (resId > 0)
            return "";
        else
            return label;
    }

    /**
     * 本地帐号初始化
     */
    public void initLocalAccountBtn()
    {
        // The entry is shown only when local login is enabled and at least one local account is
        // stored.
        if (loginConfig.local)
        {
            // 有本地账号时显示本地账号入口
            ArrayList<LocalLoginDataWrapper> localList = LocalDataManager.getIns().getLocalList();
            if (localList != null && localList.size() > 0)
                activity.showLocalAccounts();
            else
                activity.hideLocalAccounts();
        } else
            activity.hideLocalAccounts();
    }

    public void initLoginWays(ArrayList<TextView> wayViews)
    {
        SDKLog.i("init login ways in PreLoginPresenter");
        // Reset first because loginTypeFiltration only ever sets it to true.
        hideOneKey = false;
        if (!TextUtils.isEmpty(loginConfig.forceLogin))
        {
            // 格式为 sdkName_subType
            if (loginConfig.forceLogin.contains(LOGIN_TYPE_SPLIT))
            {
                // Only the first two parts are used: "abc_sms" gives SDK "abc" and sub-type "sms".
                String[] str = loginConfig.forceLogin.split(LOGIN_TYPE_SPLIT);
                String sdkName = str[0];
                String forceLogin = str[1];
                if (ThirdSDKManager.getIns().validateSubLoginType(sdkName, forceLogin))
                    activity.showForceLoginStyle(loginConfig.forceLogin);
                else
                {
                    SDKLog.e("sdkName: " + sdkName + "  subType: " + forceLogin + " not match or not exist");
                    showSupportedWays(wayViews, sdkName);
                }
            } else
                showSupportedWays(wayViews, loginConfig.forceLogin);
        } else
        {
            showLoginWays(wayViews, loginTypeFiltration(wayViews.size()));
        }

        activity.initSingleLoginBtn(loginConfig.single);

        // 是否显示本地账号入口
        initLocalAccountBtn();

        // 是否显示tips
        initTips();
    }

    public void initTips()
    {
        // When the filtration marked a one-key login, the tips stay hidden even if tips text is
        // set; otherwise they show only for non-empty text.
        if (hideOneKey)
            activity.hideTips();
        else if (!TextUtils.isEmpty(loginConfig.tips))
            activity.showTips(loginConfig.tips);
        else
            activity.hideTips();
    }

    public void onSingleLogin()
    {
        LoginManager.getInstance().singleLogin();
    }

    public void onWayClick(String loginType)
    {
        SDKLog.i("login by type: " + loginType);
        // The way buttons and the local-account entry both depend on the protocol box and show the
        // same toast when it is unchecked.
        if (activity.isProtocolChecked())
            SDKAPI.getIns().thirdLogin(activity, loginType);
        else
            SDKToast.Toast(PROTOCAL_MSG);
    }

    public void onlocalClick()
    {
        if (activity.isProtocolChecked())
            AlriTraSwitchAccount.start(activity);
        else
            SDKToast.Toast(PROTOCAL_MSG);
    }
}
