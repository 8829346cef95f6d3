/*
 * Forwards user-account calls (login, logout, listener registration, login-callback sync and a
 * fast login check) to a user component obtained from MSComponentMananger. Each call goes through
 * MSReflectUtils, which invokes the component's method by name and exact parameter types. init
 * must run first, because it fills the component field that every other call targets. The caller's
 * listener is stored here, while the component receives the inner relay listener, so component
 * events pass through this class before reaching the caller. Reflective failures are caught and
 * logged, and only login also reports its failure through the relay.
 */
package com.evnelix.user;

import android.app.Activity;
import android.content.Context;

import com.landalia.statisticmob.StatMob;
import com.evnelix.component.MSComponentMananger;
import com.evnelix.proxy.IMSComponent;
import com.evnelix.proxy.IMSUserListener;
import com.evnelix.proxy.IMSUserManager;
import com.evnelix.proxy.MSLoginChecker;
import com.evnelix.proxy.MSUserInfo;
import com.evnelix.proxy.utils.MSLog;
import com.evnelix.proxy.utils.MSReflectUtils;

public class MSUserManager implements IMSUserManager, IMSComponent {

    private static String Tag = MSUserManager.class.getSimpleName();
    /**
     * User component returned by MSComponentMananger in init; it stays null until init succeeds,
     * and every reflective call below targets it.
     */
    private Object component;
    /**
     * Caller's listener, set by setUserListener; the relay forwards every event to it.
     */
    private IMSUserListener userListener;
    /**
     * Relay handed to the component in place of the caller's listener; each callback passes its
     * arguments straight on to userListener, so setUserListener must have stored one before any
     * event arrives.
     */
    private IMSUserListener compUserLister = new IMSUserListener() { //组件的UserListener

        @Override
        public void onLoginFailed(String code, Object msg) {
            userListener.onLoginFailed(code, msg);
        }

        @Override
        public void onLoginSuccess(Object uid, Object token) {
            userListener.onLoginSuccess(uid, token);
        }

        @Override
        public void onLogout(Object msg) {
            userListener.onLogout(msg);
        }

    };

    @Override
    public void login(Activity activity, Object extra) {
        MSLog.d("login");
        try {
            // The parameter types must match the component's login(Activity, Object) signature
            // exactly, or the reflective lookup fails and lands in the catch.
            MSReflectUtils.invoke(component, "login", new Class[]{Activity.class, Object.class}, activity, extra);
        } catch (Exception e) {
            MSLog.w(Tag, "login err=" + StatMob.getTrace(e));
            // A failed reflective call is turned into a login failure with empty code and message,
            // so the caller still receives a result event.
            compUserLister.onLoginFailed("", "");
        }
    }


    @Override
    public void logout(Activity activity, Object extra) {
        MSLog.d("logout");
        try {
            MSReflectUtils.invoke(component, "logout", new Class[]{Activity.class, Object.class}, activity, extra);
        } catch (Exception e) {
            MSLog.w(Tag, "logout err=" + StatMob.getTrace(e));
        }
    }


    @Override
    public void setUserListener(Activity activity, IMSUserListener userListener) {
        MSLog.d("setUserListener");
        // Stored before the component gets the relay, so an event fired during registration
        // already has somewhere to go.
        this.userListener = userListener;
        try {
            // Passes the relay rather than the caller's listener, keeping this class between the
            // component and the caller.
            MSReflectUtils.invoke(component, "setUserListener",
                    new Class[]{Activity.class, IMSUserListener.class}, activity, compUserLister);
        } catch (Exception e) {
            MSLog.w(Tag, "logout err=" + StatMob.getTrace(e));
        }

    }

    @Override
    public void syncLoginCallBack(Context context, Object extra) {
        MSLog.d("syncLoginCallBack");
        try {
            MSReflectUtils.invoke(component, "syncLoginCallBack",
                    new Class[]{Context.class, Object.class},
                    context, extra);
        } catch (Exception e) {
            // Errors here are printed and logged, but no listener event is raised.
            e.printStackTrace();
            MSLog.w(Tag, "syncLoginCallBack err=" + StatMob.getTrace(e));
        }
    }

    @Override
    public void init(Activity activity) {
        try {
            // If the lookup throws, component keeps its previous value, which is null on a first
            // call.
            component = MSComponentMananger.getInstance().getUserComponent();
        } catch (Exception e) {
            MSLog.w(Tag, "init err=" + StatMob.getTrace(e));
        }
    }

    @Override
    public MSUserInfo fastLoginCheck(Context context) {
        MSLog.d(Tag, "fastLoginCheck");
        MSUserInfo userinfo = null;
        try {
            // The return value is cast to MSUserInfo; a null return or a failed call leaves
            // userinfo null.
            Object obj = MSReflectUtils.invoke(component, "fastLoginCheck",
                    new Class[]{Context.class}, context);
            if (obj != null) {
                userinfo = (MSUserInfo) obj;
            }
        } catch (Exception e) {
            MSLog.w(Tag, "fastLoginCheck err=" + StatMob.getTrace(e));
        }

        if (userinfo != null) {
            try {
                // The channel UID is turned into text by concatenation and recorded through
                // MSLoginChecker; a failure here is only logged and does not change the returned
                // info.
                MSLoginChecker.setLoginUserID(context, "" + userinfo.getChannelUid());
            } catch (Exception e) {
                MSLog.e(Tag, StatMob.getTrace(e));
            }
        }
        return userinfo;
    }


}
