/*
 * Reads up to 50 records in ascending id order, optionally filtered by an SQL where clause, and
 * collects them into a body object for getRecords. Columns are matched by name, so their order in
 * the table does not matter.
 */
package com.landalia.statisticmob.io;

import android.database.Cursor;

import com.landalia.statisticmob.data.bodyData;
import com.landalia.statisticmob.data.recordDataBase;
import com.landalia.statisticmob.global.LandaliaLog;

public class OperateReadRecords extends OperateTable {
	private String mConditions = null;

	public OperateReadRecords(String conditions) {
		mConditions = conditions;
	}

	public OperateReadRecords() {
	}

	/**
	 * count becomes the query's LIMIT; a null condition lets every row qualify.
	 */
	private void getRecords(int count) {
		Cursor c = null;
		try {
			c = sqlite.query("idata_record", null, mConditions,
					new String[] {}, null, null,
					"rId", String.valueOf(count));
			// A fresh body is made after the query succeeds, so a failure while reading rows
			// leaves a partial body, while a failing query leaves it null.
			mBd = new bodyData();
			while (c != null && c.moveToNext()) {
				recordDataBase record = new recordDataBase();
				for (int i = 0; i < c.getColumnCount(); i++) {
					if (c.getColumnName(i).equals("rId")) {
						record.setRid(c.getInt(i));
					} else if (c.getColumnName(i).equals(
							"sId")) {
						record.setSid(c.getString(i));
					} else if (c.getColumnName(i).equals(
							"RecTime")) {
						// RecTime is stored as an integer but read back as a string.
						record.setRecTime(c.getString(i));
					} else if (c.getColumnName(i).equals(
							"Tag")) {
						record.setTag(c.getString(i));
					} else if (c.getColumnName(i).equals(
							"page")) {
						record.setPage(c.getString(i));
					} else if (c.getColumnName(i).equals(
							"data")) {
						record.setData(c.getString(i));
					}
				}
				mBd.addRecord(record);
			}
		} catch (Exception e) {
			LandaliaLog.v("get records error!");
			LandaliaLog.d(e.toString());
		} finally {
			if (c != null) {
				c.close();
			}
		}
	}

	/**
	 * Null until run has completed a query.
	 */
	private bodyData mBd = null;

	public bodyData getRecords() {
		return mBd;
	}

	@Override
	public void run() {
		getRecords(50);
	}
}
