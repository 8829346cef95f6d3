/*
 * Fetches the login config through LightModeHelper after init and checks both the reply and the
 * signature of the request that carried it. The code parameter is recomputed with
 * Http.createUrlEncryptCode from the appId, packageName and clientId the request actually sent, so
 * the test holds whatever those values are.
 */
package com.alritra.gamesdk.api;

import static com.alritra.gamesdk.CoreTestSupport.await;
import static com.alritra.gamesdk.CoreTestSupport.initSdk;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.alritra.gamesdk.util.Http;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.server.Request;
import standin.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LightModeHelperTest {
    private StubServer server;

    @Before
    public void setUp() {
        server = StubServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void loginConfigIsFetchedWithASignedRequest() throws Exception {
        initSdk();
        List<String> got = new CopyOnWriteArrayList<>();
        LightModeHelper.getInstance().getLoginConfig((code, json) -> got.add(code + "|" + json));
        await(() -> !got.isEmpty());
        assertTrue(got.get(0), got.get(0).startsWith("0|"));
        // substring(2) drops the leading "0|" so the rest parses as JSON; the config's appId
        // equals the game id 9999 given at init.
        assertEquals("9999", new JSONObject(got.get(0).substring(2)).getJSONObject("result").getJSONObject("config").getString("appId"));

        // reduce keeps the last getLoginType request, in case more than one was sent.
        Request sent = server.requests().stream().filter(r -> r.path().endsWith("/getLoginType")).reduce((a, b) -> b).get();
        Bundle signed = new Bundle();
        for (String k : new String[]{"appId", "packageName", "clientId"}) {
            signed.putString(k, sent.param(k));
        }
        // Only these three parameters go into the expected signature; any other parameter the
        // request carried is left out of it.
        assertEquals(Http.createUrlEncryptCode(signed), sent.param("code"));
    }
}
