/*
 * Forwards activity lifecycle and event callbacks to a statistics component object by invoking
 * same-named methods on it through MSReflectUtils. init must run first to fetch that object from
 * MSComponentMananger. Unlike MSSdkParams, no method here retries the fetch, so a failed init
 * leaves the field null for every later call. Each forwarding method catches any exception and
 * only logs a warning, so callers never see a failure.
 */
package com.evnelix.statist;

import android.app.Activity;
import android.content.Intent;

import com.evnelix.component.MSComponentMananger;
import com.evnelix.proxy.IMSComponent;
import com.evnelix.proxy.IMSStatist;
import com.evnelix.proxy.utils.MSLog;
import com.evnelix.proxy.utils.MSReflectUtils;

public class MSStatistSub implements IMSStatist, IMSComponent  {
    private static String Tag = "MSStatist";
    /**
     * The component is held as a plain Object, so the compiler checks none of the method names or
     * parameter types below; they must match the component's methods exactly as written.
     */
    private Object component;

	@Override
	public void initApplication(Activity activity) {
		try {
			// Every method below follows the same pattern: the declared parameter types first,
			// then the argument values in the same order.
			MSReflectUtils.invoke(component, "initApplication",
						new Class[] { Activity.class },activity);
		} catch (Exception e) {
			MSLog.w(Tag, "initApplication err=" + e.toString());
		}
	}
	@Override
	public void destroyApplication(Activity activity) {
		try {
			MSReflectUtils.invoke(component, "destroyApplication",
						new Class[] { Activity.class },activity);
		} catch (Exception e) {
			MSLog.w(Tag, "destroyApplication err=" + e.toString());
		}
	}
	@Override
	public void onStart(Activity activity) {
		try {
			MSReflectUtils.invoke(component, "onStart",
						new Class[] { Activity.class },activity);
		} catch (Exception e) {
			MSLog.w(Tag, "onStart err=" + e.toString());
		}
	}

	@Override
	public void onCreate(Activity activity) {
		try {
			MSReflectUtils.invoke(component, "onCreate",
						new Class[] { Activity.class },activity);
		} catch (Exception e) {
			MSLog.w(Tag, "onCreate err=" + e.toString());
		}	
	}

	@Override
	public void onStop(Activity activity) {
		try {
			MSReflectUtils.invoke(component, "onStop",
						new Class[] { Activity.class },activity);
		} catch (Exception e) {
			MSLog.w(Tag, "onStop err=" + e.toString());
		}
	}

	@Override
	public void onResume(Activity activity) {
		try {
			MSReflectUtils.invoke(component, "onResume",
						new Class[] { Activity.class },activity);
		} catch (Exception e) {
			MSLog.w(Tag, "onResume err=" + e.toString());
		}	
	}

	@Override
	public void onPause(Activity activity) {
		try {
			MSReflectUtils.invoke(component, "onPause",
						new Class[] { Activity.class },activity);
		} catch (Exception e) {
			MSLog.w(Tag, "onPause err=" + e.toString());
		}
	}

	@Override
	public void onRestart(Activity activity) {
		try {
			MSReflectUtils.invoke(component, "onRestart",
						new Class[] { Activity.class },activity);
		} catch (Exception e) {
			MSLog.w(Tag, "onRestart err=" + e.toString());
		}
		
	}

	@Override
	public void onDestroy(Activity activity) {
		try {
			MSReflectUtils.invoke(component, "onDestroy",
						new Class[] { Activity.class },activity);
		} catch (Exception e) {
			MSLog.w(Tag, "onDestroy err=" + e.toString());
		}
	}

	@Override
	public void onActivityResult(Activity activity, int requestCode,
			int resultCode, Intent data) {
		try {
			// int.class, not Integer.class, is named for both codes, so the component's method
			// must declare primitive int parameters; the argument values themselves are autoboxed
			// for the call.
			MSReflectUtils.invoke(component, "onActivityResult",
						new Class[] { Activity.class, int.class, int.class,
								Intent.class }, activity, requestCode,
						resultCode, data);
		} catch (Exception e) {
			MSLog.w(Tag, "onActivityResult err=" + e.toString());
		}		
	}

	@Override
	public void onNewIntent(Intent intent) {
		try {
			MSReflectUtils.invoke(component, "onNewIntent",
						new Class[] { Intent.class }, intent);
		} catch (Exception e) {
			MSLog.w(Tag, "onNewIntent err=" + e.toString());
		}		
	}

	@Override
	public void init(Activity activity) {
		MSLog.d(Tag, "init");
		try
		{
			// A later init replaces the component with whatever the manager returns at that time.
			component = MSComponentMananger.getInstance().getStatComponent();
		}
		catch(Exception e)
		{
			MSLog.w(Tag, "init err=" + e.toString());
		}
	}

    /* (non-Javadoc)
     * @see com.evnelix.proxy.IMSStatist#onEvent(android.app.Activity, java.lang.String, java.lang.String)
     */
	@Override
	public void onEvent(Activity activity, String eventId, String label) {
		MSLog.d(Tag, "onEvent");
		try {
			// The activity and both strings are passed through unchanged; a null label is
			// forwarded as null, not replaced.
			MSReflectUtils.invoke(component, "onEvent",
						new Class[] { Activity.class, String.class, String.class},
						activity, eventId, label);
		}catch(Exception e)
		{
			MSLog.w(Tag, "onNewIntent err=" + e.toString());
		}
	}
}
