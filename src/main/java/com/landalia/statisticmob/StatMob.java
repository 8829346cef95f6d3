/*
 * Singleton entry point of the statistics SDK. Login, logout, exit, init, event, exception and
 * payment calls each build a typed record, stamp it with the current session id and page, and
 * queue it on SaveDataManager's thread. A Runnable queued right behind each record then asks
 * UploadStrategy whether that kind of event should trigger an upload and, if so, messages
 * UploadDataManager's handler; onResume and onPause ask for an upload directly. Pause time and
 * last page live in static fields and are persisted to shared preferences, so a new process
 * restores them at construction.
 */
package com.landalia.statisticmob;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;

import com.landalia.statisticmob.data.recordDataBase;
import com.landalia.statisticmob.data.recordDataOnAppExit;
import com.landalia.statisticmob.data.recordDataOnAppInit;
import com.landalia.statisticmob.data.recordDataOnEvent;
import com.landalia.statisticmob.data.recordDataOnException;
import com.landalia.statisticmob.data.recordDataOnLogin;
import com.landalia.statisticmob.data.recordDataOnLogout;
import com.landalia.statisticmob.data.recordDataOnPaymentClicked;
import com.landalia.statisticmob.data.recordDataOnPaymentResult;
import com.landalia.statisticmob.global.DebugConfig;
import com.landalia.statisticmob.global.InitParams;
import com.landalia.statisticmob.io.SqlUtil;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.UUID;

/** 
 * 
 * Implement the interface of IStatistic, provide the interface to external statistic request. 
 * This class is start point for activity event statistic.
 */
public final class StatMob implements IStatistic
{
	/*MOB SDK index define*/
	private final static String KEY_PAGE_LAST_LOADED="PAGE_LAST_LOADED";
	private final static String KEY_TIME_LAST_ONPAUSE ="TIME_LAST_ONPAUSE_TIME";
	
	/*special variable*/
	private static StatMob singalInstance=null; 		//Singalton  entry
	/**
	 * Restored from preferences at construction and rewritten on every onPause.
	 */
	private static long lastOnPauseTime = 0; 			//last activity on-pause time
	/**
	 * Used as the delay of the poll scheduled after an init event that the strategy does not
	 * upload at once; it is static, so setLogSenderTime changes it for the singleton.
	 */
	private static long pollingInterval = (long) 180000;//polling interval : 180000ms
	/**
	 * Page name used for records saved without an Activity; set by onResume and restored from
	 * preferences at startup.
	 */
	private static String lastPage = "";
	/** Events with no upload type of their own wait for the next poll. */
	private static final int UPLOADTYPE_NONE = -2;
	
	/*external storage parameters*/
	private Context mContext=null;
	
	/*internal process handler */
	private SaveDataManager mSaveDataManager = null;

	/**
	 * Constructor: Provide internal initialize capability for this SDK.
	 * @param context
	 * @throws IllegalArgumentException if context is null
	 */
	private StatMob(Context context)
	{
		super();
		if(null == context)
			throw new IllegalArgumentException("context can not be null value.");
		// Holding the application context keeps the static singleton from retaining an Activity;
		// the passed context is used only when it has no application context.
		mContext = (null != context.getApplicationContext()) ? context.getApplicationContext() : context;
		InitParams.checkPermission(mContext);
		DebugConfig.initLogConfig(mContext);
		// Must run after mContext is set, since it reads preferences through getContext().
		loadLastOnPauseStatus();
		SqlUtil.createDataBase(mContext);
		UploadDataManager.getInstance(mContext);
		mSaveDataManager = new SaveDataManager(mContext);
	}

	/**
	 * Stamps the record with the session, time and page and stores it. Once it is inserted (on the
	 * save thread), an upload is asked for when the strategy has the bit of uploadType.
	 */
	private void saveRecord(recordDataBase rdb, Activity activity, final int uploadType)
	{
		// The session id is read at save time, which is why onAppInit makes a new session before
		// calling here.
		rdb.setSid(InitParams.getSessionID(mContext));
		rdb.setRecTime(null);
		rdb.setPage(null != activity ? activity.getClass().getName() : lastPage);
		mSaveDataManager.saveRecord(rdb);
		Message msg = Message.obtain(mSaveDataManager.mHandler, new Runnable()
		{
			@Override
			public void run()
			{
				upload(uploadType);
			}
		});
		// Any what but MSG_ADD_RECORD: the save thread runs this callback after the insert.
		msg.what = -1;
		msg.sendToTarget();
	}

