/*
 * Checks AlriTra's home-key watcher. While it is registered, a close-system-dialogs broadcast with
 * the reason homekey publishes VIEW_FLOAT_WIN_HIDE, and other reasons publish nothing. After
 * unregistering, nothing more is published.
 */
package com.alritra.gamesdk.api;

import static com.alritra.gamesdk.CoreTestSupport.initSdk;
import static com.alritra.gamesdk.CoreTestSupport.listen;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import standin.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AlriTraTest {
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
    public void homeKeyHidesTheFloatWindowWhileTheWatcherIsOn() {
        Activity act = initSdk();
        List<Object> hide = listen("VIEW_FLOAT_WIN_HIDE");
        AlriTra.registerHomeKeyReceiver();
        // The reason recentapps is sent first and must not count, so the single hide comes from
        // the homekey broadcast.
        act.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "recentapps"));
        act.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        // Broadcasts are delivered on the main looper, so it is drained before counting.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, hide.size());

        AlriTra.unregisterHomeKeyReceiver();
        act.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        shadowOf(Looper.getMainLooper()).idle();
        // Still 1: the receiver is gone, so this homekey broadcast publishes nothing.
        assertEquals(1, hide.size());
    }
}
