package com.evnelix.util.common;

import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MSInstallApps
{
	public static String JSON_IAS_INFO = "iasinfo";
	
	//列表
	private List<MSApkInfo> iasinfo;

	public MSInstallApps()
	{ 
		super();		
	}

	public List<MSApkInfo> getIasinfo()
	{
		return iasinfo;
	}

	public void setIasinfo(List<MSApkInfo> iasinfo)
	{
		this.iasinfo = iasinfo;
	}
	
	/**
	 * Only entries whose type equals MSApkUtil.Normal_App are serialized, and all others are
	 * dropped. The list must be set first, or iteration throws.
	 */
	public JSONArray toJsonArray()throws Exception
	{		
		JSONArray jsonInfos = new JSONArray();
		int type = MSApkUtil.Normal_App;
		Iterator<MSApkInfo> iterator = iasinfo.iterator();
		while(iterator.hasNext())
		{
			MSApkInfo appInfo = iterator.next();			
			type = appInfo.getType();
			if(type == MSApkUtil.Normal_App)
			{										 
			    JSONObject jsonInfo = appInfo.toJson();
			    jsonInfos.put(jsonInfo);
			}
		}
		return jsonInfos;		
	}


}
