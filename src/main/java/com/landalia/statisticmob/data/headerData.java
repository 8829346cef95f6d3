/*
 * Holds one shared set of device, network, SIM and app attributes for report requests and turns
 * them into an XML fragment. Callers get the single instance through getInstance, call updateData
 * to refresh the fields from InitParams, then call serialize to get a c1 element. Inside it,
 * children t00 to t49 each carry one value and t50 wraps user-defined pairs. A few fields are
 * overwritten on every updateData call, while most are fetched only while still empty, so once
 * filled they keep their value for the life of the instance. appKey and channel are static, so
 * they are set without needing the instance.
 */
package com.landalia.statisticmob.data;

import android.content.Context;

import com.landalia.statisticmob.global.LandaliaLog;
import com.landalia.statisticmob.global.InitParams;

import java.io.StringWriter;
import java.util.HashMap;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Result;
import javax.xml.transform.Transformer;
import javax.xml.transform.sax.SAXTransformerFactory;
import javax.xml.transform.sax.TransformerHandler;
import javax.xml.transform.stream.StreamResult;

/**
 * 上报请求中的公共头部数据 单例
 * */
public final class headerData
{
	/**
	 * Creates the instance lazily on the first call and returns that same object on every later
	 * call; the context argument plays no part in construction.
	 */
	public static headerData getInstance(Context context)
	{
		if (instance == null)
		{
			instance = new headerData();
		}

		return instance;
	}

	/* 用static方法取代自己 */
	private headerData()
	{
	}

	/**
	 * Reads the static field even though it is called on the instance, so every caller sees
	 * whatever the static setAppKey last stored.
	 */
	public String getAppKey()
	{
		return appKey;
	}

	/**
	 * The value passes through InitParams.filterValue before being stored, as it does in each
	 * setter from here down to setImsi2; setManufacturers and the setters after it store their
	 * argument unchanged.
	 */
	public static void setAppKey(String appKey)
	{
		headerData.appKey = InitParams.filterValue(appKey);
	}

	public static String getChannel()
	{
		return channel;
	}

	public static void setChannel(String channel)
	{
		headerData.channel = InitParams.filterValue(channel);
	}

	public String getAccess()
	{
		return access;
	}

	public void setAccess(String access)
	{
		this.access = InitParams.filterValue(access);
	}

	public String getAppVer()
	{
		return appVer;
	}

	public void setAppVer(String appVer)
	{
		this.appVer = InitParams.filterValue(appVer);
	}

	public String getVerCode()
	{
		return verCode;
	}

	public void setVerCode(String verCode)
	{
		this.verCode = InitParams.filterValue(verCode);
	}

	public String getResolution()
	{
		return resolution;
	}

	public void setResolution(String resolution)
	{
		this.resolution = InitParams.filterValue(resolution);
	}

	public String getDeviceModel()
	{
		return deviceModel;
	}

	public void setDeviceModel(String deviceModel)
	{
		this.deviceModel = InitParams.filterValue(deviceModel);
	}

	public String getMac()
	{
		return mac;
	}

	public void setMac(String mac)
	{
		this.mac = InitParams.filterValue(mac);
	}

	public String getPackageName()
	{
		return packageName;
	}

	public void setPackageName(String packageName)
	{
		this.packageName = InitParams.filterValue(packageName);
	}

	public String getCpu()
	{
		return cpu;
	}

	public void setCpu(String cpu)
	{
		this.cpu = InitParams.filterValue(cpu);
	}

	public String getOsVer()
	{
		return osVer;
	}

	public void setOsVer(String osVer)
	{
		this.osVer = InitParams.filterValue(osVer);
	}

	public String getDeviceId()
	{
		return deviceId;
	}
	public void setDeviceId(String deviceId)
	{
		this.deviceId = InitParams.filterValue(deviceId);
	}

	public String getImsi1()
	{
		return imsi1;
	}
	public void setImsi1(String imsi1)
	{
		this.imsi1 = InitParams.filterValue(imsi1);
	}

	public String getImsi2()
	{
		return imsi2;
	}
	public void setImsi2(String imsi2)
	{
		this.imsi2 = InitParams.filterValue(imsi2);
	}

	/**
	 * There is no setter for this value: only updateData assigns currentTime, so before the first
	 * updateData call this returns the empty string.
	 */
	public String getCurrentTime()
	{
		return currentTime;
	}

