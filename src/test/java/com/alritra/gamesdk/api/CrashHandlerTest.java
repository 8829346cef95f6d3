/*
 * Calls CrashHandler's private writeFileLog through reflection with a two-level exception, then
 * reads back the file whose path it returns. The uid is set first, so the log can be checked for
 * that user id along with the game and device ids, and for both the outer message and the inner
 * cause.
 */
package com.alritra.gamesdk.api;

import static com.alritra.gamesdk.CoreTestSupport.initSdk;
import static org.junit.Assert.assertTrue;

import com.alritra.gamesdk.log.LogManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import standin.server.StubServer;

/** The crash log the handler writes before it ends the app (the ending itself would end the test JVM). */
@RunWith(RobolectricTestRunner.class)
public class CrashHandlerTest {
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
    public void crashLogHoldsTheDeviceFactsAndEveryCause() throws Exception {
        initSdk();
        SDKWrapper.getInstance().setUid("u42");
        // Reflection reaches writeFileLog directly, so the handler's process-ending path is never
        // taken.
        Method write = CrashHandler.class.getDeclaredMethod("writeFileLog", Throwable.class);
        write.setAccessible(true);
        String path = (String) write.invoke(CrashHandler.get(), new RuntimeException("outer", new IllegalStateException("inner")));

        // The file must lie in LogManager's log directory, with a name starting with "crash".
        assertTrue(path, path.startsWith(LogManager.getInstance().getLogDir() + File.separator + "crash"));
        String log = new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
        assertTrue(log, log.contains("user_id=u42") && log.contains("game_id=") && log.contains("device_id="));
        // Both exceptions appear, the inner one with its class name, so the whole cause chain is
        // written.
        assertTrue(log, log.contains("outer") && log.contains("IllegalStateException: inner"));
    }
}
