/*
 * Obtains an SDK parameter Bundle from a component object supplied by MSComponentMananger, calling
 * that object's getSdkParams method by reflection. init fetches the component. getSdkParams
 * fetches it again while it is still null, so it also works without a prior init. Failures are
 * logged, never thrown.
 */
package com.evnelix.sdkparams;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.landalia.statisticmob.StatMob;
import com.evnelix.component.MSComponentMananger;
import com.evnelix.proxy.IMSComponent;
import com.evnelix.proxy.IMSSdkParams;
import com.evnelix.proxy.utils.MSLog;
import com.evnelix.proxy.utils.MSReflectUtils;

public class MSSdkParams implements IMSSdkParams, IMSComponent {
    private static String Tag = "MSSdkParams";
	private Object component;
	private Context mcontext = null;

	@Override
	public void init(Activity activity) {

		mcontext = activity;
		try {
			component = MSComponentMananger.getInstance()
					.getSDKParamsComponent();
		} catch (Exception e) {
			MSLog.w(Tag, "init err=" + e.toString());
		}
	}

	/* (non-Javadoc)
	 * @see com.evnelix.proxy.IMSSdkParams#getSdkParams()
	 */
	@Override
	public Bundle getSdkParams() {
		MSLog.d(Tag, "getSdkParams");
		if (component == null) {
			try {
				component = MSComponentMananger.getInstance().getSDKParamsComponent();
			} catch (Exception e) {
				MSLog.w(Tag, "init err=" + e.toString());
			}
		}
		Bundle result = null;
		try {
			if(component != null) {
				// The method is invoked with no arguments; a null return, an exception or a failed
				// cast to Bundle all leave result null for the caller.
				Object obj = MSReflectUtils.invoke(component, "getSdkParams", new Class[0]);
				if (obj != null) {
					result = (Bundle) obj;
				}
			}else {
				MSLog.d("component = null");
			}
		} catch (Exception e) {
			MSLog.w(Tag, "getSdkParams err=" + StatMob.getTrace(e));
		}
		return result;
	}

}