	public String getManufacturers()
	{
		return Manufacturers;
	}

	/**
	 * Assigns the field spelled Manufacturers with a capital M; it is serialized as t15.
	 */
	public void setManufacturers(String manufacturers)
	{
		Manufacturers = manufacturers;
	}

	public String getCountry()
	{
		return country;
	}

	public void setCountry(String country)
	{
		this.country = country;
	}

	public String getLanguage()
	{
		return language;
	}

	public void setLanguage(String language)
	{
		this.language = language;
	}

	public String getTimezone()
	{
		return timezone;
	}

	public void setTimezone(String timezone)
	{
		this.timezone = timezone;
	}

	public String getImei()
	{
		return imei;
	}

	public void setImei(String imei)
	{
		this.imei = imei;
	}

	public String getShellVer()
	{
		return shellVer;
	}

	public void setShellVer(String shellVer)
	{
		this.shellVer = shellVer;
	}

	public String getPaymentVer()
	{
		return paymentVer;
	}

	public void setPaymentVer(String paymentVer)
	{
		this.paymentVer = paymentVer;
	}

	public String getStatSDKVer()
	{
		return statSDKVer;
	}

	public void setStatSDKVer(String statSDKVer)
	{
		this.statSDKVer = statSDKVer;
	}

	/**
	 * Gathers values from InitParams in two phases. The block up to setHardware overwrites its
	 * fields on every call. After it, most fields are fetched only while their length is zero, so
	 * a value set earlier, by a caller or a previous call, is kept. Every field read with length()
	 * or equals here must hold a non-null string; a null stored by one of the raw setters would
	 * make the later check throw NullPointerException.
	 */
	public void updateData(Context ct)
	{
		LandaliaLog.d("header updateData");

		setMccmnc(InitParams.getMCCMNC(ct));
		setLac(InitParams.getLAC(ct));
		setCid(InitParams.getCID(ct));
		setDisplay(InitParams.getDisplay());
		setBrand(InitParams.getBrand());
		// The numeric results for total and available memory and storage are turned into text by
		// appending "", since the fields are strings.
		setTotalmem(InitParams.GetTotalMem() + "");
		setAvailmen(InitParams.getAvailMem(ct) + "");
		setTotalrom(InitParams.getTotalRom() + "");
		setAvailrom(InitParams.getAvailRom() + "");
		// Must run before the second-slot blocks below, because they branch on getSimSize().
		setSimSize(InitParams.getSimSize(ct));
		setDeviceId(InitParams.getDeviceId(ct));
		setDeviceModel(InitParams.getDeviceModel());
		setAccess(InitParams.getCurNetworkType(ct));
		setStatSDKVer(InitParams.getStatSdkVersion());
		setVerCode(InitParams.getVerCode(ct));
		setManufacturers(InitParams.getManufacturers());
		setCountry(InitParams.getCountry(ct));
		setTimezone(InitParams.getTimeZone());
		setLanguage(InitParams.getLanguage(ct));
		setShellVer(InitParams.getShellVer(ct));
		setPaymentVer(InitParams.getPaymentVer());
		setHardware(InitParams.getHardware());

		// Filled only when empty, so a version set through setAppVer before this call takes
		// precedence over the one InitParams reports.
		if(getAppVer().length() == 0)
		{
			setAppVer(InitParams.getAppVersion(ct));
		}

		// Looks up the "appKey" and "channel" entries through InitParams.getParamMetadata only
		// when the static setters have not already stored a value.
		if(getAppKey().length() == 0)
		{
			setAppKey(InitParams.getParamMetadata("appKey", ct));
		}

		if(getChannel().length() == 0)
		{
			setChannel(InitParams.getParamMetadata("channel", ct));
		}

		if(getCpu().length() == 0)
		{
			setCpu(InitParams.getCpu());
		}

		if(getImsi1().length() == 0)
		{
			setImsi1(InitParams.getIMSI1(ct));
		}

		// Second-slot rule: with simSize 2 the slot-1 value is taken as is; otherwise it is kept
		// only if it differs from the first slot. For example, with simSize 1, imsi1 "A" and slot
		// 1 returning "A", imsi2 becomes ""; with slot 1 returning "B", imsi2 becomes "B".
		if(getImsi2().length() == 0)
		{
			String imsi2 = InitParams.getIMSI2(ct);

			if (getSimSize() == 2)
			{
				setImsi2(imsi2);
			}
			else if(getImsi1().equals(imsi2))
			{
				setImsi2("");
			}
			else
			{
				setImsi2(imsi2);
			}
		}

		if(getImei().length() == 0)
		{
			setImei(InitParams.getImei(ct, 0));
		}

        // Applies the same second-slot rule to the IMEI read at index 1, comparing it against the
        // first IMEI fetched just above.
        if(getImei2().length() == 0)
        {
            String imei2 = InitParams.getImei(ct, 1);

            if (getSimSize() == 2)
            {
                setImei2(imei2);
            }
            else if(getImei().equals(imei2))
            {
				setImei2("");
            }
			else
			{
				setImei2(imei2);
			}
        }


		if(getMac().length() == 0)
		{
			setMac(InitParams.getMac(ct));
		}

		// The OS version is refreshed on every call, unlike the fill-if-empty fields around it.
		setOsVer(InitParams.getOsVer());

		if(getPackageName().length() == 0)
		{
			setPackageName(InitParams.getPackageName(ct));
		}


		if(getResolution().length() == 0)
		{
			setResolution(InitParams.getResolution(ct));
		}

		// ICCID for slot 0 is fetched first, because the slot-1 branch below compares against it.
		if(getIccid().length() == 0)
		{
			setIccid(InitParams.getIccid(ct, 0));
		}

		// Same second-slot rule as for IMSI and IMEI, now comparing the index 1 ICCID with the
		// first one.
		if(getIccid2().length() == 0)
		{
			String iccid2 = InitParams.getIccid(ct, 1);

			if (getSimSize() == 2)
			{
				setIccid2(iccid2);
			}
			else if(getIccid().equals(iccid2))
			{
				setIccid2("");
			}
			else
			{
				setIccid2(iccid2);
			}
		}

		// The Android ID is fetched once and then kept.
		if(getAndroidId().length() == 0)
		{
			setAndroidId(InitParams.getAndroidID(ct));
		}

		// Assigned directly on every call, so each serialize after an updateData carries the time
		// of that update.
		currentTime = InitParams.getCurrentTime();

		if(getLandaliaChannelId().length() == 0)
		{
			setLandaliaChannelId(InitParams.getLandaliaChannelId());
		}

		// Tries getSmsSc for slot 0 first, and calls getScAddress only if that returned an empty
		// string; if both are empty, sc1 stays empty and is retried on the next call.
		if (getSc1().length() == 0)
		{
			setSc1(InitParams.getSmsSc(ct,0));
			if(getSc1().length() == 0)
			{
				setSc1(InitParams.getScAddress(ct,0));
			}
		}

		// Uses the same two-source fallback for slot 1, then applies the second-slot rule to
		// whichever value was found. For example, with simSize 1, sc1 "X" and the fallback
		// yielding "X", sc2 is set to "".
		if (getSc2().length() == 0)
		{
			String sc2 = InitParams.getSmsSc(ct,1);
			if(sc2.length() == 0)
			{
				sc2 = InitParams.getScAddress(ct, 1);
			}

			if (getSimSize() == 2)
			{
				setSc2(sc2);
			}
			else if(getSc1().equals(sc2))
			{
				setSc2("");
			}
			else
			{
				setSc2(sc2);
			}
		}

		// The public key hash is computed once through InitParams and kept for later calls.
		if(getPubkeyMd5().length() == 0)
		{
			setPubkeyMd5(InitParams.landaliaGetPubkeyHash(ct));
		}


		if(getLandaliaSubChannel().length() == 0)
		{
			setLandaliaSubChannel(InitParams.getSubChannelId());
		}

		// The root check result is stored as text; once filled it is never rechecked by this
		// method.
		if(getIsRooted().length() == 0)
		{
			setIsRooted(InitParams.isRooted() + "");
		}

		// The app type is converted to text by appending "" and kept after the first non-empty
		// result.
		if(getAppType().length() == 0)
		{
			setAppType(InitParams.getAppType(ct) + "");
		}
	}

