/*
 * Static entry point for the record store. Each public method builds one task and hands it to a
 * runner that opens the helper's database, runs the task and closes the database, then returns
 * what the task collected. Reads open a readable database; writes open a writable one and wrap the
 * task in a transaction. createDataBase must run first: while the helper is null the runners fail,
 * only logging, and callers get 0, null or -1.
 */
package com.landalia.statisticmob.io;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.landalia.statisticmob.data.bodyData;
import com.landalia.statisticmob.data.recordDataBase;
import com.landalia.statisticmob.global.LandaliaLog;

public class SqlUtil {
	private static DataBaseHelper mDataBaseHelper = null;

	public static void createDataBase(Context cxt) {
		if (mDataBaseHelper == null) {
			try {
				mDataBaseHelper = new DataBaseHelper(cxt);
			} catch (Exception e) {
				LandaliaLog.v(e.toString());
			}
		}
	}

	/**
	 * The body is cleared even when the delete failed, because the runner swallows errors.
	 */
	public static synchronized void delRecords(bodyData bd) {
		if (bd != null) {
			operateTableByWrite(new OperateDelete(bd));
			bd.clear();
		}
	}

	private static DataBaseHelper getDataBase() {
		return mDataBaseHelper;
	}

	public static synchronized int getRecordCount() {
		OperateGetRecordCount oc = new OperateGetRecordCount();
		operateTableByRead(oc);
		return oc.getCount();
	}

	public static synchronized bodyData getRecords() {
		OperateReadRecords orr = new OperateReadRecords();
		operateTableByRead(orr);
		return orr.getRecords();
	}

	public static synchronized bodyData getRecords(String conditions) {
		OperateReadRecords orr = new OperateReadRecords(conditions);
		operateTableByRead(orr);
		return orr.getRecords();
	}

	/**
	 * Returns the new row id, or -1 for a null record or a failed insert.
	 */
	public static synchronized long insertRecord(recordDataBase rdb) {
		long ret = -1;
		if (rdb != null) {
			LandaliaLog.d("insert :" + rdb.getSid() + "," + rdb.getTag());
			OperateInsert oi = new OperateInsert(rdb);
			operateTableByWrite(oi);
			ret = oi.getRet();
		}
		return ret;
	}

	/**
	 * Errors are logged and swallowed, so callers see the task's default result.
	 */
	private static synchronized void operateTableByRead(OperateTable ot) {
		SQLiteDatabase sqlite = null;
		try {
			sqlite = getDataBase().getReadableDatabase();
			ot.setSQLiteDatabase(sqlite);
			ot.run();
		} catch (Exception e) {
			LandaliaLog.v("read table error!");
		} finally {
			if (sqlite != null) {
				sqlite.close();
			}
		}
	}

	private static void operateTableByWrite(OperateTable ot) {
		SQLiteDatabase sqlite = null;
		try {
			sqlite = getDataBase().getWritableDatabase();
			sqlite.beginTransaction();
			ot.setSQLiteDatabase(sqlite);
			ot.run();
			// Reached only when run returns normally, so a failing task's changes are never marked
			// successful.
			sqlite.setTransactionSuccessful();
			sqlite.endTransaction();
		} catch (Exception e) {
			LandaliaLog.v("write table error!");
		} finally {
			if (sqlite != null) {
				sqlite.close();
			}
		}
	}

}
