/*
 * Holds the game's callback objects for login, payment, sharing, social and service events, and
 * routes SDK results to them. The first getIns call builds the single instance and subscribes it
 * to two event-bus topics that capture a service callback and later fire it. Login results come in
 * through the wrapper from getLoginListener. That wrapper sends failure codes to LoginManager and
 * the remaining known codes to loginCallback, which passes them to each listener added with
 * addLoginListener and then to the one set with setSDKLoginListener. The other callbacks are plain
 * slots that their on...Callback methods invoke only when set.
 */
package com.alritra.gamesdk.api;

import com.alritra.gamesdk.api.SDKCallBack.Facebook;
import com.alritra.gamesdk.api.SDKCallBack.Login;
import com.alritra.gamesdk.api.SDKCallBack.Pay;
import com.alritra.gamesdk.api.SDKCallBack.UserAction;
import com.alritra.gamesdk.api.SDKCallBack.UserInfo;
import com.alritra.gamesdk.api.SDKCallBack.Weixin;
import com.alritra.gamesdk.api.SDKCallBack.shareCallback;
import com.alritra.gamesdk.event.EventBus;
import com.alritra.gamesdk.event.EventHandler;
import com.alritra.gamesdk.gameutil.GameUtilCallBack;
import com.alritra.gamesdk.gameutil.model.GameUtilModel;
import com.alritra.gamesdk.login.LoginManager;
import com.alritra.gamesdk.util.SDKLog;

import java.util.HashSet;
import java.util.Set;

public class SDKCallBacks {

    private static SDKCallBacks _ins = null;
    private Pay payCallback = null;
    private Login wrapperListener = null;
    public UserInfo serviceOpenCallback = null;
    private UserAction userAction = null;
    private Weixin weixin = null;
    /**
     * Created on the first addLoginListener call; until then loginCallback only logs for this set.
     */
    private Set<Login> loginListeners = null;
    private Login sdkLoginListener = null;
    private Facebook facebook = null;
    private shareCallback shareCallback = null;

    /**
     * Builds the instance and runs init only on the first call, so both event subscriptions exist
     * from then on.
     */
    public static SDKCallBacks getIns() {
        if (_ins == null) {
            _ins = new SDKCallBacks();
            _ins.init();
        }
        return _ins;
    }

    private void init() {
        EventBus.subscribe("VIEW_SHOW_SERVICE", new EventHandler() {
            @Override
            public void call(Object data) {
                // The payload must be a GameUtilModel.SERVICE or the cast throws; the stored
                // callback is never cleared here, so every later back event fires it again.
                serviceOpenCallback = ((GameUtilModel.SERVICE) data).callback;
            }
        });
        EventBus.subscribe("VIEW_SHOW_SERVICE_BACK", new EventHandler() {
            @Override
            public void call(Object data) {
                if (serviceOpenCallback != null) {
                    // Reports completion with code 0 and an empty message to the callback stored
                    // by the last show-service event.
                    serviceOpenCallback.callback(0, "");
                }
            }
        });
        GameUtilCallBack.getIns();
    }

    public void addLoginListener(Login call) {
        if (loginListeners == null) {
            loginListeners = new HashSet<Login>();
        }
        // Null, duplicates and the wrapper itself are skipped; registering the wrapper would make
        // loginCallback call it, and it would call loginCallback again without end. Calling
        // getLoginListener here also creates the wrapper if it is absent.
        if (call != null && !loginListeners.contains(call) && !call.equals(getLoginListener())) {
            loginListeners.add(call);
        }
    }

    public Login getLoginListener() {
        if (wrapperListener == null) {
            wrapperListener = new Login() {

                @Override
                public void callback(int what, String msg) {
                    // Codes 0, 2, 5 and 6 go to LoginManager.loginFailed, codes 1, 3 and 4 go to
                    // loginCallback, and any other code is dropped; for example callback(3, "ok")
                    // reaches each added listener with getLoginCallbackCode(3).
                    switch (what) {
                        case 0:
                        case 2:
                        case 5:
                        case 6:
                            LoginManager.getInstance().loginFailed(what);
                            break;
                        case 1:
                        case 3:
                        case 4:
                            loginCallback(what, msg);
                            break;
                        default:
                            break;
                    }
                }

            };
        }
        return wrapperListener;
    }

    public Pay getPayCallBack() {
        return payCallback;
    }

    public UserAction getUserAction() {
        return userAction;
    }

    /**
     * The raw code is translated through LoginManager separately for each receiver; the set gives
     * no order among listeners, and the SDK listener always runs after them. A listener that adds
     * another listener during this loop makes the HashSet iterator throw
     * ConcurrentModificationException.
     */
    public void loginCallback(int what, String msg) {
        if (loginListeners != null && loginListeners.size() > 0) {
            for (Login listener : loginListeners) {
                listener.callback(LoginManager.getInstance().getLoginCallbackCode(what), msg);
            }
        } else {
            SDKLog.i("loginListeners.size() == 0");
        }
        if (sdkLoginListener != null) {
            sdkLoginListener.callback(LoginManager.getInstance().getLoginCallbackCode(what), msg);
        } else {
            SDKLog.i("sdkLoginListeners.size() == 0");
        }
    }

    public void onFacebookCallback(int what) {
        if (facebook != null) {
            facebook.callback(what);
        }
    }

    public void onShareCallback(int what, String msg) {
        if (shareCallback != null) {
            shareCallback.callback(what, msg);
        }
    }

    public void onWeixinCallback(int what) {
        if (weixin != null) {
            weixin.callback(what);
        }
    }

    public void setFacebook(Facebook facebook) {
        this.facebook = facebook;
    }

    public void setPayCallback(Pay pay) {
        // Unlike the other setters, this one rejects null with NullPointerException, so the
        // payment callback cannot be cleared once set.
        if (pay == null) {
            throw new NullPointerException("pay call back null");
        }
        payCallback = pay;
    }

    public void setSDKLoginListener(Login sdkLoginListener) {
        this.sdkLoginListener = sdkLoginListener;
    }

    public void setShareCallback(shareCallback callback) {
        this.shareCallback = callback;
    }

    public void setUserAction(UserAction ua) {
        userAction = ua;
    }

    public void setWeixin(Weixin weixin) {
        this.weixin = weixin;
    }
}
