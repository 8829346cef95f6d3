/*
 * Stores string configuration values for one named component and offers typed getters that parse
 * the stored text. MSBaseProxy.getConfigData returns these objects from MSComponentMananger.
 */
package com.evnelix.proxy;

import java.util.HashMap;
import java.util.Map;

/**
 * 项目参数
 */
public class MSConfigData {
	/**
	 * Backed by a HashMap, so putting a key again replaces its value and toString order is
	 * unspecified.
	 */
	private Map<String, String> configs = new HashMap<String, String>();

	public MSConfigData() {
	}

	/**
	 * Copies each entry of data, and null gives an empty store.
	 */
	public MSConfigData(Map<String, String> data) {
		this();
		if (data != null) {
			for (String key : data.keySet()) {
				this.put(key, data.get(key));
			}
		}
	}

	private String compName;

	public String getCompName() {
		return compName;
	}

	public void setCompName(final String compName) {
		this.compName = compName;
	}

	public boolean contains(String key) {
		return configs.containsKey(key);
	}

	public void put(String key, String value) {
		configs.put(key, value);
	}

	public String getString(String key) {
		if (configs.containsKey(key)) {
			return configs.get(key);
		} else {
			return null;
		}
	}

	/**
	 * The numeric getters return 0 for a missing key but throw NumberFormatException for text that
	 * does not parse, such as "abc".
	 */
	public Integer getInt(String key) {
		String value = getString(key);
		return value == null ? 0 : Integer.parseInt(value);
	}

	public Float getFloat(String key) {
		String value = getString(key);
		return value == null ? 0F : Float.parseFloat(value);
	}

	public Double getDouble(String key) {
		String value = getString(key);
		return value == null ? 0.0 : Double.parseDouble(value);
	}

	public Long getLong(String key) {
		String value = getString(key);
		return value == null ? 0L : Long.parseLong(value);
	}

	/**
	 * Any value other than true, ignoring case, reads as false, so "yes" gives false.
	 */
	public Boolean getBoolean(String key) {
		String value = getString(key);
		return value == null ? false : Boolean.parseBoolean(value);
	}

	public Short getShort(String key) {
		String value = getString(key);
		return value == null ? 0 : Short.parseShort(value);
	}

	public Byte getByte(String key) {
		String value = getString(key);
		return value == null ? 0 : Byte.parseByte(value);
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		for (String key : configs.keySet()) {
			sb.append(key).append("=").append(configs.get(key)).append("\n");
		}
		return sb.toString();
	}
}
