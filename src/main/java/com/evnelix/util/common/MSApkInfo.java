/*
 * Mutable holder filled through setters and then serialized with toJson. flag and type can be read
 * back but are never written to the JSON. Most fields have only setters, so toJson is their only
 * way out.
 */
package com.evnelix.util.common;

import org.json.JSONObject;

/**
 * One installed package. type starts as MSApkUtil.Normal_App (0).
 */
public class MSApkInfo
{
	/**
	 * These key names are the JSON field names toJson writes, so renaming one changes the output
	 * format.
	 */
	public static final String JSON_APK_PACKAGENAME = "packagename";
	public static final String JSON_APK_VERNAME = "vername";
	public static final String JSON_APK_VERCODE = "vercode";
	public static final String JSON_APK_APPNAME = "appname";
	public static final String JSON_APK_SPCKEY = "spckey";

	private String packagename;
	private String vername;
	private int vercode;
	/**
	 * Defaults to 0 and is left out of toJson.
	 */
	private int flag;
	private String appname;
	/**
	 * Starts at 0 and reaches callers only through getType, never through toJson.
	 */
	private int type = 0;
	private String spckey;

	public void setPackagename(String packagename)
	{
		this.packagename = packagename;
	}

	public void setVername(String vername)
	{
		this.vername = vername;
	}

	public void setVercode(int vercode)
	{
		this.vercode = vercode;
	}

	public int getFlag()
	{
		return flag;
	}

	public void setFlag(int flag)
	{
		this.flag = flag;
	}

	public void setAppname(String appname)
	{
		this.appname = appname;
	}

	public int getType()
	{
		return type;
	}

	public void setType(int type)
	{
		this.type = type;
	}

	public void setSpckey(String spckey)
	{
		this.spckey = spckey;
	}

	/**
	 * JSONObject.put removes a key whose value is null, so string fields never set are absent,
	 * while vercode is always present and is 0 if unset. Setting only packagename "p" gives
	 * {"packagename":"p","vercode":0}. The throws clause covers the JSONException put can raise.
	 */
	public JSONObject toJson() throws Exception
	{
		JSONObject o = new JSONObject();
		o.put(JSON_APK_PACKAGENAME, packagename);
		o.put(JSON_APK_VERNAME, vername);
		o.put(JSON_APK_VERCODE, vercode);
		o.put(JSON_APK_APPNAME, appname);
		o.put(JSON_APK_SPCKEY, spckey);
		return o;
	}
}
