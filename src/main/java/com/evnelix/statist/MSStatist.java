/*
 * Statistics wrapper that forwards each lifecycle and event call to MSStatistSub, which reaches
 * the statistics component by reflection, and then writes a short info log naming the callback.
 * onStart is inherited unchanged, so it forwards without logging. onResume also calls
 * MSPayment.setIsPaying after forwarding.
 */
package com.evnelix.statist;

import android.app.Activity;
import android.content.Intent;

import com.evnelix.charger.MSPayment;
import com.evnelix.proxy.utils.MSLog;

public class MSStatist extends MSStatistSub {
	
	/**
	 * No state is set here; the reflected component is only obtained when the inherited init runs.
	 */
	public MSStatist() {}
	
	@Override
	public void initApplication(Activity activity) {
		super.initApplication(activity);
		MSLog.i("initApplication");
	}
	
	@Override
	public void destroyApplication(Activity activity) {
		super.destroyApplication(activity);
		MSLog.i("destroyApplication");
	}
	
    /**
     * 需要在onStart，onStop，onRestart，onActivityResult，onNewIntent方法中调用相应的SDK接口
     */
    @Override
    public void onCreate(Activity activity) {
    	super.onCreate(activity);
		MSLog.i("onCreate");
    }

    @Override
    public void onStop(Activity activity) {
    	super.onStop(activity);
		MSLog.i("onStop");
    }

    @Override
    public void onResume(Activity activity) {
    	super.onResume(activity);
		MSLog.i("onResume");
		// This runs on every resume, after the component's own onResume, whether or not that
		// reflected call failed, because MSStatistSub catches its errors.
		MSPayment.setIsPaying();
    }

    @Override
    public void onPause(Activity activity) {
    	super.onPause(activity);
		MSLog.i("onPause");
    }

    @Override
    public void onRestart(Activity activity) {
    	super.onRestart(activity);
		MSLog.i("onRestart");
    }

    @Override
    public void onDestroy(Activity activity) {
    	super.onDestroy(activity);
		MSLog.i("onDestroy");
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(activity, requestCode, resultCode, data);
		MSLog.i("onActivityResult");
    }
    
    @Override
    public void onNewIntent(Intent intent) {
    	super.onNewIntent(intent);
		MSLog.i("onNewIntent");
    }

    /* (non-Javadoc)
     * @see com.evnelix.proxy.IMSStatist#onEvent(android.app.Activity, java.lang.String, java.lang.String)
     */
	@Override
	public void onEvent(Activity activity, String eventId, String label) {
		super.onEvent(activity, eventId, label);
		MSLog.i("onEvent " + eventId);
	}
}
