/*
 * Checks BiLog's rollover once log.0 has reached exactly 500 KB: a new entry goes to log.1, and
 * moveLog renames the full file to alritra.1 for upload. init points the singleton at a bi-full
 * folder under the app's files dir. log returns an observable, read here with
 * toBlocking().single(), that gives the path it wrote to.
 */
package com.alritra.gamesdk.log.local;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class BiLogTest {

    @Test
    public void aFullLogFileIsMovedAndWritingGoesOnInTheNext() throws Exception {
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "bi-full");
        BiLog.get().init(dir.getAbsolutePath());
        File full = new File(dir, "log.0");
        try (RandomAccessFile raf = new RandomAccessFile(full, "rw")) {
            // setLength makes log.0 exactly 512000 bytes without writing entries, which is enough
            // to trigger the rollover.
            raf.setLength(500 * 1024);
        }
        String written = BiLog.get().log("next").toBlocking().single();
        assertEquals(new File(dir, "log.1").getAbsolutePath(), written);
        // The entry is stored as bare text in UTF-16BE, with no separator or header around it.
        assertEquals("next", new String(Files.readAllBytes(new File(written).toPath()), StandardCharsets.UTF_16BE));

        // exactly full counts as full: it is moved for upload
        assertEquals(new File(dir, "alritra.1").getAbsolutePath(), BiLog.get().moveLog(full.getAbsolutePath()));
        assertTrue(new File(dir, "alritra.1").isFile());
        assertFalse(full.exists());
    }
}
