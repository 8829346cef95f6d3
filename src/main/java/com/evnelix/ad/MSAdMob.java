/*
 * Forwards ad calls to a component object that MSComponentMananger resolves from its ad key, and
 * calls same-named methods on it by reflection. init must run first so that component is set. Each
 * call catches any failure and only logs it.
 */
package com.evnelix.ad;

import android.app.Activity;

import com.evnelix.component.MSComponentMananger;
import com.evnelix.proxy.IMSAdMob;
import com.evnelix.proxy.IMSComponent;
import com.evnelix.proxy.MSAdListener;
import com.evnelix.proxy.utils.MSLog;
import com.evnelix.proxy.utils.MSReflectUtils;

public class MSAdMob implements IMSAdMob, IMSComponent {
	private static String Tag = MSAdMob.class.getSimpleName();
	/**
	 * Stays null if resolution in init fails, and later calls then fail into their catch blocks.
	 */
	private Object component;
	private MSAdListener msAdListener;

	@Override
	public void doMoreAdMob(Activity activity,String adParam) {
		MSLog.d(Tag, "doMoreAdMob");
        // The type array must match the target signature exactly for the reflective lookup of
        // doMoreAdMob(Activity, String) to succeed.
        Class<?>[] argsClass=new Class[]{Activity.class,String.class};
        try {
        	MSReflectUtils.invoke(component, "doMoreAdMob",argsClass, activity,adParam);
        }catch (Exception e) {
            MSLog.w(Tag, "doMoreAdMob err="+e.toString());
        }
	}

	@Override
	public void initMoreAdMob(Activity activity, MSAdListener msAdListener) {
		// A null listener returns here before the component is called, and the stored listener
		// keeps its previous value.
		if(msAdListener==null){
			MSLog.e(Tag,"MSAdListener is null");
			return;
		}
		this.msAdListener=msAdListener;
		Class<?>[] argsClass=new Class[]{Activity.class,MSAdListener.class};
        try {
        	MSReflectUtils.invoke(component, "initMoreAdMob",argsClass, activity,this.msAdListener);
        }catch (Exception e) {
            MSLog.w(Tag, "initMoreAdMob err="+e.toString());
        }
		
	}

	@Override
	public boolean isLoadAd(Activity activity) {
		Class<?>[] argsClass=new Class[]{Activity.class};
        try {
        	// Any failure, including a null or non-Boolean result, reaches the catch and reports
        	// false.
        	return (Boolean)MSReflectUtils.invoke(component, "isLoadAd",argsClass, activity);
        }catch (Exception e) {
            MSLog.w(Tag, "isLoadAd err="+e.toString());
            return false;
        }		
	}
	

	
	@Override
	public void init(Activity activity) {
		MSLog.w(Tag, Tag+"init ");
		try {
			component = MSComponentMananger.getInstance().getAdMobComponent();
		} catch (Exception e) {
            MSLog.w(Tag, "init err="+e.toString());
		}
	}

}
