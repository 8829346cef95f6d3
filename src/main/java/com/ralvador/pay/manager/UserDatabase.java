/*
 * Process-wide SQLiteOpenHelper that owns the user table schema and hands out the single UserDao
 * bound to it.
 */
package com.ralvador.pay.manager;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ralvador.pay.dao.UserDao;

/** The device's saved accounts, in the SQLite file xiyoupay_user.db. */
public class UserDatabase extends SQLiteOpenHelper {
    private static UserDatabase instance;

    private final UserDao userDao = new UserDao(this);

    private UserDatabase(Context context) {
        // Keeps the application context, so the singleton does not hold on to an Activity.
        super(context.getApplicationContext(), "xiyoupay_user.db", null, 1);
    }

    /**
     * synchronized so concurrent first calls create a single instance. Later calls ignore their
     * context argument.
     */
    public static synchronized UserDatabase getInstance(Context context) {
        if (instance == null) {
            instance = new UserDatabase(context);
        }
        return instance;
    }

    public UserDao getUserDao() {
        return userDao;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE user (user_id TEXT PRIMARY KEY, user_name TEXT, password TEXT, flags INTEGER, game_user_id TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
