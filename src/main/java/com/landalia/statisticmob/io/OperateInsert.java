/*
 * Inserts one record's fields as a new row and keeps the returned row id. The id stays -1 when the
 * record is null or the insert fails.
 */
package com.landalia.statisticmob.io;

import android.content.ContentValues;

import com.landalia.statisticmob.data.recordDataBase;
import com.landalia.statisticmob.global.LandaliaLog;

public class OperateInsert extends OperateTable {
	private recordDataBase mRdb;
	private long ret = -1;

	public OperateInsert(recordDataBase rdb) {
		mRdb = rdb;
		ret = -1;
	}

	public long getRet() {
		return ret;
	}

	@Override
	public void run() {
		if (mRdb != null) {
			ContentValues cv = new ContentValues();
			cv.put("sId", mRdb.getSid());
			cv.put("RecTime", mRdb.getRecTime());
			cv.put("Tag", mRdb.getTag());
			cv.put("page", mRdb.getPage());
			cv.put("data", mRdb.getData());
			// rId is left out, so SQLite assigns the next autoincrement id.
			long id = sqlite.insert("idata_record", null, cv);
			LandaliaLog.d("insert id=" + id);
			ret = id;
		}
	}

}
