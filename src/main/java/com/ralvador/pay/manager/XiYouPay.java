/*
 * Shared entry point of the pay SDK. Every call goes on to a manager singleton, and this class
 * keeps no state besides its own instance. init sets the global AppContext before starting
 * InitManager, so call it before login or pay.
 */
package com.ralvador.pay.manager;

import app.account.AccountManager;
import app.account.InitManager;
import app.account.PayManager2;
import app.download.AppContext;
import app.download.Logger;

import android.app.Activity;
import android.content.Intent;

import com.ralvador.pay.PayApp;
import com.ralvador.pay.manager.callback.LoginCallback;
import com.ralvador.pay.manager.callback.PayCallback;
import com.ralvador.pay.manager.outdata.OrderInfo;

/**
 * Front door of the pay SDK: init, login, pay and logout, handed on to InitManager,
 * AccountManager and PayManager2.
 */
public class XiYouPay {

    /**
     * volatile lets the double-checked locking in getInstance hand a fully built object to other
     * threads.
     */
    private static volatile XiYouPay instance;

    public static XiYouPay getInstance() {
        if (instance == null) {
            synchronized (XiYouPay.class) {
                if (instance == null) {
                    instance = new XiYouPay();
                }
            }
        }
        return instance;
    }

    /** Product code, id and sign key come from the manifest meta-data com.ralvador.pay.*. */
    public void init(PayApp app) {
        AppContext.setContext(app.getApplicationContext());
        InitManager.getInstance().init(null, null, null, app);
    }

    public void debugAble(boolean debug) {
        Logger.setDebug(debug);
    }

    public boolean isReportError() {
        return true;
    }

    public String getSdkPackageName() {
        // Gives the package of PayApp, com.ralvador.pay.
        return PayApp.class.getPackage().getName();
    }

    public void handleException(Throwable ex) {
        InitManager.getInstance().logError(ex);
    }

    public void login(Activity activity, LoginCallback callback) {
        // The callback is registered before login starts, so the result of this login can reach
        // it.
        AccountManager.getInstance().setLoginCallback(callback);
        AccountManager.getInstance().login(activity);
    }

    public void logout() {
        AccountManager.getInstance().logout();
    }

    public String getUserId() {
        return AccountManager.getInstance().getUserId();
    }

    public void pay(Activity activity, OrderInfo orderInfo, PayCallback callback) {
        // The callback is set before startPay, so the outcome of this payment can reach it.
        PayManager2.getInstance().setPayCallback(callback);
        PayManager2.getInstance().startPay(activity, orderInfo);
    }

    public void handlePayIntent(Intent intent) {
        PayManager2.getInstance().handleChannelIntent(intent);
    }
}
