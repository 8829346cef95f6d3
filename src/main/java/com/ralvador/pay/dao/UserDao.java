/*
 * Maps User objects to rows of the user table through the shared SQLiteOpenHelper, getting the
 * database on every call. All reads go through one query helper that orders rows by rowid. Writes
 * are either an insert-or-replace keyed on user_id or an update by user_id.
 */
package com.ralvador.pay.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ralvador.pay.dao.data.User;

import java.util.ArrayList;
import java.util.List;

/** Reads and writes the saved accounts (table "user", one row per user id). */
public class UserDao {
    private final SQLiteOpenHelper helper;

    public UserDao(SQLiteOpenHelper helper) {
        this.helper = helper;
    }

    public List<User> getAllUsers() {
        return query(null, null);
    }

    public User getUserByUserId(String userId) {
        List<User> users = query("user_id = ?", new String[]{userId});
        // user_id is the primary key, so at most one row matches. null means no saved account has
        // that id.
        return users.isEmpty() ? null : users.get(0);
    }

    public void insert(User user) {
        // CONFLICT_REPLACE deletes any row with the same user_id and inserts the new one, so
        // insert also works as a save. The new row gets a fresh rowid and is then typically listed
        // last by getAllUsers.
        helper.getWritableDatabase().insertWithOnConflict("user", null, values(user), SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void update(User user) {
        // When no row has the user's id, this changes nothing and reports no error; use insert to
        // add a new account.
        helper.getWritableDatabase().update("user", values(user), "user_id = ?", new String[]{user.getUserId()});
    }

    private static ContentValues values(User user) {
        ContentValues v = new ContentValues();
        v.put("user_id", user.getUserId());
        v.put("user_name", user.getUserName());
        v.put("password", user.getPassword());
        v.put("flags", user.getFlags());
        v.put("game_user_id", user.getGameUserId());
        return v;
    }

    private List<User> query(String where, String[] args) {
        List<User> users = new ArrayList<>();
        // try-with-resources closes the cursor even if a column lookup throws.
        // getColumnIndexOrThrow fails on a missing column instead of reading index -1.
        try (Cursor c = helper.getReadableDatabase().query("user", null, where, args, null, null, "rowid")) {
            while (c.moveToNext()) {
                User u = new User();
                u.setUserId(c.getString(c.getColumnIndexOrThrow("user_id")));
                u.setUserName(c.getString(c.getColumnIndexOrThrow("user_name")));
                u.setPassword(c.getString(c.getColumnIndexOrThrow("password")));
                u.setFlags(c.getInt(c.getColumnIndexOrThrow("flags")));
                u.setGameUserId(c.getString(c.getColumnIndexOrThrow("game_user_id")));
                users.add(u);
            }
        }
        return users;
    }
}
