package com.evnelix.util.common;

import org.json.JSONObject;

/**
 * Holds data for up to two SIM cards. Fields ending in 1 belong to the first card and fields
 * ending in 2 to the second.
 */
public class MSPhoneInfo
{
	public static final String JSON_PHONE_INFO = "phoneinfo";
	public static final String JSON_PHONE_DEFID = "defId";
	public static final String JSON_PHONE_SIZE = "size";	
	
	public static final String JSON_PHONE_STATE1 = "state1";
	public static final String JSON_PHONE_IMSI1 = "imsi1";
	public static final String JSON_PHONE_IMEI1 = "imei1";
	public static final String JSON_PHONE_ICCID1 = "iccid1";
	public static final String JSON_PHONE_SMSSC1 = "smssc1";
	public static final String JSON_PHONE_PHONENUM1 = "phonenum1";
	
	public static final String JSON_PHONE_STATE2 = "state2";
	public static final String JSON_PHONE_IMSI2 = "imsi2";
	public static final String JSON_PHONE_IMEI2 = "imei2";
	public static final String JSON_PHONE_ICCID2 = "iccid2";
	public static final String JSON_PHONE_SMSSC2 = "smssc2";
	public static final String JSON_PHONE_PHONENUM2 = "phonenum2";
	
	private int defid = 0;
	private int size = 0;

	//卡1信息
	private int state1 = 0;
	private String imsi1 = "";
	private String imei1 = "";
	private String iccid1 = "";
	private String smssc1 = "";
	private String phonenum1 = "";
	
	//卡2信息
	private int state2 = 0;
	private String imsi2 = "";
	private String imei2 = "";
	private String iccid2 = "";
	private String smssc2 = "";
	private String phonenum2 = "";
	
	public MSPhoneInfo()
	{
		super();
	}
	public int getDefId()
	{
		return this.defid;
	}
	public void setDefId(int defid)
	{
		this.defid = defid;
	}
	public int getSize()
	{
		return this.size;
	}
	public void setSize(int n)
	{
		this.size = n;
	}

	public int getState1()
	{
		return this.state1;
	}
	public void setState1(int n)
	{
		this.state1 = n;
	}

	public String getImsi1()
	{
		return imsi1;
	}
	/**
	 * A null argument is ignored and the previous value is kept, so string fields are never null.
	 * The other string setters follow the same rule.
	 */
	public void setImsi1(String imsi1)
	{
		if(imsi1 != null)
		{
		    this.imsi1 = imsi1;
		}
	}
	public String getImei1()
	{
		return imei1;
	}
	public void setImei1(String imei1)
	{
		if(imei1 != null)
		{
		    this.imei1 = imei1;
		}
	}
	public String getIccid1()
	{
		return iccid1;
	}
	public void setIccid1(String iccid1)
	{
		if(iccid1 != null)
		{
		    this.iccid1 = iccid1;
		}
	}
	public String getSmssc1()
	{
		return smssc1;
	}
	public void setSmssc1(String smssc1)
	{
		if(smssc1 != null)
		{
		    this.smssc1 = smssc1;
		}
	}
	public String getPhonenum1()
	{
		return phonenum1;
	}
	public void setPhonenum1(String phonenum1)
	{
		if(phonenum1 != null)
		{
		    this.phonenum1 = phonenum1;
		}
	}

	public int getState2()
	{
		return this.state2;
	}
	public void setState2(int n)
	{
		this.state2 = n;
	}

	public String getImsi2()
	{
		return imsi2;
	}
	public void setImsi2(String imsi2)
	{
		if(imsi2 != null)
		{
		    this.imsi2 = imsi2;
		}
	}
	public String getImei2()
	{
		return imei2;
	}
	public void setImei2(String imei2)
	{
		if(imei2 != null)
		{
		    this.imei2 = imei2;
		}
	}
	public String getIccid2()
	{
		return iccid2;
	}
	public void setIccid2(String iccid2)
	{
		if(iccid2 != null)
		{
		    this.iccid2 = iccid2;
		}
	}
	public String getSmssc2()
	{
		return smssc2;
	}
	public void setSmssc2(String smssc2)
	{
		if(smssc2 != null)
		{
		    this.smssc2 = smssc2;
		}
	}
	public String getPhonenum2()
	{
		return phonenum2;
	}
	public void setPhonenum2(String phonenum2)
	{
		if(phonenum2 != null)
		{
		    this.phonenum2 = phonenum2;
		}
	}

	/**
	 * Writes defId, size and the five string fields for each card. Empty strings are written as ""
	 * rather than omitted.
	 */
	public JSONObject toJson()throws Exception
	{		
	    JSONObject jsonInfo = new JSONObject();
	    // defid and size are written as JSON numbers, while the state values are held only in the
	    // object.
	    jsonInfo.put(JSON_PHONE_DEFID, defid);
	    jsonInfo.put(JSON_PHONE_SIZE, size);
	    
	    jsonInfo.put(JSON_PHONE_IMSI1, imsi1);
	    jsonInfo.put(JSON_PHONE_IMEI1, imei1);
	    jsonInfo.put(JSON_PHONE_ICCID1, iccid1);
	    jsonInfo.put(JSON_PHONE_SMSSC1, smssc1);
	    jsonInfo.put(JSON_PHONE_PHONENUM1, phonenum1);
	    
	    jsonInfo.put(JSON_PHONE_IMSI2, imsi2);
	    jsonInfo.put(JSON_PHONE_IMEI2, imei2);
	    jsonInfo.put(JSON_PHONE_ICCID2, iccid2);
	    jsonInfo.put(JSON_PHONE_SMSSC2, smssc2);
	    jsonInfo.put(JSON_PHONE_PHONENUM2, phonenum2);

		return jsonInfo;		
	}
	
	/**
	 * Returns the JSON text, or an empty string if building it throws.
	 */
	public String toString()
	{
		try
		{
			return toJson().toString();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return "";
		}
		
	}
}
