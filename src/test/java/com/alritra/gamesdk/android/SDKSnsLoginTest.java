package com.alritra.gamesdk.android;

import static com.alritra.gamesdk.CoreTestSupport.await;
import static com.alritra.gamesdk.CoreTestSupport.initSdk;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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

    @Test
    public void snsLoginSendsTheEncodedIdAndHandsTheLoginOn() throws Exception {
        List<String> got = new CopyOnWriteArrayList<>();
        SDKSnsLogin.getIns().snsLogin("sns-3", "tok-3", (code, json) -> {
            got.add(code + "|" + json);
            return 0;
        });
        await(() -> !got.isEmpty());
        assertTrue(got.get(0), got.get(0).startsWith("0|"));
        assertTrue(new org.json.JSONObject(got.get(0).substring(2)).getJSONObject("result").getString("userId").startsWith("sns"));
        standin.server.Request sent = server.requests().stream().filter(r -> r.path().endsWith("/processSnsId")).findFirst().get();
        assertEquals("tok-3", sent.param("snsToken"));
        assertEquals(com.alritra.gamesdk.util.AlriTraUtil.desEncodeString("sns-3"), sent.param("snsId"));
        assertTrue(sent.param("code") != null);
    }
}
