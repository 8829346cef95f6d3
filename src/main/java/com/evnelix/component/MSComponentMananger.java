/*
 * Builds a component registry from an XML asset in which each module element maps an integer type
 * key to a value string and an optional component name, stored in modules. For each distinct
 * component name it then reads the param entries of "<comp>_config.dat" into MSConfigData objects
 * kept in moduleDataList. The getters turn a type key into an object by passing the stored value
 * to MSReflectUtils.getObject. init must run before any getter, or lookups find no value.
 */
package com.evnelix.component;

import android.content.Context;
import android.text.TextUtils;
import android.util.Xml;

import com.evnelix.proxy.MSConfigData;
import com.evnelix.proxy.utils.MSAssetUtil;
import com.evnelix.proxy.utils.MSLog;
import com.evnelix.proxy.utils.MSReflectUtils;
import com.evnelix.proxy.utils.MSSdkPath;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

public class MSComponentMananger {
	private static final String Tag = "MSComponentMananger";
	private static MSComponentMananger instance;
	public List<MSConfigData> moduleDataList;
	public final static int MSKeyAppIsOnline = 418001;
	public final static int MSKeyStat = 418100;
	public final static int MSKeyPayDF = 418200;
	/**
	 * The carrier payment keys sit just above MSKeyPayDF so getPayComponent(int) can add a type
	 * offset; for example, type 2 gives 418202, which equals MSKeyPayCU.
	 */
	public final static int MSKeyPayCM = MSKeyPayDF + 1;
	public final static int MSKeyPayCU = MSKeyPayDF + 2;
	public final static int MSKeyPayCT = MSKeyPayDF + 3;
	public final static int MSKeyUser = 418300;
	public final static int MSKeyExit = 418400;
	public final static int MSKeyMore = 418500;
	private final static int MSKeyExtra = 418600;
	private final static int MSSDKParams = 418700;
	private final static int MSKeyPromotionForFish = 418800;
	private final static int MSAdMob = 418900;

	public static MSComponentMananger getInstance() {
		if (instance == null) {
			synchronized (MSComponentMananger.class) {
				if (instance == null) {
					instance = new MSComponentMananger();
				}
			}
		}
		return instance;
	}

	/**
	 * Filled by loadComponentInfo; a later module with the same type key replaces the earlier
	 * entry.
	 */
	public Map<Integer, MSComponentInfo> modules = new HashMap<Integer, MSComponentInfo>();

	/**
	 * Order matters: the module pass produces the component names whose config files the second
	 * pass reads.
	 */
	public void init(Context ctx) {
		List<String> compNames = loadComponentInfo(ctx);
		loadComponentData(ctx, compNames);
	}

	private void loadComponentData(Context ctx, List<String> compNames) {
		if (moduleDataList == null) {
			moduleDataList = new ArrayList<MSConfigData>();
		}
		// Clearing first makes a repeated init rebuild the list instead of appending duplicates.
		moduleDataList.clear();
		if (compNames != null) {
			for (String name : compNames) {
				addModuleData(ctx, name);
			}
		}
	}

	private void addModuleData(Context ctx, String name) {
		// Example: component name "x" reads asset "x_config.dat" under the SDK asset path.
		MSConfigData data = getConfigData(ctx, name + ParamsFile);
		// data is null only when reading failed before the map was created, for instance if the
		// asset could not be opened; an error partway through still yields the entries read so
		// far.
		if (data != null) {
			data.setCompName(name);
			moduleDataList.add(data);
		}
	}

