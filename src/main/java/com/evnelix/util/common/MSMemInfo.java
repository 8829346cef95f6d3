package com.evnelix.util.common;

import org.json.JSONObject;

/**
 * Memory and storage figures are held as preformatted strings. Every field defaults to an empty
 * string, so toJson always writes all seven keys.
 */
public class MSMemInfo
{
	public static final String JSON_MEM_INFO = "meminfo";
	public static final String JSON_MEM_THRESHOLD = "threshold";
	public static final String JSON_MEM_AVAILMEM = "availmem";
	public static final String JSON_MEM_TOTALMEM = "totalmem";
	public static final String JSON_MEM_AVAILROM = "availrom";
	public static final String JSON_MEM_TOTALROM = "totalrom";
	public static final String JSON_MEM_AVAILSD = "availsd";
	public static final String JSON_MEM_TOTALSD = "totalsd";
	
	
	//低内存门限
	private String threshold = "";	
	//可用内存
	private String availmem = "";	
	//总内存
	private String totalmem = "";
	//可用rom
	private String availrom = "";
	//总rom
	private String totalrom = "";
	//可用sd
	private String availsd = "";
	//总sd
	private String totalsd = "";
	
	public MSMemInfo()
	{
		super();		
	}

	public String getThreshold()
	{
		return threshold;
	}

	public void setThreshold(String threshold)
	{
		this.threshold = threshold;
	}

	public String getAvailmem()
	{
		return availmem;
	}

	public void setAvailmem(String availmem)
	{
		this.availmem = availmem;
	}

	public String getTotalmem()
	{
		return totalmem;
	}

	public void setTotalmem(String totalmem)
	{
		this.totalmem = totalmem;
	}

	public String getAvailrom()
	{
		return availrom;
	}

	public void setAvailrom(String availrom)
	{
		this.availrom = availrom;
	}

	public String getTotalrom()
	{
		return totalrom;
	}

	public void setTotalrom(String totalrom)
	{
		this.totalrom = totalrom;
	}

	public String getAvailsd()
	{
		return availsd;
	}

	public void setAvailsd(String availsd)
	{
		this.availsd = availsd;
	}

	public String getTotalsd()
	{
		return totalsd;
	}

	public void setTotalsd(String totalsd)
	{
		this.totalsd = totalsd;
	}

	/**
	 * Key names come from the JSON_MEM_* constants. JSON_MEM_INFO is not written by this method.
	 */
	public JSONObject toJson()throws Exception
	{		
	    JSONObject jsonInfo = new JSONObject();
	    jsonInfo.put(JSON_MEM_THRESHOLD, threshold);
	    jsonInfo.put(JSON_MEM_AVAILMEM, availmem);
	    jsonInfo.put(JSON_MEM_TOTALMEM, totalmem);
	    jsonInfo.put(JSON_MEM_AVAILROM, availrom);
	    jsonInfo.put(JSON_MEM_TOTALROM, totalrom);
	    jsonInfo.put(JSON_MEM_AVAILSD, availsd);
	    jsonInfo.put(JSON_MEM_TOTALSD, totalsd);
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
