/*
 * Reads the old account table into LocalLoginData items through one shared instance. getOldAll
 * opens the old file read-only, copies every row and closes the file again, so no handle is kept
 * between calls.
 */
package com.alritra.gamesdk.util;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.login.model.LocalLoginData;

import java.io.File;
import java.util.ArrayList;

/**
 * The account database of the SDK's former versions (SQLite, table "account": id, name, pwd,
 * token, phone, time), read only so that its accounts join the current ones.
 */
public class AlriTraDB {
    private static AlriTraDB db;

    /**
     * Synchronized so that threads racing on first use still get one instance.
     */
    public static synchronized AlriTraDB getDB() {
        if (db == null) {
            db = new AlriTraDB();
        }
        return db;
    }

    /** Every old account as a new (not stored) LocalLoginData; empty when there is no old database. */
    public ArrayList<LocalLoginData> getOldAll() {
        ArrayList<LocalLoginData> list = new ArrayList<LocalLoginData>();
        Context c = SDKWrapper.getInstance().getContext();
        File file = new File(SDKWrapper.getInstance().getDBFilePathOld(c));
        // A directory at that path counts as missing too.
        if (!file.isFile()) {
            return list;
        }
        SQLiteDatabase sql = null;
        Cursor cursor = null;
        try {
            sql = SQLiteDatabase.openDatabase(file.getAbsolutePath(), null, SQLiteDatabase.OPEN_READONLY);
            // Rows come newest time first, and the column indexes read below follow the order of
            // this projection.
            cursor = sql.query("account", new String[]{"id", "name", "pwd", "token", "phone", "time"},
                    null, null, null, null, "time DESC");
            while (cursor.moveToNext()) {
                LocalLoginData d = new LocalLoginData();
                d.setId(cursor.getString(0));
                d.setName(cursor.getString(1));
                d.setPwd(cursor.getString(2));
                d.setToken(cursor.getString(3));
                d.setPhone(cursor.getString(4));
                d.setTime(cursor.getString(5));
                d.setOldData(true);
                list.add(d);
            }
        } catch (Exception e) {
            // A failure midway keeps the rows already read, so the returned list can be partial.
            SDKLog.e("read old account db failed", e);
        } finally {
            // The cursor closes before the database, and each close is guarded because either may
            // still be null if opening failed.
            if (cursor != null) {
                cursor.close();
            }
            if (sql != null) {
                sql.close();
            }
        }
        return list;
    }
}
