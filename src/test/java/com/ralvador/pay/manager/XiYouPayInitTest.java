/*
 * Checks the xiyou SDK init against the server XiyouTestBase runs: what the init request sends,
 * which server settings InitManager keeps, how a refused init reaches the app, and how a logged
 * crash is sent and removed after the next init.
 */
package com.ralvador.pay.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.account.InitManager;
import app.download.FileUtil;

import com.ralvador.pay.manager.callback.InitCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import standin.server.Request;
import standin.server.XiyouRoutes;

@RunWith(RobolectricTestRunner.class)
public class XiYouPayInitTest extends XiyouTestBase {

    @Test
    public void initSendsTheManifestProductAndTakesTheServerSettings() {
        // The first recorded request is the init made while the test was being set up.
        Request init = server.requests().get(0);
        assertEquals("/v1/prod/init", init.path());
        assertEquals("1001", init.param("product_id"));
        assertEquals("1", init.param("channel_id"));
        // The flag and the config text come from the init reply, not from local defaults.
        assertEquals(1, InitManager.getInstance().getFlagC());
        assertEquals("1,2", InitManager.getInstance().getConfigMessage());
    }

    @Test
    public void serverRefusalReachesTheAppWithoutItsMessage() {
        // The first init already added an event, so this refusal is the second.
        InitManager.getInstance().init("xiyou", "1001", "wrong-key", new InitCallback() {
            @Override
            public void onInitSuccess() {
                events.add("second init ok");
            }

            @Override
            public void onInitFail(int errCode, String msg) {
                events.add("second init fail " + errCode + " [" + msg + "]");
            }
        });
        await(() -> events.size() == 2);
        // The server refused with code 1001, and its message is dropped to an empty string.
        assertEquals("second init fail 1001 []", events.get(1));
    }

    @Test
    public void crashIsLoggedAndReportedAfterTheNextInit() throws Exception {
        // handleException writes the crash to log/msg under the download root.
        XiYouPay.getInstance().handleException(new IllegalStateException("boom in pay", new RuntimeException("cause")));
        File log = new File(FileUtil.getRootDir(), "log/msg");
        assertTrue(log.exists());

        // Cleared so events hold only what the restarted SDK reports.
        events.clear();
        restart();
        // The log file is deleted only after the next init has sent it.
        await(() -> !log.exists());
        String sent = XiyouRoutes.errorReports().get(0);
        assertTrue(sent, sent.contains("IllegalStateException: boom in pay") && sent.contains("RuntimeException: cause"));
        assertFalse(log.exists());
    }
}
