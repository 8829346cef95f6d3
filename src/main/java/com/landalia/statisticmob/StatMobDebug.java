/*
 * Debug view over a StatMob instance, exposing its device id, the upload handler and direct record
 * saving.
 */
package com.landalia.statisticmob;

import android.os.Handler;

import com.landalia.statisticmob.data.recordDataBase;
import com.landalia.statisticmob.global.InitParams;

/** 
 * IDebug implementation backed by a StatMob instance.
 */
class StatMobDebug implements IDebug
{

	final StatMob statMob;
	
	StatMobDebug(StatMob statMob)
	{
		this.statMob=statMob;
	}
	@Override
	public String getDeviceID() 
	{
		return InitParams.getDeviceId(statMob.getContext());
	}

	@Override
	public Handler getUploadHandler() 
	{
	
		return UploadDataManager.getInstance(statMob.getContext()).getHandler();
	}

	/**
	 * Goes straight to SaveDataManager, skipping the session, page and upload stamping that
	 * StatMob adds, and does nothing when no manager exists.
	 */
	public void saveRecord(recordDataBase rdb)
	{
		if(null!= statMob.getSaveDataManager())
			statMob.getSaveDataManager().saveRecord(rdb);
	}

}
