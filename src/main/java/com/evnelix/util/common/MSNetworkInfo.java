/*
 * Mutable holder of a network type and a MAC string, serialized by toJson under the two JSON_NET_*
 * keys.
 */
package com.evnelix.util.common;

import org.json.JSONObject;

/**
 * Network type name and MAC address, "" until set.
 */
public class MSNetworkInfo
{
	public static final String JSON_NET_NETTYPE = "nettype";
	public static final String JSON_NET_MAC = "mac";

	/**
	 * The "" defaults keep both keys in toJson even when unset; a setter given null drops its key.
	 */
	private String nettype = "";
	private String mac = "";

	public void setNettype(String nettype)
	{
		this.nettype = nettype;
	}

	public void setMac(String mac)
	{
		this.mac = mac;
	}

	/**
	 * With only setNettype("wifi") this gives {"nettype":"wifi","mac":""}.
	 */
	public JSONObject toJson() throws Exception
	{
		JSONObject o = new JSONObject();
		o.put(JSON_NET_NETTYPE, nettype);
		o.put(JSON_NET_MAC, mac);
		return o;
	}
}
