/*
 * Implements the statistics interface as a stateless pass-through. Every lifecycle hook, activity
 * result, new intent and custom event goes unchanged to the MsBtSdk singleton, which is looked up
 * again on each call. No checks or ordering are added here, so the call order and any null
 * arguments reach MsBtSdk exactly as the host sends them.
 */
package com.pelvitix.proxy.basetemplate;

import android.app.Activity;
import android.content.Intent;

import com.evnelix.proxy.IMSStatist;

/**
 * MoreStatisticsSdk统计相关接口-代理实现
 */
public final class MsBtStatisticProxy implements IMSStatist {

    @Override
    public void initApplication(Activity activity) {
        MsBtSdk.getInstance().initApplication(activity);
    }

    @Override
    public void destroyApplication(Activity activity) {
        MsBtSdk.getInstance().destroyApplication(activity);
    }

    @Override
    public void onStart(Activity activity) {
        MsBtSdk.getInstance().onStart(activity);
    }

    @Override
    public void onCreate(Activity activity) {
        MsBtSdk.getInstance().onCreate(activity);
    }

    @Override
    public void onStop(Activity activity) {
        MsBtSdk.getInstance().onStop(activity);
    }

    @Override
    public void onResume(Activity activity) {
        MsBtSdk.getInstance().onResume(activity);
    }

    @Override
    public void onPause(Activity activity) {
        MsBtSdk.getInstance().onPause(activity);
    }

    @Override
    public void onRestart(Activity activity) {
        MsBtSdk.getInstance().onRestart(activity);
    }

    @Override
    public void onDestroy(Activity activity) {
        MsBtSdk.getInstance().onDestroy(activity);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        MsBtSdk.getInstance().onActivityResult(activity, requestCode, resultCode, data);
    }

    /**
     * Unlike the other hooks, only the Intent is forwarded; no Activity goes with it.
     */
    @Override
    public void onNewIntent(Intent intent) {
        MsBtSdk.getInstance().onNewIntent(intent);
    }

    /**
     * Event name and value pass through as given, with no filtering of empty or null strings.
     */
    @Override
    public void onEvent(Activity activity, String eventName, String eventValue) {
        MsBtSdk.getInstance().onEvent(activity, eventName, eventValue);
    }
}
