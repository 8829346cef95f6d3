/*
 * Maps an operator code string to a small carrier number (0 to 3) and maps that number to a
 * display name. The unknown value 0 covers invalid input and any unlisted code.
 */
package com.alritra.framework.util;

public class CarrierType {
	static final String UNKONWN_CARRIER_NAME = "未知运营商";
	
	static final int 	UNKONWN_CARRIER = 0;
	static final int 	CHINA_MOBILE = 1;
	static final int 	CHINA_UNICOM = 2;
	static final int 	CHINA_TELECOM = 3;
	
	static final String CHINA_MOBILE_NAME = "中国移动";
	static final String CHINA_UNICOM_NAME = "中国联通";
	static final String CHINA_TELECOM_NAME = "中国电信"; 
	
	/**
	 * Uses exact string matches only, so a null string, one rejected by Validator or an unlisted
	 * code gives 0. For example, "46001" gives 2.
	 */
	public static int toCarrierType(String mccmnc) {
		int carrier = UNKONWN_CARRIER;
		if (Validator.isValidString(mccmnc)) {
			if (mccmnc.equals("46000") || mccmnc.equals("46002") || 
				mccmnc.equals("46007") || mccmnc.equals("46020")) {
				carrier = CHINA_MOBILE;
			}
			else if (mccmnc.equals("46001") || 
					 mccmnc.equals("46006")) {
				carrier = CHINA_UNICOM;
			}
			else if (mccmnc.equals("46003") || 
					 mccmnc.equals("46005") ||
					 mccmnc.equals("46011")) {
				carrier = CHINA_TELECOM;
			}
		}	
		return carrier;
	}
	
	/**
	 * Works as the inverse of toCarrierType, and any number outside 1 to 3, including 0, yields
	 * the unknown name.
	 */
	public static String toString(int carrierType) {
		String carrier = UNKONWN_CARRIER_NAME;
		switch (carrierType) {
		case CHINA_MOBILE:
			carrier = CHINA_MOBILE_NAME;
			break;
		case CHINA_UNICOM:
			carrier = CHINA_UNICOM_NAME;
			break;
		case CHINA_TELECOM:
			carrier = CHINA_TELECOM_NAME;
			break;
		default:
			carrier = UNKONWN_CARRIER_NAME;
		}
		return carrier;
	}
}
