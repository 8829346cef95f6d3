/*
 * Counts the rows of the record table and keeps the result for getCount; on any error the count
 * stays 0.
 */
package com.landalia.statisticmob.io;

import android.database.Cursor;

import com.landalia.statisticmob.global.LandaliaLog;

public class OperateGetRecordCount extends OperateTable {
	int mcount = 0;

	int getCount() {
		return mcount;
	}
	@Override
	public void run() {
		Cursor c = null;
		try {
			c = sqlite.query("idata_record", new String[] { "count("
					+ "rId" + ") AS 'c'" }, null, null,
					null, null, null);
			// count() always yields a single row, so the first row holds the total.
			c.moveToFirst();
			mcount = c.getInt(0);
		} catch (Exception e) {
			LandaliaLog.v("get count error!");
			LandaliaLog.d(e.toString());
		} finally {
			if (c != null) {
				c.close();
			}
		}

	}
}
