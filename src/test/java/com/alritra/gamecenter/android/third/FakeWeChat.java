/*
 * Robolectric shadow of WXAPIFactory whose factory methods return a fresh FakeWeChat, so the code
 * under test talks to this object. Every request passed to sendReq is appended to the shared
 * static list sent, which tests clear in setUp and inspect afterwards. Registration, install and
 * open checks all report success. handleIntent builds a SendMessageToWX.Resp from the intent's
 * extras and hands it to the given handler.
 */
package com.alritra.gamecenter.android.third;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.mm.opensdk.utils.ILog;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The WeChat app as the tests play it: it takes every app id, keeps the requests sent and answers with a share response. */
@Implements(WXAPIFactory.class)
public class FakeWeChat implements IWXAPI {
    /**
     * Static and copy-on-write, so requests sent from background threads are visible to the test
     * thread without locking. It outlives every FakeWeChat instance and every test, so each test
     * must clear it.
     */
    public static final List<BaseReq> sent = new CopyOnWriteArrayList<>();

    @Implementation
    protected static IWXAPI createWXAPI(Context c, String appId) { return new FakeWeChat(); }

    @Implementation
    protected static IWXAPI createWXAPI(Context c, String appId, boolean check) { return new FakeWeChat(); }

    public boolean registerApp(String appId) { return true; }
    public boolean registerApp(String appId, long flags) { return true; }
    public void unregisterApp() { }

    /**
     * Always answers with a share response, whatever the intent held, and reports the intent as
     * handled.
     */
    public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
        handler.onResp(new SendMessageToWX.Resp(intent.getExtras()));
        return true;
    }

    public boolean isWXAppInstalled() { return true; }
    public int getWXAppSupportAPI() { return 0; }
    public boolean openWXApp() { return true; }
    public boolean sendReq(BaseReq req) { sent.add(req); return true; }
    public boolean sendResp(BaseResp resp) { return true; }
    public void detach() { }
    public void setLogImpl(ILog log) { }
}