	/**
	 * Streams SAX events into a TransformerHandler whose output goes to a StringWriter, then
	 * returns the collected text. Fields are read through their getters exactly as they stand, so
	 * callers run updateData first if they want fresh values. Any configuration or SAX failure
	 * propagates as an exception.
	 */
	public String serialize() throws Exception
	{
		LandaliaLog.v("headerData.serialize");

		final String key_c1 = "c1";
		final String key_t00 = "t00";
		final String key_t01 = "t01";
		final String key_t02 = "t02";
		final String key_t03 = "t03";
		final String key_t04 = "t04";
		final String key_t05 = "t05";
		final String key_t06 = "t06";
		final String key_t07 = "t07";
		final String key_t08 = "t08";
		final String key_t09 = "t09";
		final String key_t10 = "t10";
		final String key_t11 = "t11";
		final String key_t12 = "t12";
		final String key_t13 = "t13";
		final String key_t14 = "t14";
		final String key_t15 = "t15";
		final String key_t16 = "t16";
		final String key_t17 = "t17";
		final String key_t18 = "t18";
		final String key_t19 = "t19";
		final String key_t20 = "t20";
		final String key_t21 = "t21";
		final String key_t22 = "t22";
		final String key_t23 = "t23";
		final String key_t24 = "t24";
		final String key_t25 = "t25";
		final String key_t26 = "t26";
		final String key_t27 = "t27";
		final String key_t28 = "t28";
		final String key_t29 = "t29";
		final String key_t30 = "t30";
		final String key_t31 = "t31";
		final String key_t32 = "t32";
		final String key_t33 = "t33";
		final String key_t34 = "t34";
		final String key_t35 = "t35";
		final String key_t36 = "t36";
		final String key_t37 = "t37";
		final String key_t38 = "t38";
		final String key_t39 = "t39";
		final String key_t40 = "t40";
		final String key_t41 = "t41";
		final String key_t42 = "t42";
		final String key_t43 = "t43";
		final String key_t44 = "t44";
		final String key_t45 = "t45";
		final String key_t46 = "t46";
		final String key_t47 = "t47";
		final String key_t48 = "t48";
		final String key_t49 = "t49";
		final String key_t50 = "t50";

		// Casts the default TransformerFactory to SAXTransformerFactory so that a
		// TransformerHandler can be created to accept SAX events directly.
		SAXTransformerFactory tf = (SAXTransformerFactory) SAXTransformerFactory.newInstance();

		TransformerHandler handler = tf.newTransformerHandler();
		Transformer transformer = handler.getTransformer();
		// UTF-8, indentation on and the XML declaration left out, so the returned text starts with
		// the c1 element.
		transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
		transformer.setOutputProperty(OutputKeys.INDENT, "yes");
		transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");		

		StringWriter writer = new StringWriter();
		Result result = new StreamResult(writer);
		// The result must be attached before startDocument, so that every event below is written
		// to the StringWriter.
		handler.setResult(result);

		//goStartDoc
		handler.startDocument();

		//goStartTagC1
		handler.startElement("", "", key_c1, null);

		// Every child repeats the same three steps: open the element with an empty namespace and
		// no attributes, write the value's characters, then close it. An empty field yields an
		// empty element, not a missing one, so t00 to t50 always appear in this fixed order.
		handler.startElement("", "", key_t00, null);
		// postId is never assigned by updateData, so t00 stays empty unless a caller has used
		// setPostId.
		char[] ch_t00 = getPostId().toCharArray();
		handler.characters(ch_t00, 0, ch_t00.length);
		handler.endElement("", "", key_t00);

		handler.startElement("", "", key_t01, null);
		char[] ch_t01 = getImsi1().toCharArray();
		handler.characters(ch_t01, 0, ch_t01.length);
		handler.endElement("", "", key_t01);

		handler.startElement("", "", key_t02, null);
		char[] ch_t02 = getImsi2().toCharArray();
		handler.characters(ch_t02, 0, ch_t02.length);
		handler.endElement("", "", key_t02);

		handler.startElement("", "", key_t03, null);
		char[] ch_t03 = getImei().toCharArray();
		handler.characters(ch_t03, 0, ch_t03.length);
		handler.endElement("", "", key_t03);

		handler.startElement("", "", key_t04, null);
		char[] ch_t04 = getIccid().toCharArray();
		handler.characters(ch_t04, 0, ch_t04.length);
		handler.endElement("", "", key_t04);

		handler.startElement("", "", key_t05, null);
		char[] ch_t05 = getAndroidId().toCharArray();
		handler.characters(ch_t05, 0, ch_t05.length);
		handler.endElement("", "", key_t05);

		handler.startElement("", "", key_t06, null);
		char[] ch_t06 = getAccess().toCharArray();
		handler.characters(ch_t06, 0, ch_t06.length);
		handler.endElement("", "", key_t06);

		handler.startElement("", "", key_t07, null);
		char[] ch_t07 = getMccmnc().toCharArray();
		handler.characters(ch_t07, 0, ch_t07.length);
		handler.endElement("", "", key_t07);
		
		handler.startElement("", "", key_t08, null);
		char[] ch_t08 = getLac().toCharArray();
		handler.characters(ch_t08, 0, ch_t08.length);
		handler.endElement("", "", key_t08);

		handler.startElement("", "", key_t09, null);
		char[] ch_t09 = getCid().toCharArray();
		handler.characters(ch_t09, 0, ch_t09.length);
		handler.endElement("", "", key_t09);

		handler.startElement("", "", key_t10, null);
		char[] ch_t10 = getMac().toCharArray();
		handler.characters(ch_t10, 0, ch_t10.length);
		handler.endElement("", "", key_t10);

		handler.startElement("", "", key_t11, null);
		char[] ch_t11 = getCurrentTime().toCharArray();
		handler.characters(ch_t11, 0, ch_t11.length);
		handler.endElement("", "", key_t11);

		handler.startElement("", "", key_t12, null);
		char[] ch_t12 = getDeviceModel().toCharArray();
		handler.characters(ch_t12, 0, ch_t12.length);
		handler.endElement("", "", key_t12);

		handler.startElement("", "", key_t13, null);
		char[] ch_t13 = getDisplay().toCharArray();
		handler.characters(ch_t13, 0, ch_t13.length);
		handler.endElement("", "", key_t13);

		handler.startElement("", "", key_t14, null);
		char[] ch_t14 = getResolution().toCharArray();
		handler.characters(ch_t14, 0, ch_t14.length);
		handler.endElement("", "", key_t14);

		handler.startElement("", "", key_t15, null);
		char[] ch_t15 = getManufacturers().toCharArray();
		handler.characters(ch_t15, 0, ch_t15.length);
		handler.endElement("", "", key_t15);

		handler.startElement("", "", key_t16, null);
		char[] ch_t16 = getBrand().toCharArray();
		handler.characters(ch_t16, 0, ch_t16.length);
		handler.endElement("", "", key_t16);

		handler.startElement("", "", key_t17, null);
		char[] ch_t17 = getHardware().toCharArray();
		handler.characters(ch_t17, 0, ch_t17.length);
		handler.endElement("", "", key_t17);

		handler.startElement("", "", key_t18, null);
		char[] ch_t18 = getTotalmem().toCharArray();
		handler.characters(ch_t18, 0, ch_t18.length);
		handler.endElement("", "", key_t18);

		handler.startElement("", "", key_t19, null);
		char[] ch_t19 = getAvailmen().toCharArray();
		handler.characters(ch_t19, 0, ch_t19.length);
		handler.endElement("", "", key_t19);

		handler.startElement("", "", key_t20, null);
		char[] ch_t20 = getTotalrom().toCharArray();
		handler.characters(ch_t20, 0, ch_t20.length);
		handler.endElement("", "", key_t20);

		handler.startElement("", "", key_t21, null);
		char[] ch_t21 = getAvailrom().toCharArray();
		handler.characters(ch_t21, 0, ch_t21.length);
		handler.endElement("", "", key_t21);

		handler.startElement("", "", key_t22, null);
		char[] ch_t22 = getOsVer().toCharArray();
		handler.characters(ch_t22, 0, ch_t22.length);
		handler.endElement("", "", key_t22);

		handler.startElement("", "", key_t23, null);
		char[] ch_t23 = getDeviceId().toCharArray();
		handler.characters(ch_t23, 0, ch_t23.length);
		handler.endElement("", "", key_t23);

		handler.startElement("", "", key_t24, null);
		char[] ch_t24 = getCpu().toCharArray();
		handler.characters(ch_t24, 0, ch_t24.length);
		handler.endElement("", "", key_t24);

		handler.startElement("", "", key_t25, null);
		char[] ch_t25 = getPackageName().toCharArray();
		handler.characters(ch_t25, 0, ch_t25.length);
		handler.endElement("", "", key_t25);

		handler.startElement("", "", key_t26, null);
		char[] ch_t26 = getAppVer().toCharArray();
		handler.characters(ch_t26, 0, ch_t26.length);
		handler.endElement("", "", key_t26);

		handler.startElement("", "", key_t27, null);
		char[] ch_t27 = getVerCode().toCharArray();
		handler.characters(ch_t27, 0, ch_t27.length);
		handler.endElement("", "", key_t27);

		handler.startElement("", "", key_t28, null);
		char[] ch_t28 = getLandaliaChannelId().toCharArray();
		handler.characters(ch_t28, 0, ch_t28.length);
		handler.endElement("", "", key_t28);

		handler.startElement("", "", key_t29, null);
		char[] ch_t29 = getCountry().toCharArray();
		handler.characters(ch_t29, 0, ch_t29.length);
		handler.endElement("", "", key_t29);

		handler.startElement("", "", key_t30, null);
		char[] ch_t30 = getLanguage().toCharArray();
		handler.characters(ch_t30, 0, ch_t30.length);
		handler.endElement("", "", key_t30);
		
		handler.startElement("", "", key_t31, null);
		char[] ch_t31 = getTimezone().toCharArray();
		handler.characters(ch_t31, 0, ch_t31.length);
		handler.endElement("", "", key_t31);

		handler.startElement("", "", key_t32, null);
		char[] ch_t32 = getShellVer().toCharArray();
		handler.characters(ch_t32, 0, ch_t32.length);
		handler.endElement("", "", key_t32);

		handler.startElement("", "", key_t33, null);
		char[] ch_t33 = getStatSDKVer().toCharArray();
		handler.characters(ch_t33, 0, ch_t33.length);
		handler.endElement("", "", key_t33);

		handler.startElement("", "", key_t34, null);
		char[] ch_t34 = getPaymentVer().toCharArray();
		handler.characters(ch_t34, 0, ch_t34.length);
		handler.endElement("", "", key_t34);

		handler.startElement("", "", key_t35, null);
		char[] ch_t35 = getAppKey().toCharArray();
		handler.characters(ch_t35, 0, ch_t35.length);
		handler.endElement("", "", key_t35);

		handler.startElement("", "", key_t36, null);
		char[] ch_t36 = getChannel().toCharArray();
		handler.characters(ch_t36, 0, ch_t36.length);
		handler.endElement("", "", key_t36);

		handler.startElement("", "", key_t37, null);
		// simSize is an int, so it is converted to text first; for example, 2 becomes "2".
		char[] ch_t37 = (getSimSize() + "").toCharArray();
		handler.characters(ch_t37, 0, ch_t37.length);
		handler.endElement("", "", key_t37);
		
		handler.startElement("", "", key_t38, null);
		// appIdForMM is also not filled by updateData and is empty unless setAppIdForMM was
		// called.
		char[] ch_t38 = getAppIdForMM().toCharArray();
		handler.characters(ch_t38, 0, ch_t38.length);
		handler.endElement("", "", key_t38);

		handler.startElement("", "", key_t39, null);
		char[] ch_t39 = getSc1().toCharArray();
		handler.characters(ch_t39, 0, ch_t39.length);
		handler.endElement("", "", key_t39);

		handler.startElement("", "", key_t40, null);
		char[] ch_t40 = getSc2().toCharArray();
		handler.characters(ch_t40, 0, ch_t40.length);
		handler.endElement("", "", key_t40);

		handler.startElement("", "", key_t41, null);
		char[] ch_t41 = getIccid2().toCharArray();
		handler.characters(ch_t41, 0, ch_t41.length);
		handler.endElement("", "", key_t41);

		handler.startElement("", "", key_t42, null);
		char[] ch_t42 = getImei2().toCharArray();
		handler.characters(ch_t42, 0, ch_t42.length);
		handler.endElement("", "", key_t42);

		handler.startElement("", "", key_t43, null);
		char[] ch_t43 = getPubkeyMd5().toCharArray();
		handler.characters(ch_t43, 0, ch_t43.length);
		handler.endElement("", "", key_t43);

		handler.startElement("", "", key_t44, null);
		char[] ch_t44 = getLandaliaSubChannel().toCharArray();
		handler.characters(ch_t44, 0, ch_t44.length);
		handler.endElement("", "", key_t44);

		handler.startElement("", "", key_t45, null);
		// countForRemain is an int turned into text the same way; within this class only
		// setCountForRemain changes it.
		char[] ch_t45 = (getCountForRemain() + "").toCharArray();
		handler.characters(ch_t45, 0, ch_t45.length);
		handler.endElement("", "", key_t45);

		handler.startElement("", "", key_t46, null);
		// t46 and t47 are read straight from InitParams at serialize time rather than from fields
		// of this object.
		char[] ch_t46 = InitParams.getLandaliaAppId().toCharArray();
		handler.characters(ch_t46, 0, ch_t46.length);
		handler.endElement("", "", key_t46);

		handler.startElement("", "", key_t47, null);
		char[] ch_t47 = InitParams.getUserId().toCharArray();
		handler.characters(ch_t47, 0, ch_t47.length);
		handler.endElement("", "", key_t47);

		handler.startElement("", "", key_t48, null);
		char[] ch_t48 = getAppType().toCharArray();
		handler.characters(ch_t48, 0, ch_t48.length);
		handler.endElement("", "", key_t48);

		handler.startElement("", "", key_t49, null);
		char[] ch_t49 = getIsRooted().toCharArray();
		handler.characters(ch_t49, 0, ch_t49.length);
		handler.endElement("", "", key_t49);

		//用户自定义数据参数
		handler.startElement("", "", key_t50, null);
		// Each map key is used directly as an element name and its value as the text. HashMap
		// iteration order is not fixed, so the order of these child elements may differ between
		// calls.
		HashMap<String, String> userDataList = InitParams.getUserData();
		for (String key : userDataList.keySet())
		{
			handler.startElement("", "", key, null);
			char[] chars = userDataList.get(key).toCharArray();
			handler.characters(chars, 0, chars.length);
			handler.endElement("", "", key);
		}
		handler.endElement("", "", key_t50);

		// Closes c1 and ends the document before writer.toString is read, so the returned text
		// holds the complete output.
		handler.endElement("", "", key_c1);
		handler.endDocument();

		return writer.toString();
	}

