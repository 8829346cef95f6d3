/*
 * Parses an XML file from assets into a map of names to values, and builds config data from it.
 * getAssetSdkConfig pull-parses the stream and keeps the name and value attributes of each param
 * element. getConfigData calls it and returns null when parsing could not start.
 */
package com.evnelix.proxy.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Xml;

import com.evnelix.proxy.MSConfigData;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

/**
 * 获取assets中的sdk配置文件数据<br>
 */

public class MSSdkConfigUtil{

	private final static String ParamTag = "param";
	private final static String ParamKey = "name";
	private final static String ParamValue = "value";
	
	/**
	 * 获取配置文件数据<br>
	 * 
	 * @param context
	 * @param filename
	 * @return 返回数据
	 */
	public static Map<String,String> getAssetSdkConfig(Context context,String filename){
		Map<String,String> res = null;
		InputStream inputStream = null;
		try {
			XmlPullParser parser = Xml.newPullParser();
			inputStream = MSAssetUtil.open(context, filename);
			parser.setInput(inputStream,"UTF-8");
			int event = parser.getEventType();
			// The map is created only after the asset opens and the parser is set up. A missing
			// file therefore returns null, while a later parse error returns the entries collected
			// so far.
			res = new HashMap<String,String>();
			while(event != XmlPullParser.END_DOCUMENT){
				if(event == XmlPullParser.START_TAG){
					if(ParamTag.equals(parser.getName())){
						String key = null;
						String value = null;
						for(int k=0;k<parser.getAttributeCount();k++){
							if(ParamKey.equals(parser.getAttributeName(k))){
								key = parser.getAttributeValue(k);
							}else if(ParamValue.equals(parser.getAttributeName(k))){
								value = parser.getAttributeValue(k);
							}
						}
						// A param with either attribute missing or empty is skipped, and a
						// repeated name keeps its last value; for <param name="a" value="1"/> the
						// map gets a=1.
						if(!(TextUtils.isEmpty(key) || TextUtils.isEmpty(value))){
							res.put(key, value);
						}
					}
				}
				event = parser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(inputStream != null){
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return res;
	}
	
	public static MSConfigData getConfigData(Context context,String filename){
		Map<String,String> map = getAssetSdkConfig(context, filename);
		// A null map means the asset could not be opened or the parser could not be set up.
		if(map == null)return null;
		MSConfigData config = new MSConfigData();
		
		return config;
	}
	
}
