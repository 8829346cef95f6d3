package com.landalia.statisticmob;

import android.app.Activity;
import android.content.Context;

import java.util.HashMap;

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
	private static long lastOnPauseTime = 0; 			//last activity on-pause time
	private static long pollingInterval = (long) 180000;//polling interval : 180000ms
	private static String lastPage = "";
	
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
		// A null context fails fast here. This means getInstance(null) throws only when no
		// instance exists yet.
		if(null == context)
			throw new IllegalArgumentException("context can not be null value.");
		
	}

	/**
	 * @category IStatistic
	 */
	@Override
	public final void onResume(Activity context) 
	{
		getContext();
	}


	@Override
	public final void onPause(Activity context) 
	{
		getContext();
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
			// Only the first call creates the instance, under the class lock so two threads cannot
			// create two. Later calls ignore their context argument.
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
	 * This is package-private and may return null. SaveDataManager's crash handler and
	 * StatMobDebug both check for null before use.
	 */
	SaveDataManager getSaveDataManager()
	{
		return mSaveDataManager;
	}

	private final synchronized void loadLastOnPauseStatus()
	{
		getContext();
	}

	@Override
	public void onLogin(Activity activity, int accountType, String accountID,
			HashMap<String, String> extendData)
	{

	}

	@Override
	public void onLogout(Activity activity, String time,
			HashMap<String, String> extendData) 
	{
	
	}

	@Override
	public void setUserId(String userId) 
	{
		
	}

	@Override
	public void onAppExit(Activity activity, HashMap<String, String> userinfo)
	{
	
	}

	@Override
	public void setLandaliaAppId(String appId)
	
	{
	

	}

	@Override
	public void setLandaliaChannelId(String channel) 
	{
	
	}

	@Override
	public void setSubChannelId(String channel)
	{
		
	}

	@Override
	public void setUserData(HashMap<String, String> userdata)
	{
		
	}

	@Override
	public void onAppInit( Activity activity, HashMap<String, String> appinfo) 
	{
	
	}
	
		@Override
	public final void onException(Activity activity, Throwable ex)
	{		
		getContext();
	}

	/**
	 * SaveDataManager logs and stores whatever this returns as the uncaught-exception trace.
	 */
	public static final String getTrace(Throwable e)
	{
		return "";
		
	}

	/**
	 * This returns null here, so callers must check the debugger before using it.
	 */
	@Override
	public IDebug getDebuger() 
	{
		return null;
	}

	@Override
	public void onEvent(Activity activity, String eventId,
			HashMap<String, String> map) {
		getContext();
	}

	@Override
	public String getVersion() {
		return "";
	}

	@Override
	public void setPaymentVersion(String version) {
		
	}

	@Override
	public final String onPaymentClick(Activity activity, String payCode, double rate,
			String fee, double cost, String type, HashMap<String, String> extras) {
		return null;
	}

	@Override
	public void onPaymentCallback(Activity activity, String status,
			String payCode, String type, double cost, String fee,
			double profilt, String reason, HashMap<String, String> extras,int payCount) {
		
	}

}
