/*
 * Holds a snapshot of device and OS descriptors as plain string properties, with getters and
 * setters that neither check nor derive anything. TokenSubmit reads the build name, hardware name,
 * OS version, OS name and API level from it to fill a push-token report, passing each value
 * through unchanged. Every field except the two dual-SIM ones starts as null, so readers must
 * expect null until the matching setter has run.
 */
package com.alritra.gamesdk.model;

public class PhoneInfo {

	private String device = null;
	private String phoneType = null;
	private String cpuId = null;
	private String deviceName = null;
	private String mac = null;
	private String IMEI = null;
	private String ICCID = null;
	/**
	 * phoneNum has no initializer, so like most fields here it is null until setPhoneNum is
	 * called.
	 */
	private String phoneNum; 	//手机号码
	//双卡手机
	private String IMEI1 = "";
	private String IMEI2 = "";
	private String buildName = null;
	private String hardwareName = null;
	private String osVersion = null;
	private String apiLevel = null;
	private String osName = null;
	private String IMSI = null;
	private String androidId = null;
	
	public String getAndroidId() {
		return androidId;
	}
	
	/**
	 * The API level is kept as a String, not a number, and is copied into the report as that
	 * string.
	 */
	public String getApiLevel() {
		return apiLevel;
	}
	public String getBuildName() {
		return buildName;
	}

	public String getCpuId() {
		return cpuId;
	}
	

	public String getDevice() {
		return device;
	}

	public String getDeviceName() {
		return deviceName;
	}
	 

	public String getHardwareName() {
		return hardwareName;
	}

	public String getICCID() {
		return ICCID;
	}

	public String getIMEI() {
		return IMEI;
	} 
	public String getIMEI1() {
		return IMEI1;
	}
	public String getIMEI2() {
		return IMEI2;
	}

	public String getIMSI() {
		return IMSI;
	}

	public String getMac() {
		return mac;
	}
	public String getOsName() {
		return osName;
	}
	public String getOsVersion() {
		return osVersion;
	}

	public String getPhoneNum() {
		return phoneNum;
	}

	public String getPhoneType() {
		return phoneType;
	}

	public void setAndroidId(String androidId) {
		this.androidId = androidId;
	}
	public void setApiLevel(String apiLevel) {
		this.apiLevel = apiLevel;
	}
	public void setBuildName(String buildName) {
		this.buildName = buildName;
	}
	 
	public void setCpuId(String cpuId) {
		this.cpuId = cpuId;
	}
	public void setDevice(String device) {
		this.device = device;
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	public void setHardwareName(String hardwareName) {
		this.hardwareName = hardwareName;
	}

	/**
	 * Setters for the upper-case fields assign without "this." because the parameter name differs
	 * only in case, such as iCCID versus ICCID.
	 */
	public void setICCID(String iCCID) {
		ICCID = iCCID;
	}

	public void setIMEI(String iMEI) {
		IMEI = iMEI;
	}
	public void setIMEI1(String iMEI1) {
		IMEI1 = iMEI1;
	}
	public void setIMEI2(String iMEI2) {
		IMEI2 = iMEI2;
	}
	public void setIMSI(String iMSI) {
		IMSI = iMSI;
	}
	public void setMac(String mac) {
		this.mac = mac;
	}
	public void setOsName(String osName) {
		this.osName = osName;
	}
	public void setOsVersion(String osVersion) {
		this.osVersion = osVersion;
	}
	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
	}
	public void setPhoneType(String phoneType) {
		this.phoneType = phoneType;
	}


}