	private void upload(int uploadType)
	{
		Handler handler = UploadDataManager.getInstance(mContext).getHandler();
		// Payment events go to the payment-callback message and all other qualifying types to the
		// normal poll; for example UPLOADTYPE_TYPE_ON_EXIT, if the strategy allows it, sends
		// MSG_UPLOAD_POLL at once. When the strategy declines an init event, a poll is instead
		// scheduled pollingInterval ms later, 180000 ms by default.
		if(UploadStrategy.isNeedUpload(uploadType, mContext))
			handler.sendEmptyMessage(uploadType == UploadStrategy.UPLOADTYPE_TYPE_ON_PAYMENT_CALLBACK
					? UploadDataManager.MSG_UPLOAD_PAYMENT_CALLBACK : UploadDataManager.MSG_UPLOAD_POLL);
		else if(uploadType == UploadStrategy.UPLOADTYPE_TYPE_ON_INIT)
			handler.sendEmptyMessageDelayed(UploadDataManager.MSG_UPLOAD_POLL, getLogSenderTime());
	}

	public static long getLogSenderTime()
	{
		return pollingInterval;
	}

	/**
	 * Takes effect for the next scheduled init poll; a poll already queued keeps its delay.
	 */
	public static void setLogSenderTime(Context context, long interval)
	{
		pollingInterval = interval;
	}

	/**
	 * @category IStatistic
	 */
	@Override
	public final void onResume(Activity context) 
	{
		getContext();
		// Remembered so records saved later without an Activity are attributed to the page last
		// resumed.
		lastPage = context.getClass().getName();
		upload(UploadStrategy.UPLOADTYPE_TYPE_ON_RESUME);
	}


	@Override
	public final void onPause(Activity context) 
	{
		getContext();
		lastOnPauseTime = System.currentTimeMillis();
		// apply() writes asynchronously, so the values are in memory at once but may not yet be on
		// disk if the process ends straight away.
		InitParams.getSharedPreferences(mContext).edit().putLong(KEY_TIME_LAST_ONPAUSE, lastOnPauseTime)
				.putString(KEY_PAGE_LAST_LOADED, lastPage).apply();
		upload(UploadStrategy.UPLOADTYPE_TYPE_ON_PAUSE);
	}

	/**
	 * @category Singalton of Stat-Mob instance
	 * @param context
	 * @throws IllegalArgumentException if context is null
	 */

	public static IStatistic getInstance (Context context) 
	{
		//Sync load control
		synchronized (StatMob.class) 
		{
			// The first caller's context builds the instance; later calls ignore their argument,
			// and a null context throws only while no instance exists yet.
			if(null == singalInstance)
				singalInstance = new StatMob(context);
			return singalInstance;
		}
	}

	@Override
	public Context getContext() 
	{
		return mContext;
	}

	/**
	 * This is package-private. SaveDataManager's crash handler and StatMobDebug both check for
	 * null before use.
	 */
	SaveDataManager getSaveDataManager()
	{
		return mSaveDataManager;
	}

	private final synchronized void loadLastOnPauseStatus()
	{
		SharedPreferences pref = InitParams.getSharedPreferences(getContext());
		lastOnPauseTime = pref.getLong(KEY_TIME_LAST_ONPAUSE, 0);
		lastPage = pref.getString(KEY_PAGE_LAST_LOADED, "");
	}

	@Override
	public void onLogin(Activity activity, int accountType, String accountID,
			HashMap<String, String> extendData)
	{
		recordDataOnLogin rdb = new recordDataOnLogin();
		rdb.setLoginResult("" + accountType);
		rdb.setUserId(accountID);
		rdb.setParams(extendData);
		saveRecord(rdb, activity, UploadStrategy.UPLOADTYPE_TYPE_ON_LOGIN_CALLBACK);
	}

	@Override
	public void onLogout(Activity activity, String time,
			HashMap<String, String> extendData) 
	{
		recordDataOnLogout rdb = new recordDataOnLogout();
		rdb.setUserId(time);
		rdb.setParams(extendData);
		saveRecord(rdb, activity, UPLOADTYPE_NONE);
	}

	@Override
	public void setUserId(String userId) 
	{
		InitParams.setUserId(userId);
	}

	@Override
	public void onAppExit(Activity activity, HashMap<String, String> userinfo)
	{
		recordDataOnAppExit rdb = new recordDataOnAppExit();
		rdb.setParams(userinfo);
		saveRecord(rdb, activity, UploadStrategy.UPLOADTYPE_TYPE_ON_EXIT);
	}

