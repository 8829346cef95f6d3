/*
 * Exercises StatMob's statistics pipeline on real threads against a StubServer: records are saved
 * to the SQLite store, uploaded in batches, and removed once the server accepts them. Calls go
 * through the IStatistic entry points, and results are read two ways, from SqlUtil's stored
 * records and from the requests the statistics hosts received. Because the save and upload
 * managers are static singletons with their own threads, setUp quits any old threads and clears
 * every static by reflection before each test. Waits poll with a ten-second limit, since saving
 * and uploading happen off the test thread.
 */
package com.landalia.statisticmob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;

import com.landalia.statisticmob.data.recordDataBase;
import com.landalia.statisticmob.global.InitParams;
import com.landalia.statisticmob.io.SqlUtil;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import standin.server.Reply;
import standin.server.StatRoutes;
import standin.server.StubServer;

/** The statistics jobs, called as MSBaseProxy, MSLoginChecker and MSExtraData call them. */
@RunWith(RobolectricTestRunner.class)
public class StatMobTest {
    /**
     * Read by the server's handlers on other threads, so it is volatile to let a change made by
     * the test be seen there.
     */
    private static volatile boolean serverDown;
    private StubServer server;
    private Activity act;
    private Context ctx;

    @Before
    public void setUp() {
        // The SDK's singletons outlive a test; each test starts from a fresh app.
        Object old = ReflectionHelpers.getStaticField(StatMob.class, "singalInstance");
        // Quitting the previous test's save and upload threads stops them from handling messages
        // after the statics are cleared.
        if (old != null) {
            ((StatMob) old).getSaveDataManager().handlerThread.quit();
            UploadDataManager.getInstance(null).getHandler().getLooper().quit();
        }
        ReflectionHelpers.setStaticField(StatMob.class, "singalInstance", null);
        ReflectionHelpers.setStaticField(UploadDataManager.class, "instance", null);
        // The polling flag is reset with the singletons so the poll is scheduled again for a new
        // instance.
        ReflectionHelpers.setStaticField(UploadDataManager.class, "pollingFlag", 0);
        ReflectionHelpers.setStaticField(SqlUtil.class, "mDataBaseHelper", null);
        ReflectionHelpers.setStaticField(InitParams.class, "msp", null);
        ReflectionHelpers.setStaticField(InitParams.class, "sid", "");
        server = StubServer.start();
        server.clearRequests();
        serverDown = false;
        for (String host : StatRoutes.HOSTS) {
            server.route(host, "/v2/*", r -> serverDown ? Reply.text("down").status(503) : StatRoutes.batch(r));
        }
        act = Robolectric.buildActivity(Activity.class).setup().get();
        ctx = act.getApplicationContext();
        // Robolectric's default network has no type name, which the header's access field reads.
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        // Without this name the header's access field would be read from a network info that has
        // none.
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf(ctx.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(wifi);
    }

    private static void await(BooleanSupplier c) throws InterruptedException {
        // Checks at most 400 times, 25 ms apart, which gives about ten seconds, then asserts once
        // more so that a timeout fails the test.
        for (int i = 0; i < 400 && !c.getAsBoolean(); i++) {
            Thread.sleep(25);
        }
        assertTrue(c.getAsBoolean());
    }

    /** The stored records, once there are n. */
    private List<recordDataBase> stored(int n) throws InterruptedException {
        // It waits for an exact count, so stored(0) also confirms that uploaded records were
        // deleted.
        await(() -> SqlUtil.getRecordCount() == n);
        return SqlUtil.getRecords().getLsRecords();
    }

    /** The batches the statistics servers got, unzipped, once there are n. */
    private List<String> posted(int n) throws InterruptedException {
        // Only hosts containing .stat- are counted. Each request becomes its path, a space, and
        // the unzipped packet, so assertions can check the endpoint and the XML together.
        await(() -> server.requests().stream().filter(r -> r.host().contains(".stat-")).count() >= n);
        return server.requests().stream().filter(r -> r.host().contains(".stat-")).map(r -> {
            try {
                return r.path() + " " + StatRoutes.packet(r);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }).collect(Collectors.toList());
    }

    /** Waits until the upload thread has handled what was sent before. */
    private static void drain(Handler h) throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        // The callback runs on the handler's thread after the messages already queued without
        // delay. The latch therefore opens only once they have been handled.
        Message m = Message.obtain(h, done::countDown);
        m.what = -1;
        h.sendMessage(m);
        assertTrue(done.await(10, TimeUnit.SECONDS));
    }

    @Test
    public void appStartStoresRecordInNewSessionAndStartsPolling() throws Exception {
        StatMob.getInstance(act).onAppInit(act, null);
        recordDataBase r = stored(1).get(0);
        assertEquals("onAppInit", r.getTag());
        assertEquals(InitParams.getSessionID(ctx), r.getSid());
        // The session id is 32 characters long and is the one InitParams reports for the context.
        assertEquals(32, r.getSid().length());
        assertEquals(Activity.class.getName(), r.getPage());
        Handler upload = UploadDataManager.getInstance(ctx).getHandler();
        // Starting the app schedules a poll on the upload handler.
        await(() -> upload.hasMessages(UploadDataManager.MSG_UPLOAD_POLL));
    }

    @Test
    public void appExitStoresRecord() throws Exception {
        StatMob.getInstance(act).onAppExit(act, null);
        assertEquals("onAppExit", stored(1).get(0).getTag());
    }

    @Test
    public void loginIsStoredAndUploadedAtOnce() throws Exception {
        IStatistic s = StatMob.getInstance(act);
        s.setUserId("42");
        s.onLogin(null, 0, "42", null);
        // The login goes out without waiting for a poll, to /v2/d.ashx. The user id shows both in
        // t47 and, next to result 0 in m21, in m22.
        String batch = posted(1).get(0);
        assertTrue(batch, batch.startsWith("/v2/d.ashx <list><c1>"));
        assertTrue(batch, batch.contains("<t47>42</t47>"));
        assertTrue(batch, batch.contains("<m01>onLogin</m01>"));
        assertTrue(batch, batch.contains("<m21>0</m21><m22>42</m22>"));
        // The record saved for the login is gone once the server has taken it.
        stored(0);
    }

    @Test
    public void logoutStoresRecordWithUser() throws Exception {
        StatMob.getInstance(act).onLogout(act, "7", null);
        recordDataBase r = stored(1).get(0);
        assertEquals("onLogout", r.getTag());
        // The logout's user id is kept among the record's extended fields under m22.
        assertEquals("7", r.getExtend().get("m22"));
    }

    @Test
    public void customEventStoresIdAndParamsAsXml() throws Exception {
        HashMap<String, String> map = new HashMap<>();
        map.put("_id", "a&\"b");
        StatMob.getInstance(act).onEvent(act, map.get("_id"), map);
        recordDataBase r = stored(1).get(0);
        assertEquals("onEvent", r.getTag());
        // The event id is XML-escaped: & becomes &amp; and the quote becomes &quot;. The params
        // are instead put raw inside a CDATA section, one element per key.
        assertEquals("a&amp;&quot;b", r.getExtend().get("m11"));
        assertEquals("<![CDATA[<_id>a&\"b</_id>]]>", r.getExtend().get("m10"));
    }

    @Test
    public void paymentClickAndResultsShareTheReturnedIdAndUpload() throws Exception {
        IStatistic s = StatMob.getInstance(act);
        HashMap<String, String> map = new HashMap<>();
        map.put("cporderid", "cp1");
        String id = s.onPaymentClick(null, "Gold", 6.0, "CNY", 1, "ch", map);
        // The click returns a 32-digit lowercase hex id, which both callbacks then pass back.
        assertTrue(id, id.matches("[0-9a-f]{32}"));
        s.onPaymentCallback(act, id, "cp1", "Gold", 6.0, "CNY", 1, "ch", map, 0);
        s.onPaymentCallback(act, id, "cp1", "Gold", 6.0, "CNY", 1, "ch", map, -1);
        // The three records may go out in one batch or several: wait for the last one.
        String all = "";
        // Each round re-reads every batch, because the three records may be split across requests.
        // It stops once the failure record, from the last callback, appears.
        for (int i = 0; i < 400 && !all.contains("<m01>onPaymentFail</m01>"); i++) {
            Thread.sleep(25);
            all = String.join("\n", posted(1));
        }
        stored(0);
        assertTrue(all, all.contains("<m01>onPaymentClicked</m01>"));
        // The count passed as 1 is written as 1.0 in m16, and the id returned by the click is
        // written in m17.
        assertTrue(all, all.contains("<m12>Gold</m12><m13>6.0</m13><m14>CNY</m14><m15>ch</m15><m16>1.0</m16><m17>" + id
                + "</m17><m19><cporderid>cp1</cporderid></m19>"));
        assertTrue(all, all.contains("<m01>onPaymentSuccess</m01>"));
        // Result 0 is recorded as onPaymentSuccess and -1 as onPaymentFail; both carry the click's
        // id and the cp order id.
        assertTrue(all, all.contains("<m17>" + id + "</m17><m18>cp1</m18><m19><cporderid>cp1</cporderid></m19><m20>0</m20>"));
        assertTrue(all, all.contains("<m01>onPaymentFail</m01>"));
        assertTrue(all, all.contains("<m20>-1</m20>"));
    }

    @Test
    public void exceptionTraceGoesToTheExceptionServer() throws Exception {
        Exception e = new IllegalStateException("boom");
        String trace = StatMob.getTrace(e);
        assertTrue(trace, trace.startsWith("java.lang.IllegalStateException: boom"));
        assertTrue(trace, trace.contains("at " + getClass().getName()));
        StatMob.getInstance(act).onException(act, e);
        String batch = posted(1).get(0);
        // Exceptions go to /tj/q.ashx rather than the /v2 paths.
        assertTrue(batch, batch.startsWith("/tj/q.ashx <list><c1>"));
        assertTrue(batch, batch.contains("<m01>onException</m01>"));
        // In the uploaded trace no space follows the colon, unlike the string getTrace returns.
        assertTrue(batch, batch.contains("<t99><![CDATA[java.lang.IllegalStateException:boom"));
        stored(0);
    }

    @Test
    public void storedEventsStayWhenUploadFailsAndGoWhenServerTakesThem() throws Exception {
        IStatistic s = StatMob.getInstance(act);
        s.onEvent(act, "e1", null);
        s.onEvent(act, "e2", null);
        stored(2);
        Handler upload = s.getDebuger().getUploadHandler();
        UploadDataManager udm = UploadDataManager.getInstance(ctx);
        serverDown = true;
        upload.sendEmptyMessage(UploadDataManager.MSG_UPLOAD_POLL);
        // While the server answers 503, one poll brings two requests before the uploader goes
        // idle.
        posted(2); // the poll and its one extra round
        await(() -> !udm.isBussy());
        // Both failed uploads leave the two records in the store.
        assertEquals(2, SqlUtil.getRecordCount());

        // an answer that names no post id keeps them too
        serverDown = false;
        for (String host : StatRoutes.HOSTS) {
            // A reply with an empty postId is not taken as acceptance.
            server.route(host, "/v2/*", r -> Reply.text("<result><postId></postId></result>"));
        }
        server.clearRequests();
        upload.sendEmptyMessage(UploadDataManager.MSG_UPLOAD_POLL);
        posted(2);
        await(() -> !udm.isBussy());
        assertEquals(2, SqlUtil.getRecordCount());

        for (String host : StatRoutes.HOSTS) {
            server.route(host, "/v2/*", StatRoutes::batch);
        }
        server.clearRequests();
        upload.sendEmptyMessage(UploadDataManager.MSG_UPLOAD_POLL);
        stored(0);
        String batch = posted(1).get(0);
        // Both events go in one batch, e1 first.
        assertTrue(batch, batch.contains("<m11>e1</m11></cc><cc><m01>onEvent</m01>"));
        // A successful answer also stores the server's strategy and upload duration in InitParams'
        // shared preferences.
        assertEquals(48, InitParams.getSharedPreferences(ctx).getInt("KEY_STRATEGY_V2", -1));
        assertEquals(180000, InitParams.getSharedPreferences(ctx).getLong("KEY_UPLOAD_DURATION", -1));
    }

    @Test
    public void storedStrategyKeepsPollingOffAfterRestart() throws Exception {
        // A server that once answered a strategy (type > 0) turned polling off; it stays off.
        UploadStrategy.saveStrategy(ctx, 1 << UploadStrategy.UPLOADTYPE_TYPE_ON_POLL);
        Handler upload = StatMob.getInstance(act).getDebuger().getUploadHandler();
        upload.sendEmptyMessage(UploadDataManager.MSG_UPLOAD_POLL);
        // Once the poll message has been handled, any rescheduling would already be queued.
        drain(upload);
        assertFalse(upload.hasMessages(UploadDataManager.MSG_UPLOAD_POLL));
    }

    @Test
    public void unreadableDatabaseDoesNotLeaveUploaderBusy() throws Exception {
        IStatistic s = StatMob.getInstance(act);
        s.onEvent(act, "e1", null);
        stored(1);
        SQLiteDatabase db = SQLiteDatabase.openDatabase(ctx.getDatabasePath("idata.db").getPath(), null, 0);
        // Dropping the table makes the next read of records fail inside the upload.
        db.execSQL("DROP TABLE idata_record");
        db.close();
        Handler upload = s.getDebuger().getUploadHandler();
        upload.sendEmptyMessage(UploadDataManager.MSG_UPLOAD_POLL);
        drain(upload);
        // The busy flag must be cleared even when reading the records fails; otherwise later polls
        // would see the uploader as busy.
        assertFalse(UploadDataManager.getInstance(ctx).isBussy());
    }

    @Test
    public void saveThreadThatDiesStoresItsCrashOnTheNewThread() throws Exception {
        StatMob mob = (StatMob) StatMob.getInstance(act);
        Handler save = mob.getSaveDataManager().mHandler;
        // The Runnable throws on the save thread itself, killing it.
        Message dies = Message.obtain(save, () -> {
            throw new IllegalStateException("insert failed");
        });
        dies.what = -1;
        save.sendMessage(dies);
        // The crash is saved as a record whose page is LANDALIA_UPLOAD_UNCAUGHT.
        assertEquals("LANDALIA_UPLOAD_UNCAUGHT", stored(1).get(0).getPage());
        mob.onEvent(act, "e1", null);
        // A later event is still stored, so saving goes on after the crash.
        stored(2);
    }
}
