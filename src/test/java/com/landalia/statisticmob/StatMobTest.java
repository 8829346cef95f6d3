package com.landalia.statisticmob;

import static org.junit.Assert.*;

import android.app.Activity;

import com.landalia.statisticmob.data.bodyData;
import com.landalia.statisticmob.data.recordDataBase;
import com.landalia.statisticmob.io.SqlUtil;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.zip.GZIPInputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StatMobTest {
    static List<String> got = new CopyOnWriteArrayList<>();
    HttpServer srv;
    Activity act;

    @Before
    public void setUp() throws Exception {
        srv = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        srv.createContext("/", ex -> {
            InputStream in = new GZIPInputStream(ex.getRequestBody());
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            in.transferTo(b);
            got.add(ex.getRequestURI() + " " + b.toString("UTF-8"));
            byte[] r = "<result><type>0</type><param>180000</param><postId>x</postId><maxTimes>1</maxTimes></result>".getBytes();
            ex.sendResponseHeaders(200, r.length);
            ex.getResponseBody().write(r);
            ex.close();
        });
        srv.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "" + srv.getAddress().getPort());
        com.landalia.statisticmob.global.LandaliaLog.mLevel = 1; org.robolectric.shadows.ShadowLog.stream = System.out;
        act = Robolectric.buildActivity(Activity.class).setup().get();
        android.net.NetworkInfo wifi = org.robolectric.shadows.ShadowNetworkInfo.newInstance(android.net.NetworkInfo.DetailedState.CONNECTED, 1, 0, true, android.net.NetworkInfo.State.CONNECTED);
        org.robolectric.util.ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        org.robolectric.Shadows.shadowOf(act.getSystemService(android.net.ConnectivityManager.class)).setActiveNetworkInfo(wifi);
    }

    @After
    public void tearDown() {
        srv.stop(0);
    }

    static void await(BooleanSupplier c) throws InterruptedException {
        for (int i = 0; i < 200 && !c.getAsBoolean(); i++) Thread.sleep(25);
        assertTrue(c.getAsBoolean());
    }

    @Test
    public void loginUploads() throws Exception {
        IStatistic s = StatMob.getInstance(act);
        s.setUserId("u1");
        s.onLogin(null, 0, "u1", null);
        await(() -> got.size() > 0);
        System.out.println(got);
        await(() -> SqlUtil.getRecordCount() == 0);
    }
}
