/*
 * Base for a database task: the runner sets the database first, then calls run.
 */
package com.landalia.statisticmob.io;

import android.database.sqlite.SQLiteDatabase;

public abstract class OperateTable implements Runnable {
	protected SQLiteDatabase sqlite;

	protected void setSQLiteDatabase(SQLiteDatabase sqlite) {
		this.sqlite = sqlite;
	}
	@Override
	public abstract void run();
}