	private List<String> loadComponentInfo(Context ctx) {
		XmlPullParser xmlPullParser = Xml.newPullParser();
		InputStream is = null;
		List<String> list = null;
		try {
			is = MSAssetUtil.open(ctx, MSSdkPath.getSdkConfigFileName());
			xmlPullParser.setInput(is, "UTF-8");
			int eventType = xmlPullParser.getEventType();
			list = new ArrayList<String>();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					String nodeName = xmlPullParser.getName();
					if (ModuleTag.equals(nodeName)) {
						String key = null;
						String value = null;
						// t stays 0 when the type attribute is missing or not an integer, and 0
						// marks the module to be skipped below.
						int t = 0;
						String compname = null;
						for (int i = 0; i < xmlPullParser.getAttributeCount(); i++) {
							String attrName = xmlPullParser.getAttributeName(i);
							if (ModuleTagKey.equals(attrName)) {
								key = xmlPullParser.getAttributeValue(i);
								try {
									t = Integer.parseInt(key);
									MSLog.w("key=" + t);
								} catch (Exception e) {

								}
							}

							else if (ModuleTagValue.equals(attrName)) {
								value = xmlPullParser.getAttributeValue(i);
								MSLog.w("value=" + value);
							}

							else if (ModuleTagName.equals(attrName)) {
								compname = xmlPullParser.getAttributeValue(i);
								MSLog.w("comp=" + compname);
							}

						}
						// Example: type="abc" is dropped because t stays 0, and a module with an
						// empty name attribute is dropped because value is empty.
						if (t != 0 && !TextUtils.isEmpty(value)) {
							MSComponentInfo info = new MSComponentInfo(value, compname);
							modules.put(t, info);
							// The linear scan keeps component names unique, so a component shared
							// by several modules has its config file read once.
							if (!TextUtils.isEmpty(compname)) {
								boolean add = true;
								for (String name : list) {
									if (compname.equals(name)) {
										add = false;
										break;
									}
								}
								if (add) {
									list.add(compname);
								}
							}
						}
					}
					break;
				}
				eventType = xmlPullParser.next();
			}
		} catch (Exception e) {
			MSLog.w(Tag, "loadComponentInfo err=" + e.toString());
			e.printStackTrace();
		} finally {
			try {
				if (is != null) {
					is.close();
					is = null;
				}
			} catch (Exception e) {
			}
		}
		// list is null if opening the asset or setting the parser input failed; loadComponentData
		// treats null as having no components.
		return list;
	}

	private final static String ModuleTag = "module";
	private final static String ModuleTagKey = "type";
	private final static String ModuleTagName = "comp";
	private final static String ModuleTagValue = "name";
	private final static String ParamTag = "param";
	private final static String ParamKey = "name";
	private final static String ParamValue = "value";
	private final static String ParamsFile = "_config.dat";

	private Map<String, String> getAssetSdkConfig(Context ctx, String assetPath) {
		Map<String, String> params = null;
		XmlPullParser xmlPullParser = Xml.newPullParser();
		InputStream is = null;
		try {
			is = MSAssetUtil.open(ctx, MSSdkPath.getSdkAssestPath() + assetPath);
			xmlPullParser.setInput(is, "UTF-8");
			int eventType = xmlPullParser.getEventType();
			params = new HashMap<String, String>();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					String nodeName = xmlPullParser.getName();
					if (ParamTag.equals(nodeName)) {
						String key = null;
						String value = null;
						for (int i = 0; i < xmlPullParser.getAttributeCount(); i++) {
							String temp = xmlPullParser.getAttributeName(i);
							if (ParamKey.equals(temp)) {
								key = xmlPullParser.getAttributeValue(i);
							} else if (ParamValue.equals(temp)) {
								value = xmlPullParser.getAttributeValue(i);
							}
						}
						// A param missing either attribute, or with an empty one, is skipped; a
						// repeated name overwrites the earlier value.
						if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
							params.put(key, value);
						}
					}
					break;
				}
				eventType = xmlPullParser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (is != null) {
					is.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return params;
	}

	private MSConfigData getConfigData(Context ctx, String file) {
		Map<String, String> map = getAssetSdkConfig(ctx, file);
		MSConfigData data = null;
		if (map != null) {
			data = new MSConfigData(map);
		}
		return data;
	}

	/**
	 * Returns null when the key was never registered or init has not run.
	 */
	public String getValue(int key) {
		String value = null;
		if (modules != null) {
			MSComponentInfo info = modules.get(key);
			if (info != null) {
				value = info.getValue();
			}
		}

		return value;
	}

	public Object getObject(int key) throws Exception {
		MSLog.d(Tag, "key=" + key);
		MSLog.d(Tag, "value = " + getValue(key));
		return MSReflectUtils.getObject(getValue(key));
	}

	public Object getStatComponent() throws Exception {

		return getObject(MSKeyStat);
	}

	public Object getPayComponent() throws Exception {
		return getObject(MSKeyPayDF);
	}

	public Object getUserComponent() throws Exception {
		return getObject(MSKeyUser);
	}

	public Object getExitComponent() throws Exception {
		return getObject(MSKeyExit);
	}

	public Object getMoreComponent() throws Exception {
		return getObject(MSKeyMore);
	}

	public Object getExtraComponent() throws Exception {
		return getObject(MSKeyExtra);
	}

	public Object getPromotionForFishComponent() throws Exception {
		return getObject(MSKeyPromotionForFish);
	}

	public Object getAdMobComponent() throws Exception {
		return getObject(MSAdMob);
	}

	/**
	 * Tries the type-specific key first and ignores its failure, then falls back to the default
	 * MSKeyPayDF entry, whose failure does propagate.
	 */
	public Object getPayComponent(int type) throws Exception {
		Object obj = null;
		try {
			obj = getObject(MSKeyPayDF + type);
		} catch (Exception e) {

		}
		if (obj != null) {
			return obj;
		}
		return getPayComponent();
	}

	public Object getPayComponent(Context ctx) throws Exception {
		// type is always 0 here, so the lookup uses MSKeyPayDF and the fallback repeats the same
		// key; ctx is never read.
		int type = 0;
		MSLog.w(Tag, "pay type=" + type);
		return getPayComponent(type);
	}

	public Object getSDKParamsComponent() throws Exception {
		return getObject(MSSDKParams);
	}

	/**
	 * A linear search by component name that returns the first match, or null when init has not
	 * run or the name is empty.
	 */
	public MSConfigData getConfigData(String className) {
		if (moduleDataList != null && !TextUtils.isEmpty(className)) {
			for (MSConfigData data : moduleDataList) {
				String clazz = data.getCompName();
				if (className.equals(clazz)) {
					return data;
				}
			}
		}
		return null;
	}

}
