/*
 * Mutable holder of three cell-location strings, serialized by toJson under the JSON_LBS_* keys.
 */
package com.evnelix.util.common;

import org.json.JSONObject;

/**
 * Cell location: operator (mcc+mnc), area code and cell id, all "" until set.
 */
public class MSLbsInfo
{
	public static final String JSON_LBS_MCCMNC = "mccmnc";
	public static final String JSON_LBS_LAC = "lac";
	public static final String JSON_LBS_CID = "cid";

	/**
	 * Starting at "" keeps all three keys in toJson before any setter runs; a setter passed null
	 * drops that key, because put with null removes it.
	 */
	private String mccmnc = "";
	private String lac = "";
	private String cid = "";

	public void setMccmnc(String mccmnc)
	{
		this.mccmnc = mccmnc;
	}

	public void setLac(String lac)
	{
		this.lac = lac;
	}

	public void setCid(String cid)
	{
		this.cid = cid;
	}

	/**
	 * With nothing set this gives {"mccmnc":"","lac":"","cid":""}.
	 */
	public JSONObject toJson() throws Exception
	{
		JSONObject o = new JSONObject();
		o.put(JSON_LBS_MCCMNC, mccmnc);
		o.put(JSON_LBS_LAC, lac);
		o.put(JSON_LBS_CID, cid);
		return o;
	}
}
