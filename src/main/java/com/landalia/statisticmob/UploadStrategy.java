/*
 * Decides which upload triggers are active and stores the settings that the server sends back. The
 * strategy is a bitmask in which bit n enables trigger type n. isNeedUpload reloads the mask,
 * interval and round limit from preferences on each check and pushes the interval to StatMob and
 * the limit to UploadDataManager. The save methods persist the values that the normal-response
 * parser receives.
 */
package com.landalia.statisticmob;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.landalia.statisticmob.global.LandaliaLog;
import com.landalia.statisticmob.global.InitParams;

public final class UploadStrategy
{

	public static final int UPLOADTYPE_TYPE_ON_POLL = 3;
	public static final int UPLOADTYPE_TYPE_ON_EXIT = 6;
	public static final int UPLOADTYPE_TYPE_ON_LOGIN_CALLBACK = 5;
	public static final int UPLOADTYPE_TYPE_ON_PAYMENT_CALLBACK = 4;
	/**
	 * Derived values are PAUSE 2, RESUME 1 and INIT 0; each type constant doubles as a bit index
	 * in the strategy mask.
	 */
	public static final int UPLOADTYPE_TYPE_ON_PAUSE = UPLOADTYPE_TYPE_ON_EXIT - 4;
	public static final int UPLOADTYPE_TYPE_ON_RESUME = UPLOADTYPE_TYPE_ON_EXIT - 5;
	public static final int UPLOADTYPE_TYPE_ON_INIT = UPLOADTYPE_TYPE_ON_EXIT - 6;
	public static final int UPLOADTYPE_TYPE_FORCE_UPLOAD = -1;
	/**
	 * 60000 * 3 = 180000, the interval used when no duration has been saved.
	 */
	private static final int DEFAULT_POLL_DURATION = 60000 * 3;
	private static final String KEY_UPLOAD_DURATION = "KEY_UPLOAD_DURATION";
	private static final String KEY_MAX_TIMES = "KEY_MAX_TIMES";
	private static final String KEY_STRATEGY = "KEY_STRATEGY_V2";
	/**
	 * 0x30 sets bits 4 and 5, enabling only the payment (4) and login (5) callback types.
	 */
	private static final int DEFAULT_STRATEGY = 0x30;
	//ON_PAYMENT_CALLBACK,ON_LOGIN_CALLBACK
	private static int strategy = DEFAULT_STRATEGY;

	/**
	 * For example, f = 0x30 with index 4 gives 0x30 & 0x10 != 0, so true; indexes outside 0..31
	 * return false instead of being shifted.
	 */
	public static final boolean checkFlagFromIndex( int f, int index )
	{
		boolean result = false;
		if( ( index >= 0 ) && ( index < 32 ) )
		{
			result = ( ( f & ( 1 << index ) ) != 0 );
		}
		return result;
	}

	/**
	 * Type -1 returns true without reading preferences; 0..31 test the freshly loaded mask; any
	 * other type returns false.
	 */
	public static final boolean isNeedUpload( int type, Context context )
	{
		boolean result = false;
		if( type == UPLOADTYPE_TYPE_FORCE_UPLOAD )
		{
			result = true;
		}
		else if( ( type >= UPLOADTYPE_TYPE_FORCE_UPLOAD ) && ( type <= 31 ) )
		{
			loadParams( context );
			result = checkFlagFromIndex( strategy, type );
			LandaliaLog.d( "isNeedUpload:" + type + "," + result );
		}
		return result;
	}

	/**
	 * With a null context, the cached mask and the other values keep their last loaded state.
	 */
	private static final void loadParams( Context context )
	{
		LandaliaLog.v( "loadParams" );
		if( context != null )
		{
			SharedPreferences pref = InitParams.getSharedPreferences( context );
			long duration = pref.getLong( KEY_UPLOAD_DURATION, DEFAULT_POLL_DURATION );
			strategy = pref.getInt( KEY_STRATEGY, DEFAULT_STRATEGY );
			LandaliaLog.d( duration + "," + strategy );
			UploadDataManager.upload_max_times = pref.getInt( KEY_MAX_TIMES, 1 );
			StatMob.setLogSenderTime( context, duration );
		}
	}

	@SuppressLint( "NewApi" )
	public static final void saveMaxTimes( Context context, int times )
	{
		if( context != null )
		{
			SharedPreferences pre = InitParams.getSharedPreferences( context );
			SharedPreferences.Editor ed = pre.edit();
			ed.putInt( KEY_MAX_TIMES, times );
			try
			{
				// commit is used below API 9, where apply is not available; apply writes
				// asynchronously. A failure while saving is ignored.
				if( InitParams.getApiLevel() < 9 )
				{
					ed.commit();
				}
				else
				{
					ed.apply();
				}
			}
			catch( Exception e )
			{

			}
		}
	}

	@SuppressLint( "NewApi" )
	public static final void saveStrategy( Context context, int strategy )
	{
		if( context != null )
		{
			SharedPreferences pre = InitParams.getSharedPreferences( context );
			SharedPreferences.Editor ed = pre.edit();
			ed.putInt( KEY_STRATEGY, strategy );
			try
			{
				if( InitParams.getApiLevel() < 9 )
				{
					ed.commit();
				}
				else
				{
					ed.apply();
				}
			}
			catch( Exception e )
			{

			}
		}
	}

	@SuppressLint( "NewApi" )
	public static final void saveUploadDuration( Context context, long micsec )
	{
		if( context != null )
		{
			SharedPreferences pre = InitParams.getSharedPreferences( context );
			SharedPreferences.Editor ed = pre.edit();
			ed.putLong( KEY_UPLOAD_DURATION, micsec );
			if( InitParams.getApiLevel() < 9 )
			{
				ed.commit();
			}
			else
			{
				ed.apply();
			}
		}
	}
}
