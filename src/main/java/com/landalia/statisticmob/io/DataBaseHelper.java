/*
 * Opens a single SQLite file holding one table of records, each with an autoincrement id, an
 * identifier string, an integer time, a tag, a page and a data string. The table is created the
 * first time the file is opened, inside a transaction. After that, the file's maximum size is
 * capped with the current static size limit. Upgrades do nothing.
 */
package com.landalia.statisticmob.io;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.landalia.statisticmob.global.LandaliaLog;

public class DataBaseHelper extends SQLiteOpenHelper {
	private static final String DataBaseName = "idata.db";
	private static final int DataBaseVer = 1;
	/**
	 * Byte cap applied when the table is created, 1024 * 1024 = 1048576 bytes by default. It is
	 * read only in onCreate, so setDBSize must run before the first open to have any effect.
	 */
	private static long dbSize = 1024 * 1024;

	public DataBaseHelper(Context context) {
		this(context, DataBaseName, null, DataBaseVer);
	}

	public DataBaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, name, factory, version);
	}

	/**
	 * Produces the statement CREATE TABLE idata_record(rId INTEGER PRIMARY KEY autoincrement, sId
	 * VARCHAR, RecTime INTEGER, Tag VARCHAR, page VARCHAR, data VARCHAR).
	 */
	protected static String getCreateDataBaseSql() {
		StringBuffer DataBaseTables = new StringBuffer();
		DataBaseTables.append("CREATE TABLE ");
		DataBaseTables.append("idata_record");
		DataBaseTables.append("(");
		DataBaseTables.append("rId");
		DataBaseTables.append("  INTEGER PRIMARY KEY autoincrement, ");
		DataBaseTables.append("sId");
		DataBaseTables.append(" VARCHAR, ");
		DataBaseTables.append("RecTime");
		DataBaseTables.append(" INTEGER, ");
		DataBaseTables.append("Tag");
		DataBaseTables.append(" VARCHAR, ");
		DataBaseTables.append("page");
		DataBaseTables.append(" VARCHAR, ");
		DataBaseTables.append("data");
		DataBaseTables.append(" VARCHAR)");
		LandaliaLog.d("create database sql="+DataBaseTables.toString());
		return DataBaseTables.toString();
	}

	/**
	 * Zero or negative sizes are ignored, keeping the previous cap.
	 */
	public static final void setDBSize(long size) {
		if (size > 0) {
			dbSize = size;
		}
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		LandaliaLog.d("DBH Create database. "+dbSize);
		if (db != null && db.isOpen()) {
			try {
				db.beginTransaction();
				db.execSQL(getCreateDataBaseSql());
				db.setTransactionSuccessful();
				db.endTransaction();
				db.setMaximumSize(dbSize);
				LandaliaLog.d("dbMaxSize = "+db.getMaximumSize());
			} catch (SQLException e) {
				LandaliaLog.v("DBH database create failed!");
			}
		} else {
			LandaliaLog.d("DBH database is not open!");
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

}
