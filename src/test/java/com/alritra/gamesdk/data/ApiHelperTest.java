/*
 * Checks ApiHelper's fallback: a GET to a main URL that answers 500 is repeated on the backup URL
 * from the given list, with the same parameters. The backup route echoes parameter k back in its
 * JSON, so a "v" in the result shows both the switch and that the Bundle went along.
 */
package com.alritra.gamesdk.data;

import static com.alritra.gamesdk.CoreTestSupport.await;
import static com.alritra.gamesdk.CoreTestSupport.initSdk;
import static org.junit.Assert.assertEquals;

import android.os.Bundle;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.server.Reply;
import standin.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ApiHelperTest {
    private StubServer server;

    @Before
    public void setUp() {
        server = StubServer.start();
        initSdk();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aFailingRequestIsSentAgainToTheBackupUrl() {
        // The main route always fails, with status 500 and a text body.
        server.route("sdk.gameserver.example", "/open/v9/main", r -> Reply.text("down").status(500));
        server.route("sdk.gameserver.example", "/open/v9/backup", r -> Reply.json("{\"result\":{\"code\":0,\"from\":\"" + r.param("k") + "\"}}"));
        Bundle params = new Bundle();
        params.putString("k", "v");
        List<JSONObject> got = new CopyOnWriteArrayList<>();
        // The fallback list is handed over as a mutable ArrayList holding a single backup URL.
        ApiHelper.getInstance().get("http://sdk.gameserver.example/open/v9/main", params, false,
                new ArrayList<>(Collections.singletonList("http://sdk.gameserver.example/open/v9/backup")))
                .subscribe(got::add, e -> { });
        // Errors are swallowed, so a failed fallback shows up only as the 10 s await timing out.
        await(() -> !got.isEmpty());
        assertEquals("v", got.get(0).optJSONObject("result").optString("from"));
    }
}
