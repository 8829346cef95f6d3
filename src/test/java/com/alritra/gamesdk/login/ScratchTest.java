package com.alritra.gamesdk.login;

import com.alritra.gamesdk.api.SDKAPI;
import com.alritra.gamesdk.api.SDKWrapper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import standin.server.LoginRoutes;

@RunWith(RobolectricTestRunner.class)
public class ScratchTest extends LoginTestBase {
    @Test
    public void t() {
        LoginRoutes.User a = LoginRoutes.addUser("13900000007", "abc123");
        LoginManager.getInstance().saveLoginType("tyAccount");
        LoginManager.getInstance().loginByToken(game, a.token);
        awaitLoginCode();
        System.out.println("DBG list1 " + LocalDataManager.getIns().getLocalList().get(0).getToken() + " type " + LoginManager.getInstance().getLastLoginType());
        SDKAPI.getIns().onActivityDestroy(game);
        SDKWrapper.getInstance().clearLoginInfo();
        startSdk();
        System.out.println("DBG list2 " + LocalDataManager.getIns().getLocalList() + " last " + LocalDataManager.getIns().getLastLoginInfo().getToken() + " id " + LocalDataManager.getIns().getLastLoginInfo().getId() + " a " + a.id + " " + a.token);
        org.robolectric.shadows.ShadowLog.stream = System.out;
        SDKAPI.getIns().login(null);
        try { awaitLoginCode(); } catch (Throwable e) { System.out.println("DBG timeout"); }
        io.realm.Realm r = io.realm.Realm.getDefaultInstance();
        System.out.println("DBG rows " + r.allObjects(com.alritra.gamesdk.login.model.LocalLoginData.class).size());
    }
}
