/*
 * Reports extra game data twice: first as a StatMob event, then by reflection to the extra
 * component that init fetches from MSComponentMananger. The map is also kept in the public
 * extraData field.
 */
package com.evnelix.extra;

import android.app.Activity;

import com.landalia.statisticmob.StatMob;
import com.evnelix.component.MSComponentMananger;
import com.evnelix.proxy.IMSComponent;
import com.evnelix.proxy.IMSExtraData;
import com.evnelix.proxy.utils.MSLog;
import com.evnelix.proxy.utils.MSReflectUtils;

import java.util.HashMap;
import java.util.Map;

public class MSExtraData implements IMSExtraData,IMSComponent {
	private static final String Tag = "MSExtraData";
   
    private Object component;

	public Map<String, String> extraData;
	@Override
	public void setExtraData(Activity ctx, Map<String, String> data) {
		MSLog.d(Tag, "setExtraData");
		if (data != null) {
			extraData = data;
			// The entries are copied into a raw HashMap, which is the map onEvent receives; its
			// "_id" entry names the event.
			HashMap maps = new HashMap();
			for (Map.Entry<String, String> entry : data.entrySet()) {
				MSLog.d(Tag, "key=" + entry.getKey() + ",value="
						+ entry.getValue());
				maps.put(entry.getKey(), entry.getValue());

			}
			String _id = (String)maps.get("_id");
			// A missing or empty "_id" is reported under the event name "unknown".
			if(_id == null || _id.length() <= 0){
				_id = "unknown";
			}
			StatMob.getInstance(ctx).onEvent(ctx, _id, maps);
		}
		// This runs even when data is null, so the component is still called, with a null map.
		try {
			MSReflectUtils.invoke(component, "setExtraData", new Class[]{Activity.class,
	                Map.class}, ctx,
	                data);
		} catch (Exception e) {
            MSLog.w(Tag, "viewMoreGames err=" + e.toString());
		}
	}

	@Override
	public void init(Activity ctx) {
        try {
            component = MSComponentMananger.getInstance().getExtraComponent();
        } catch (Exception e) {
            MSLog.w(Tag, "init err=" + e.toString());
        }
	}
	

}
