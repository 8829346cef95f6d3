/*
 * Writes two values to a named store and commits them, then writes a third without committing. It
 * switches to another store, reopens the first and expects only the committed values back.
 */
package com.alritra.gamesdk.data;

import static com.alritra.gamesdk.CoreTestSupport.initSdk;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LocalKVReaderTest {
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
    public void committedValuesAreReadBackFromTheFile() {
        initSdk();
        // nanoTime makes the store name unique, so nothing from earlier runs or tests is read
        // back.
        String name = "kv" + System.nanoTime();
        LocalKVReader.getInstance().get(name).write("u1", "tyGuest").write("u2", "tyAccount").commit();
        LocalKVReader.getInstance().get(name).write("u3", "never committed");

        // another store, then back: the values come from the file
        LocalKVReader.getInstance().get("other" + name);
        Reader r = LocalKVReader.getInstance().get(name);
        assertEquals("tyGuest", r.read("u1"));
        assertEquals("tyAccount", r.read("u2"));
        // u3 was written but never committed, so it is absent: uncommitted writes do not reach the
        // file.
        assertNull(r.read("u3"));
    }
}