	/**
	 * landaliaChannelId is filled once by updateData from InitParams and serialized as t28.
	 */
	public String getLandaliaChannelId()
	{
		return landaliaChannelId;
	}

	public void setLandaliaChannelId(String landaliaChannelId)
	{
		this.landaliaChannelId = landaliaChannelId;
	}

	public String getPostId()
	{
		return postId;
	}

	public void setPostId(String postId)
	{
		this.postId = postId;
	}

	public String getHardware()
	{
		return hardware;
	}

	public void setHardware(String hardware)
	{
		this.hardware = hardware;
	}

	public String getIccid()
	{
		return iccid;
	}

	public void setIccid(String iccid)
	{
		this.iccid = iccid;
	}

	public String getMccmnc()
	{
		return mccmnc;
	}

	public void setMccmnc(String mccmnc)
	{
		this.mccmnc = mccmnc;
	}

	public String getLac()
	{
		return lac;
	}

	public void setLac(String lac)
	{
		this.lac = lac;
	}

	public String getCid()
	{
		return cid;
	}

	public void setCid(String cid)
	{
		this.cid = cid;
	}

	public String getDisplay()
	{
		return display;
	}

	public void setDisplay(String display)
	{
		this.display = display;
	}

	public String getBrand()
	{
		return brand;
	}

