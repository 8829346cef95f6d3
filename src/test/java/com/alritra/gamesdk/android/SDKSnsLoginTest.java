/*
 * Initialises the SDK against a stub server and runs SDKSnsLogin.snsLogin with a fixed SNS id and
 * token. It checks both the callback and the processSnsId request the login caused. setUp clears
 * the startup requests, so the search below sees only this login's traffic.
 */
package com.alritra.gamesdk.android;

import static com.alritra.gamesdk.CoreTestSupport.await;
import static com.alritra.gamesdk.CoreTestSupport.initSdk;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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
        server.stop();
    }

    @Test
    public void snsLoginSendsTheEncodedIdAndHandsTheLoginOn() throws Exception {
        List<String> got = new CopyOnWriteArrayList<>();
        // Records each answer as "code|json", so the assertion can check for code 0.
        SDKSnsLogin.getIns().snsLogin("sns-3", "tok-3", (code, json) -> {
            got.add(code + "|" + json);
            return 0;
        });
        await(() -> !got.isEmpty());
        assertTrue(got.get(0), got.get(0).startsWith("0|"));
        standin.server.Request sent = server.requests().stream().filter(r -> r.path().endsWith("/processSnsId")).findFirst().get();
        assertEquals("tok-3", sent.param("snsToken"));
        // The id travels encoded with AlriTraUtil.desEncodeString, while the token is sent as
        // given; the code parameter only has to be present.
        assertEquals(com.alritra.gamesdk.util.AlriTraUtil.desEncodeString("sns-3"), sent.param("snsId"));
        assertTrue(sent.param("code") != null);
    }
}
