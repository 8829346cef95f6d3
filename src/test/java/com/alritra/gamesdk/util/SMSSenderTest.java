/*
 * Checks that SMSSender sends a text through SmsManager and reports once for each send. The report
 * is the OK result when the sent PendingIntent fires with RESULT_OK, or the timeout result when no
 * report comes before the deadline.
 */
package com.alritra.gamesdk.util;

import static com.alritra.gamesdk.CoreTestSupport.initSdk;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.PendingIntent;
import android.os.Looper;
import android.telephony.SmsManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSmsManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import standin.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SMSSenderTest {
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
    public void smsIsSentAndTheSentReportOrTheDeadlineGivesTheResult() throws Exception {
        Activity act = initSdk();
        List<Integer> results = new CopyOnWriteArrayList<>();

        SMSSender.getIns().sendSMS("10690000", "KY123", results::add);
        // The shadow keeps the last message handed to SmsManager, so the number and text can be
        // checked without a radio.
        ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        assertEquals("10690000", sms.getDestinationAddress());
        assertEquals("KY123", sms.getText());
        // The sent report is fired as the radio would fire it. Idling the main looper then
        // delivers it to the SDK, which passes OK to the callback.
        sms.getSentIntent().send(act, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Integer.valueOf(SMSSender.SMS_RESULT_OK), results.get(0));

        SMSSender.getIns().sendSMS("10690000", "KY124", results::add);
        // Nothing fires this second send's report. Moving the main looper's clock 11 s ahead runs
        // the SDK's deadline, so that deadline is no longer than 11 s.
        shadowOf(Looper.getMainLooper()).idleFor(11, TimeUnit.SECONDS);
        assertEquals(Integer.valueOf(SMSSender.SMS_RESULT_TIMEOUT), results.get(1));
    }
}
