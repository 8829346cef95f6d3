/*
 * Calls MSLoginCallback.LoginCallback against the stub server and filters the recorded requests by
 * path to see which endpoint got the JSON report. An account login goes to login_callback.php and
 * leaves its uid in the "cpuid" preferences, so a repeat for the same user is not sent again. A
 * guest login goes to check_login.php instead.
 */
package com.evnelix.logincallback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.evnelix.proxy.ChannelTestBase;

import java.util.List;
import java.util.stream.Collectors;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.ChannelRoutes;
import standin.server.Request;

/** The login report to the CP server after a game login. */
@RunWith(RobolectricTestRunner.class)
public class MSLoginCallbackTest extends ChannelTestBase {
    private final Context ctx = RuntimeEnvironment.getApplication();

    /**
     * Returns the requests whose path equals the given one exactly, in the order they arrived.
     */
    private List<Request> sent(String path) {
        return server.requests().stream().filter(r -> r.path().equals(path)).collect(Collectors.toList());
    }

    @Test
    public void accountLoginIsReportedOncePerDay() throws Exception {
        MSLoginCallback.LoginCallback(ctx, "312", MSLoginCallback.LOGIN_ACCOUNT);
        // The report counts as done once the uid appears in the "save" entry of the cpuid
        // preferences; only then is the request list read.
        await(() -> ctx.getSharedPreferences("cpuid", Context.MODE_PRIVATE).getString("save", "").contains("312"));
        Request report = sent("/CpLogin/login_callback.php").get(0);
        // The report must go to the login host and port, compared as "host:port".
        assertEquals(ChannelRoutes.LOGIN_HOST, report.host() + ":" + report.port());
        JSONObject body = new JSONObject(report.bodyText());
        assertEquals("312", body.getJSONObject("udata").getString("cpuid"));
        assertEquals("80000001", body.getJSONObject("cinfo").getString("appid"));

        // the same user again within 24 h: taken from the cache, not sent
        MSLoginCallback.LoginCallback(ctx, "312", MSLoginCallback.LOGIN_ACCOUNT);
        // When nothing is sent there is no event to wait for, so a fixed pause gives any
        // background send time to arrive before counting.
        Thread.sleep(300);
        assertEquals(1, sent("/CpLogin/login_callback.php").size());
    }

    @Test
    public void guestLoginGoesToTheLoginCheck() throws Exception {
        MSLoginCallback.LoginCallback(ctx, "g7", MSLoginCallback.LOGIN_GUEST);
        await(() -> sent("/CpLogin/check_login.php").size() == 1);
        JSONObject body = new JSONObject(sent("/CpLogin/check_login.php").get(0).bodyText());
        assertEquals("g7", body.getJSONObject("udata").getString("id"));
        // A guest check is sent with login_type 1 and the id under udata.
        assertEquals(1, body.getInt("login_type"));
        assertTrue(sent("/CpLogin/login_callback.php").isEmpty());
    }
}