	public void setBrand(String brand)
	{
		this.brand = brand;
	}

	public String getTotalmem()
	{
		return totalmem;
	}

	public void setTotalmem(String totalmem)
	{
		this.totalmem = totalmem;
	}

	public String getAvailmen()
	{
		return availmen;
	}

	public void setAvailmen(String availmen)
	{
		this.availmen = availmen;
	}

	public String getTotalrom()
	{
		return totalrom;
	}

	public void setTotalrom(String totalrom)
	{
		this.totalrom = totalrom;
	}

	public String getAvailrom()
	{
		return availrom;
	}

	public void setAvailrom(String availrom)
	{
		this.availrom = availrom;
	}

	public String getAndroidId()
	{
		return androidId;
	}

	public void setAndroidId(String androidId)
	{
		this.androidId = androidId;
	}

	/**
	 * Stays 0 until updateData stores the count from InitParams; only the value 2 makes the
	 * second-slot blocks take the slot-1 value unconditionally.
	 */
	public int getSimSize()
	{
		return simSize;
	}

	public void setSimSize(int simSize)
	{
		this.simSize = simSize;
	}

	public String getAppIdForMM()
	{
		return appIdForMM;
	}

	public void setAppIdForMM(String appIdForMM)
	{
		this.appIdForMM = appIdForMM;
	}

