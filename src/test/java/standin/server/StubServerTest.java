package standin.server;

import static org.junit.Assert.assertEquals;

import com.evnelix.http.OkHttpUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;

/** The code's own HTTP helper reaches the stand-in server with the URLs it names, over http and https. */
@RunWith(RobolectricTestRunner.class)
public class StubServerTest {
    private StubServer server;

    @Before
    public void setUp() {
        server = StubServer.start();
        server.clearRequests();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void postThroughOkHttpUtilReachesServerAndReplyIsParsed() throws Exception {
        server.route("f2.pay.example:8000", "/CpLogin/check_login.php",
                r -> Reply.json("{\"status\":200,\"res\":{\"udata\":" + new JSONObject(r.bodyText()).getJSONObject("udata") + "}}"));

        String reply = OkHttpUtil.toString(OkHttpUtil.obtainPostRequest(
                "http://f2.pay.example:8000/CpLogin/check_login.php", "{\"udata\":{\"id\":\"u42\"}}"));

        JSONObject json = new JSONObject(reply);
        assertEquals(200, json.getInt("status"));
        assertEquals("u42", json.getJSONObject("res").getJSONObject("udata").getString("id"));
        Request sent = server.requests().get(0);
        assertEquals("POST", sent.method());
        assertEquals("application/text; charset=utf-8", sent.header("content-type"));
    }

    @Test
    public void httpsUrlReachesServerThroughTunnel() throws Exception {
        server.route("api.payservice.example", "/v1/prod/init",
                r -> Reply.json("{\"product_id\":\"" + r.param("product_id") + "\"}"));

        byte[] reply = OkHttpUtil.toByteArray(OkHttpUtil.obtainGetRequest(
                "https://api.payservice.example/v1/prod/init?product_id=7"));

        assertEquals("7", new JSONObject(new String(reply, StandardCharsets.UTF_8)).getString("product_id"));
        assertEquals("https", server.requests().get(0).scheme());
    }
}
