/*
 * Deletes each record held in the given body by its id, one delete per record, on the database the
 * runner has set.
 */
package com.landalia.statisticmob.io;

import com.landalia.statisticmob.data.bodyData;
import com.landalia.statisticmob.data.recordDataBase;

public class OperateDelete extends OperateTable {
	private bodyData mBd;

	public OperateDelete(bodyData bd) {
		mBd = bd;
	}

	@Override
	public void run() {
		for (recordDataBase item : mBd.getLsRecords()) {
			sqlite.delete("idata_record", "rId"
					+ "=?", new String[] { String.valueOf(item.getRid()) });
		}
	}
}