	public String getSc1()
	{
		return sc1;
	}

	public void setSc1(String sc1)
	{
		this.sc1 = sc1;
	}

	public String getImei2()
	{
		return imei2;
	}

	public void setImei2(String imei2)
	{
		this.imei2 = imei2;
	}

	public String getIccid2()
	{
		return iccid2;
	}

	public void setIccid2(String iccid2)
	{
		this.iccid2 = iccid2;
	}

	public String getSc2()
	{
		return sc2;
	}

	public void setSc2(String sc2)
	{
		this.sc2 = sc2;
	}

	public String getPubkeyMd5()
	{
		return pubkeymd5;
	}

	public void setPubkeyMd5(String pubkeymd5)
	{
		this.pubkeymd5 = pubkeymd5;
	}

	/**
	 * Not touched by updateData; it keeps 0 or whatever setCountForRemain last stored.
	 */
	public int getCountForRemain()
	{
		return countForRemain;
	}

	public void setCountForRemain(int countForRemain)
	{
		this.countForRemain = countForRemain;
	}

	public String getLandaliaSubChannel()
	{
		return landaliaSubChannel;
	}

	public void setLandaliaSubChannel(String landaliaSubChannel)
	{
		this.landaliaSubChannel = landaliaSubChannel;
	}

	public String getIsRooted()
	{
		return isRooted;
	}

