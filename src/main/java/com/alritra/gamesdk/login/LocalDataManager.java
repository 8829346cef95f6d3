/*
 * Keeps the device's saved login accounts in Realm and gives them to the SDK as
 * LocalLoginDataWrapper copies. Reads go through getLocalListSync, which merges Realm records with
 * those from the legacy AlriTraDB store and copies legacy-only records into Realm.
 * refreshWrapperList turns that merge into the cached localList, keeping only accounts that have a
 * phone or a visible source per UserSourceHelper; getLastLoginInfo reads that cache without
 * refreshing it. saveLoginInfo, logout and updateUserList write through Realm, and the first two
 * refresh the cache afterwards. One Realm instance is cached in a field; getRealm reopens it when
 * closed and release closes it.
 */
package com.alritra.gamesdk.login;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.alritra.gamesdk.api.LightModeHelper;
import com.alritra.gamesdk.api.SDKCallBack;
import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.data.DataManager;
import com.alritra.gamesdk.login.model.LocalLoginData;
import com.alritra.gamesdk.login.model.LoginResult;
import com.alritra.gamesdk.login.model.data.LocalLoginDataWrapper;
import com.alritra.gamesdk.login.model.data.LoginInfo;
import com.alritra.gamesdk.login.model.data.ServerUserInfo;
import com.alritra.gamesdk.util.SDKLog;
import com.alritra.gamesdk.util.AlriTraDB;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class LocalDataManager {

    /**
     * Shared by getLocalLoginData; getLocalGuest builds its own Gson.
     */
    private static final Gson gson = new Gson();

    /**
     * Runtime type of ArrayList<LocalLoginDataWrapper>, passed to toJson so the list serializes
     * with its element type.
     */
    private static final Type jsonArrayTypeToken = new TypeToken<ArrayList<LocalLoginDataWrapper>>() {
    }.getType();

    /**
     * Created on the first getIns call and reused afterwards.
     */
    private static LocalDataManager ins = null;

    /**
     * Every method except updateUserList reuses this cached instance. A Realm instance is confined
     * to the thread that opened it.
     */
    private Realm realm = null;

    public static LocalDataManager getIns() {
        if (ins == null) {
            ins = new LocalDataManager();
        }
        return ins;
    }

    /**
     * Returns Realm records first, then legacy records whose id is not in Realm; each such legacy
     * record is also copied into Realm through DataManager. Example: Realm holds A and B and
     * legacy holds B and C, so the result is A, B, C and C is copied. When Realm is empty the
     * legacy list is returned as is, without copying. When legacy is empty only Realm records are
     * returned. The list may be empty but is never null.
     */
    private ArrayList<LocalLoginData> getLocalListSync(Realm val) {

		/*----------------- get local realm data ----------------*/
        RealmResults<LocalLoginData> localData = val.where(LocalLoginData.class).findAll();
        localData.sort("time", Sort.DESCENDING);
        localData.load();

        /*---------------- get old data -----------------*/
        ArrayList<LocalLoginData> oldLocalDataList = AlriTraDB.getDB().getOldAll();

        /*---------------- merge -------------------*/
        ArrayList<LocalLoginData> mergeList = new ArrayList<>();

        if (oldLocalDataList == null || oldLocalDataList.size() <= 0) {

            if (localData.size() > 0) {
                // The ArrayList is detached from the RealmResults collection, but its elements are
                // still managed Realm objects.
                mergeList.addAll(new ArrayList<>(localData));
            }

            return mergeList;
        }

        if (localData.size() > 0) {

            ArrayList<LocalLoginData> localDataList = new ArrayList<>(localData);

            mergeList.addAll(localDataList);

            for (int i = 0; i < oldLocalDataList.size(); i++) {
                final LocalLoginData old = oldLocalDataList.get(i);

                boolean newDate = true;

                // Matching is by id only, so a legacy record with the same id as a Realm record is
                // dropped even if its other fields differ.
                for (int j = 0; j < localData.size(); j++) {
                    if (localData.get(j).getId().equals(old.getId())) {
                        newDate = false;
                        break;
                    }

                }

                if (newDate) {
                    mergeList.add(old);

                    DataManager.getInstance()
                            .execute(new Realm.Transaction() {
                                @Override
                                public void execute(Realm realm) {
                                    realm.copyToRealm(old);
                                }
                            });
                }
            }

        } else {
            mergeList.addAll(oldLocalDataList);
        }

        return mergeList;
    }

    /**
     * Filled by refreshWrapperList and returned by getLocalList. It stays null until a refresh
     * finds at least one account.
     */
    private ArrayList<LocalLoginDataWrapper> localList = null;

    /**
     * Posts a refresh onto the Android main thread instead of running it on the caller's thread;
     * logout uses it from inside a transaction.
     */
    private void refreshDataOnMainThread() {
        Observable.just(1).subscribeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Integer>() {
            @Override
            public void call(Integer integer) {
                refreshWrapperList();
            }
        });
    }

    /**
     * Rebuilds localList in the merge order from getLocalListSync. When the merge is empty the old
     * contents are kept, not cleared. The same list object is cleared and refilled, so a list that
     * getLocalList returned earlier changes too.
     */
    private void refreshWrapperList() {
        SDKLog.i("refreshWrapperList");
        ArrayList<LocalLoginData> oldDataLists = getLocalListSync(getRealm());
        if (oldDataLists != null && oldDataLists.size() > 0) {
            if (localList == null) {
                localList = new ArrayList<>();
            } else {
                localList.clear();
                SDKLog.i("clear account list in memory");
            }

            int length = oldDataLists.size();

            for (int i = 0; i < length; i++) {

                LocalLoginData data = oldDataLists.get(i);

                // An account is kept when it has a phone number or when UserSourceHelper reports
                // its id as visible; other accounts are only logged.
                if (!TextUtils.isEmpty(data.getPhone()) || UserSourceHelper.visible(data.getId())) {

                    LocalLoginDataWrapper dataWrapper = new LocalLoginDataWrapper();
                    dataWrapper.read(data);
                    localList.add(dataWrapper);

                    SDKLog.i("add dataWrapper : " + dataWrapper.getId() + "\t time:" + dataWrapper.getTime());
                } else {
                    SDKLog.i("hide user id : " + data.getId());
                }
            }
        } else {
            SDKLog.i("local list size = 0");
        }
    }

    /**
     * Runs only when the result carries bound accounts. With none, neither the upserts nor the
     * time update below happen.
     */
    private void updateLocalList(final LoginResult loginResult) {

        final List<ServerUserInfo> userInfos = loginResult.bindList;

        if (userInfos != null && userInfos.size() > 0) {
            getRealm().executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm val) {
                    // Each bound account is inserted or replaced by its primary key. The thread
                    // pauses 10 ms after each one, and an interrupt is ignored.
                    for (ServerUserInfo u : userInfos) {
                        val.copyToRealmOrUpdate(LocalLoginData.fromServerUserInfo(u));

                        try {
                            Thread.sleep(10);
                        } catch (InterruptedException e) {

                        }
                    }

                    /**
                     * 提升登录信息时间戳。
                     */
                    final LocalLoginData localLoginData = val.where(LocalLoginData.class)
                            .equalTo("id", SDKWrapper.getInstance().getUid())
                            .findFirst();

                    // Only the current user's record, found by SDKWrapper's uid, is touched, and
                    // only if it is present. Its time becomes the current epoch milliseconds as a
                    // string.
                    if (localLoginData != null && localLoginData.isValid()) {
                        localLoginData.load();
                        localLoginData.setTime(System.currentTimeMillis() + "");
                        val.copyToRealmOrUpdate(localLoginData);
                    }

                }

            });

        }

    }

    /**
     * Returns the first cached entry without refreshing, or null when the cache is empty or was
     * never filled.
     */
    public LocalLoginDataWrapper getLastLoginInfo() {
        if (localList != null && localList.size() > 0) {
            return localList.get(0);
        }
        return null;

    }

    /**
     * Builds a JSON object mapping id to password for every merged account whose source, as
     * LightModeHelper reports it, is tyGuest or tyGuestPro. Unlike refreshWrapperList, this
     * applies no visibility filter. With no guests the result is {}.
     */
    public String getLocalGuest() {
        HashMap<String, String> map = new HashMap<String, String>();
        ArrayList<LocalLoginDataWrapper> list = new ArrayList<>();
        ArrayList<LocalLoginData> oldDataLists = getLocalListSync(getRealm());
        if (oldDataLists != null && oldDataLists.size() > 0) {
            int length = oldDataLists.size();

            for (int i = 0; i < length; i++) {

                LocalLoginData data = oldDataLists.get(i);

                LocalLoginDataWrapper dataWrapper = new LocalLoginDataWrapper();
                dataWrapper.read(data);
                list.add(dataWrapper);
            }
        }

        for (int i = 0; i < list.size(); i++) {
            SDKLog.i("SDK old data di" + i + "Ge:" + list.get(i).getId());
            String source = LightModeHelper.getInstance().getTyUidSource(list.get(i).getId());
            SDKLog.i("SDK =======》" + source + "====》" + list.get(i).getId());
            if ("tyGuest".equals(source) || "tyGuestPro".equals(source)) {
                map.put(list.get(i).getId(), list.get(i).getPwd());
                SDKLog.i("SDK map =======》" + "id" + list.get(i).getId());
            }
        }


        return (map == null ? "" : new Gson().toJson(map));
    }

    /**
     * Refreshes synchronously on the caller's thread, so the cached Realm must belong to that
     * thread. Returns the shared field, which may be null.
     */
    public ArrayList<LocalLoginDataWrapper> getLocalList() {
        refreshWrapperList();
        return localList;
    }

    /**
     * Serializes every merged account, unfiltered, as a JSON array; an empty store gives [].
     */
    public String getLocalLoginData() {
        SDKLog.i("getLocalLoginData");
        ArrayList<LocalLoginDataWrapper> list = new ArrayList<>();
        ArrayList<LocalLoginData> oldDataLists = getLocalListSync(getRealm());
        if (oldDataLists != null && oldDataLists.size() > 0) {
            int length = oldDataLists.size();

            for (int i = 0; i < length; i++) {

                LocalLoginData data = oldDataLists.get(i);

                LocalLoginDataWrapper dataWrapper = new LocalLoginDataWrapper();
                dataWrapper.read(data);
                list.add(dataWrapper);
            }
        }

        return gson.toJson(list, jsonArrayTypeToken);
    }

    /**
     * Opens the default Realm when none is cached or when release closed the cached one.
     */
    public Realm getRealm() {
        if (realm == null || realm.isClosed()) {
            realm = Realm.getDefaultInstance();
        }
        return realm;
    }

    /**
     * Copies the first record with this id into a wrapper; returns null when none matches.
     */
    public LocalLoginDataWrapper getUserInfoWrapperById(String id) {
        LocalLoginData originData = getRealm().where(LocalLoginData.class)
                .equalTo("id", id)
                .findFirst();

        if (originData != null) {
            originData.load();
            LocalLoginDataWrapper loginInfoWrapper = new LocalLoginDataWrapper();
            loginInfoWrapper.read(originData);
            return loginInfoWrapper;
        }

        return null;
    }

    /**
     * Same lookup by token. After logout every merged account has an empty token, so querying ""
     * returns whichever such record comes first.
     */
    public LocalLoginDataWrapper getUserInfoWrapperByToken(String token) {
        LocalLoginData originData = getRealm().where(LocalLoginData.class)
                .equalTo("token", token)
                .findFirst();

        if (originData != null) {
            originData.load();
            LocalLoginDataWrapper loginInfoWrapper = new LocalLoginDataWrapper();
            loginInfoWrapper.read(originData);
            return loginInfoWrapper;
        }

        return null;
    }

    /**
     * Any exception from this first refresh is swallowed with a warning.
     */
    public void init() {
        try {
            refreshWrapperList();
        } catch (Exception e) {
            Log.w("LocalDataManager", "refreshWrapperList failed!");
        }
    }

    /**
     * Clears the token of every merged account and upserts it, so legacy-only accounts are written
     * into Realm too. Inside the transaction body the main-thread refresh is only scheduled, and
     * callback(0) runs before executeTransaction commits.
     */
    public void logout(final SDKCallBack.Base callback) {
        getRealm().executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {

                ArrayList<LocalLoginData> oldDataLists = getLocalListSync(realm);

                for (LocalLoginData data : oldDataLists) {
                    data.setToken("");

                    realm.copyToRealmOrUpdate(data);
                }

                refreshDataOnMainThread();
                if (callback != null) {
                    callback.callback(0);
                }
            }
        });


    }

    /**
     * Closes the cached Realm; a later getRealm opens a new one.
     */
    public void release() {
        if (realm != null && !realm.isClosed()) {
            realm.close();
        }
    }

    /**
     * Records the last login type as this user's source, upserts the login record, stores the
     * bound accounts, then refreshes the cache synchronously. Returns the unmanaged object built
     * from the result. When the result or its loginInfo is null, it logs an error and returns
     * null.
     */
    public LocalLoginData saveLoginInfo(final LoginResult result) {

        if (result != null && result.loginInfo != null) {
            LoginInfo info = result.loginInfo;
            
            UserSourceHelper.write(info.userId, LoginManager.getInstance().getLastLoginType()).commit();
            

            final LocalLoginData localLoginData = LocalLoginData.fromLoginInfo(info);

            getRealm().executeTransaction(new Realm.Transaction() {

                @Override
                public void execute(Realm val) {
                    val.copyToRealmOrUpdate(localLoginData);
                }
            });

            updateLocalList(result);

            refreshWrapperList();

            return localLoginData;
        }
        SDKLog.e("登陆异常!");
        return null;
    }

    /**
     * Replaces every stored account with this phone by the accounts in bindList, in one
     * transaction on a Realm opened just for this call. When no account has this phone nothing is
     * written, even if bindList is non-empty. A null bindList only deletes.
     */
    public void updateUserList(String phone, final ArrayList<ServerUserInfo> bindList) {

        Realm oldRealm = Realm.getDefaultInstance();
        RealmResults<LocalLoginData> result = oldRealm.where(LocalLoginData.class)
                .equalTo("phone", phone)
                .findAll();
        result.load();
        ArrayList<LocalLoginData> oldAccounts = new ArrayList<LocalLoginData>(result);

        if (result.size() > 0) {
            oldRealm.beginTransaction();

            for (int i = 0; i < oldAccounts.size(); i++) {

                LocalLoginData l = oldAccounts.get(i);

                // Each account is looked up again by id inside the transaction before it is
                // removed.
                LocalLoginData t = oldRealm.where(LocalLoginData.class)
                        .equalTo("id", l.getId())
                        .findFirst();

                if (t != null) {
                    t.load();
                    t.removeFromRealm();
                }
            }

            if (bindList != null)
            for (ServerUserInfo sui : bindList) {
                SDKLog.i("new userlist is " + sui.toString());
                oldRealm.copyToRealmOrUpdate(LocalLoginData.fromServerUserInfo(sui));
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            oldRealm.commitTransaction();

        }

        // This instance is separate from the cached realm that release handles, so it is closed
        // here.
        oldRealm.close();

    }

}
