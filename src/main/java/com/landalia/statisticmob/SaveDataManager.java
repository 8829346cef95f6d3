/*
 * Stores statistic records on a dedicated looper thread. saveRecord copies the record's five
 * string fields into a message Bundle. MsgHandler then rebuilds a recordDataBase from them on that
 * thread and inserts it through SqlUtil. Because the thread's queue is processed in order, other
 * code can post callbacks to mHandler that run after earlier inserts. If the thread dies from an
 * uncaught exception, a new thread and handler replace it and the stack trace is queued as an
 * exception record.
 */
package com.landalia.statisticmob;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.landalia.statisticmob.data.recordDataBase;
import com.landalia.statisticmob.data.recordDataOnException;
import com.landalia.statisticmob.global.LandaliaLog;
import com.landalia.statisticmob.io.SqlUtil;

@SuppressLint("HandlerLeak") public final class SaveDataManager
{
	
	private Context mContext=null;
	
	public SaveDataManager(Context context)
	{
		LandaliaLog.d("SaveDataManager construct.");
		synchronized (this) 
		{
			this.mContext=context;
			initHandler();
		}
	}
	
	/************************save record data and upload handler begin****************************************/

	public static final int MSG_ADD_RECORD=0;

	/**
	 * Package-visible so StatMob can post Runnables to the same queue; initHandler replaces it
	 * whenever the thread is restarted.
	 */
	Handler mHandler=null;
	
	HandlerThread handlerThread=null;
	
	private void initHandler()
	{

		handlerThread = new
		HandlerThread("SaveRecordHandler");
		handlerThread.setUncaughtExceptionHandler(new
		mUncaughtExceptionHandler());
		handlerThread.start();
		Looper looper = handlerThread.getLooper();
		mHandler = new MsgHandler(looper);
	}

	private synchronized void  insert(recordDataBase rdb)
	{
		if(SqlUtil.insertRecord(rdb)==-1)
			LandaliaLog.d("insert failed!");
	}
	
	/**
	 * The record object itself is not queued: only the strings returned by its five getters are
	 * copied, so later changes to the object do not affect what is stored. With no handler the
	 * record is dropped after a log line.
	 */
	public void saveRecord(recordDataBase rdb)
	{
		LandaliaLog.v("saveRecord");
		if(null!=mHandler)
		{
			Message  msg=Message.obtain();
			msg.what = MSG_ADD_RECORD;
			msg.getData().putString("m03", rdb.getSid());
			msg.getData().putString("m04", rdb.getRecTime());
			msg.getData().putString("m01", rdb.getTag());
			msg.getData().putString("KEY_DATA", rdb.getData());
			msg.getData().putString("m05", rdb.getPage());
			
			mHandler.sendMessage(msg);
		}
		else 
			LandaliaLog.d("handler not found");

	}

	private class MsgHandler extends android.os.Handler {
		MsgHandler(Looper looper) {
			super(looper);
		}

		/**
		 * dispatchMessage is overridden rather than handleMessage, so MSG_ADD_RECORD is consumed
		 * here. Every other message, including one carrying a Runnable callback, goes to the base
		 * dispatch, which runs that callback.
		 */
		@Override
		public void dispatchMessage(Message msg) 
		{
			switch (msg.what)
			{
			case MSG_ADD_RECORD:
				SqlUtil.createDataBase(mContext);
				String sid = msg.getData().getString("m03");
				String rectime = msg.getData().getString("m04");
				String tag = msg.getData().getString("m01");
				String recData = msg.getData().getString("KEY_DATA");
				String page = msg.getData().getString("m05");
				recordDataBase rdb=new recordDataBase();
				rdb.setSid(sid);
				rdb.setTag(tag);
				rdb.setRecTime(rectime);
				rdb.setData(recData);
				rdb.setPage(page);
				insert(rdb);
				break;
			default:
				super.dispatchMessage(msg);
			}
		}
	}
	
	private class mUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler
	{

		@Override
		public void uncaughtException(Thread thread,
				Throwable ex) {

			// 获取异常信息
			String trace = StatMob.getTrace(ex);
			LandaliaLog.w(trace);
			// restart the handler thread after it died, so that the crash record goes to the new one
			initHandler();
			// Failures while storing the crash record are swallowed.
			try
			{
				if (mContext != null) 
				{
					// The crash record is routed through the manager held by the StatMob
					// singleton, obtained with this manager's context; if that manager is this
					// instance, the record goes to the handler initHandler just created.
					StatMob mMob = (StatMob) StatMob.getInstance(mContext);
					SaveDataManager saveDbMgr = mMob.getSaveDataManager();
					if(saveDbMgr!=null)
					{
						recordDataOnException rdb = new recordDataOnException();
						rdb.setPage("LANDALIA_UPLOAD_UNCAUGHT");
						rdb.setException(trace);
						saveDbMgr.saveRecord(rdb);
					}
				}
			}
			catch(Exception e)
			{
		   }
			
		}
		
	}
}