	public void setIsRooted(String isRooted)
	{
		this.isRooted = isRooted;
	}

	public String getAppType()
	{
		return appType;
	}

	public void setAppType(String appType)
	{
		this.appType = appType;
	}

	/**
	 * Holds the single instance created by getInstance; it is null until the first call.
	 */
	private static headerData instance = null;

	private String access = "";//t06
	private String appVer = "";//t26
	private String verCode = "";//t27
	private String statSDKVer = "";//t33
	private String resolution = "";//t14
	private String deviceModel = "";//t12
	private String mac = "";//t10
	private String packageName = "";//t25
	private String cpu = "";//t24
	private String osVer = "";//t22
	private String deviceId = "";//t23
	private String imsi1 = "";//t01
	private String imsi2 = "";//t02
	private String currentTime = "";//t11
	private String Manufacturers = "";//t15
	private String country = "";//t29
	private String language = "";//t30
	private String timezone = "";//t31
	private String imei = "";//t03
	private String shellVer = "";//t32
	private String paymentVer = "";//t34
	private String landaliaChannelId = "";//t28

	private String postId = "";//t00
	private String hardware = "";//t17
	private String iccid = "";//t04
	private String mccmnc = "";//t07
	private String lac = "";//t08
	private String cid = "";//t09
	private String display = "";//t13
	private String brand = "";//t16
	private String totalmem = "";//t18
	private String availmen = "";//t19
	private String totalrom = "";//t20
	private String availrom = "";//t21
	private String androidId = "";//t05
	/**
	 * Holds a count rather than text; serialize converts it to text for t37.
	 */
	private int simSize = 0;//t37
	private String appIdForMM = "";//t38
	private String sc1 = "";//t39
	private String sc2 = "";//t40
	private String iccid2 = "";//t41
	private String imei2 = "";//t42
	private String pubkeymd5 = "";//t43
	private int countForRemain = 0;//t45

	private String landaliaSubChannel = "";//t44
	private String isRooted = "";//t49
	private String appType = "";//t48
	/**
	 * Both fields are static, so the values set through setAppKey and setChannel do not depend on
	 * whether the instance exists yet.
	 */
	private static String appKey = "";//t35
	private static String channel = "";//t36
}
