package com.alritra.gamesdk.android;

import static com.alritra.gamesdk.CoreTestSupport.await;
import static com.alritra.gamesdk.CoreTestSupport.initSdk;
import static org.junit.Assert.assertEquals;

import com.alritra.gamesdk.login.model.SnsInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SDKSnsLoginTest {
    private StubServer server;

    @Before
    public void setUp() {
        server = StubServer.start();
        initSdk();
        server.clearRequests();
    }

    @After
    public void tearDown() {
        SDKSnsLogin.getIns().setSnsCallbackHook(null);
        server.stop();
    }

    @Test
    public void snsInfoHookTakesOneLoginOnly() {
        List<SnsInfo> infos = new CopyOnWriteArrayList<>();
        SDKSnsLogin.getIns().setSnsCallbackHook(new GetSnsInfoImp("weixin", (code, info, msg) -> infos.add(info)));
        SDKSnsLogin.getIns().snsLogin("sns-1", "tok-1", (code, msg) -> 0);
        assertEquals("sns-1", infos.get(0).indentity);
        assertEquals("tok-1", infos.get(0).ids.get("snsToken"));
        assertEquals("weixin", infos.get(0).ids.get("sdkName"));

        // the next SNS login goes to the login server again
        SDKSnsLogin.getIns().snsLogin("sns-2", "tok-2", (code, msg) -> 0);
        await(() -> server.requests().stream().anyMatch(r -> r.path().endsWith("/open/v3/user/processSnsId")));
        assertEquals(1, infos.size());
    }
}