	@Override
	public void setLandaliaAppId(String appId)
	
	{
		InitParams.setLandaliaAppId(appId);
	}

	@Override
	public void setLandaliaChannelId(String channel) 
	{
		InitParams.setLandaliaChannel(channel);
	}

	@Override
	public void setSubChannelId(String channel)
	{
		InitParams.setSubChannelId(channel);
	}

	@Override
	public void setUserData(HashMap<String, String> userdata)
	{
		InitParams.setUserData(userdata);
	}

	@Override
	public void onAppInit( Activity activity, HashMap<String, String> appinfo) 
	{
		// A new session is made first so the init record, and every later record, carries the new
		// session id.
		InitParams.makeNewSession(mContext);
		recordDataOnAppInit rdb = new recordDataOnAppInit();
		rdb.setParams(appinfo);
		saveRecord(rdb, activity, UploadStrategy.UPLOADTYPE_TYPE_ON_INIT);
	}
	
		@Override
	public final void onException(Activity activity, Throwable ex)
	{		
		getContext();
		recordDataOnException rdb = new recordDataOnException();
		rdb.setException(getTrace(ex));
		saveRecord(rdb, activity, UploadStrategy.UPLOADTYPE_TYPE_FORCE_UPLOAD);
	}

	public static final String getTrace(Throwable e)
	{
		// Prints the full stack trace, causes included, into an in-memory writer and returns it as
		// one string; SaveDataManager logs and stores this same text for uncaught exceptions.
		StringWriter w = new StringWriter();
		e.printStackTrace(new PrintWriter(w, true));
		return w.toString();
	}

	@Override
	public IDebug getDebuger() 
	{
		// A new wrapper is made on each call; it holds only this instance, so all wrappers share
		// its state.
		return new StatMobDebug(this);
	}

	@Override
	public void onEvent(Activity activity, String eventId,
			HashMap<String, String> map) {
		getContext();
		saveRecord(new recordDataOnEvent(eventId, map), activity, UPLOADTYPE_NONE);
	}

	@Override
	public String getVersion() {
		return InitParams.getStatSdkVersion();
	}

	@Override
	public void setPaymentVersion(String version) {
		InitParams.setPaymentVer(version);
	}

	/**
	 * Returns a 32-character hex order id, the 36-character random UUID string with its four
	 * hyphens removed, which is stored in the click record and queued with the payment upload
	 * type.
	 */
	@Override
	public final String onPaymentClick(Activity activity, String payCode, double rate,
			String fee, double cost, String type, HashMap<String, String> extras) {
		// The returned order id ties this click to its onPaymentCallback.
		String orderId = UUID.randomUUID().toString().replace("-", "");
		recordDataOnPaymentClicked rdb = new recordDataOnPaymentClicked();
		rdb.setChargeNode(payCode);
		rdb.setCurrencyAmount(rate);
		rdb.setCurrencyType(fee);
		rdb.setVirtualAmount(cost);
		rdb.setPaymentType(type);
		rdb.setOrderId(orderId);
		rdb.setParams(extras);
		saveRecord(rdb, activity, UploadStrategy.UPLOADTYPE_TYPE_ON_PAYMENT_CALLBACK);
		return orderId;
	}

	@Override
	public void onPaymentCallback(Activity activity, String status,
			String payCode, String type, double cost, String fee,
			double profilt, String reason, HashMap<String, String> extras,int payCount) {
		recordDataOnPaymentResult rdb = new recordDataOnPaymentResult();
		// The tag follows payCount: 0 gives TAG_SUCCESS, while any other value, for example 2,
		// gives TAG_FAIL; the same count is also stored as the result.
		rdb.setTag(payCount == 0 ? recordDataOnPaymentResult.TAG_SUCCESS : recordDataOnPaymentResult.TAG_FAIL);
		rdb.setOrderId(status);
		rdb.setCPOrderId(payCode);
		rdb.setChargeNode(type);
		rdb.setCurrencyAmount(cost);
		rdb.setCurrencyType(fee);
		rdb.setVirtualAmount(profilt);
		rdb.setPaymentType(reason);
		rdb.setParams(extras);
		rdb.setResult(payCount);
		saveRecord(rdb, activity, UploadStrategy.UPLOADTYPE_TYPE_ON_PAYMENT_CALLBACK);
	}

}
