/*
 * Checks that LogManager.reportLog sends an event to the configured BI server and also writes it
 * into the bi folder of the log directory, and that setEnable(false) stops the sending. setUp
 * clears the requests recorded during SDK init, so the searches see only this test's requests.
 * tearDown turns logging back on, because LogManager is a singleton and a disabled state would
 * carry into later tests.
 */
package com.alritra.gamesdk.log;

import static com.alritra.gamesdk.CoreTestSupport.await;
import static com.alritra.gamesdk.CoreTestSupport.initSdk;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import standin.server.Request;
import standin.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LogManagerTest {
    private StubServer server;

    @Before
    public void setUp() {
        server = StubServer.start();
        initSdk();
        server.clearRequests();
    }

    @After
    public void tearDown() {
        LogManager.getInstance().setEnable(true);
        server.stop();
    }

    /**
     * Log files are decoded as UTF-16 big-endian, the encoding BiLogTest also expects from the
     * writer.
     */
    private static String text(File f) throws Exception {
        return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_16BE);
    }

    @Test
    public void eventIsKeptInTheLogFileAndSentToTheBiServer() throws Exception {
        LogManager.getInstance().setBiServer("http://bi-server.example/");
        // Arguments after the event id are sent as a JSON array: ("1", "level-3") arrives as
        // ["1","level-3"] in params.
        LogManager.getInstance().reportLog("10001", "1", "level-3");
        await(() -> server.requests().stream().anyMatch(r -> "10001".equals(r.param("event_id"))));
        Request sent = server.requests().stream().filter(r -> "10001".equals(r.param("event_id"))).findFirst().get();
        assertEquals("[\"1\",\"level-3\"]", sent.param("params"));
        assertEquals(android.os.Build.MODEL, sent.param("phone_model"));

        File dir = new File(LogManager.getInstance().getLogDir(), "bi");
        // The write is asynchronous, so this waits until the folder exists and holds a file;
        // list() is null while the folder is missing.
        await(() -> dir.list() != null && dir.list().length > 0);
        StringBuilder all = new StringBuilder();
        for (File f : dir.listFiles()) {
            all.append(text(f));
        }
        assertTrue(all.toString(), all.toString().contains("\"event_id\":\"10001\""));

        LogManager.getInstance().setEnable(false);
        LogManager.getInstance().reportLog("10002");
        // A fixed pause is used instead of await because the check is that nothing is sent, so a
        // send has 300 ms to show up before the assertion.
        Thread.sleep(300);
        assertFalse(server.requests().stream().anyMatch(r -> "10002".equals(r.param("event_id"))));
    }
}
