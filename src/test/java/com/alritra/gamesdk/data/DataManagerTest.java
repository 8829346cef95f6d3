package com.alritra.gamesdk.data;

import static com.alritra.gamesdk.CoreTestSupport.initSdk;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.login.LocalDataManager;
import com.alritra.gamesdk.login.model.LoginResult;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

import standin.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class DataManagerTest {
    private StubServer server;

    @Before
    public void setUp() {
        server = StubServer.start();
    }

    @After
    public void tearDown() {
        LocalDataManager.getIns().release();
        DataManager.getInstance().release();
        server.stop();
    }

    @Test
    public void savedLoginDataIsThereAgainAfterARestart() throws Exception {
        Activity act = initSdk();
        LocalDataManager.getIns().release();
        DataManager.getInstance().init(act.getApplicationContext());
        String uid = "u" + System.nanoTime();
        LoginResult login = new LoginResult().parse("{\"result\":{\"code\":0,\"userId\":\"" + uid
                + "\",\"userName\":\"neo\",\"authorCode\":\"ac\",\"appId\":\"9999\",\"token\":\"t-1\"}}");
        LocalDataManager.getIns().saveLoginInfo(login);

        // the app ends: every open Realm is closed, then it starts again
        LocalDataManager.getIns().release();
        DataManager.getInstance().release();
        File file = new File(SDKWrapper.getInstance().getDBFolderPath(act), "gamesdk.realm");
        assertTrue(new String(Files.readAllBytes(file.toPath()), "UTF-8").contains(uid));
        DataManager.getInstance().init(act.getApplicationContext());

        String accounts = LocalDataManager.getIns().getLocalLoginData();
        assertTrue(accounts, accounts.contains("\"id\":\"" + uid + "\"") && accounts.contains("\"token\":\"t-1\""));
    }
}
