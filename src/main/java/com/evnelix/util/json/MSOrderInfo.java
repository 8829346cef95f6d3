/*
 * Holds one order's ids, amount, currency, product, type and callback fields, and serialises them
 * under fixed JSON keys. It also produces the plain string that MSJsonUtil places before its own
 * sign input and then hashes.
 */
package com.evnelix.util.json;

import org.json.JSONObject;

public class MSOrderInfo {
	/**
	 * MSJsonUtil nests the toJson result under this key; the other keys name fields inside that
	 * object.
	 */
	public static final String JSON_ORDER_INFO      = "orderinfo";
	public static final String JSON_ORDER_CPORDERID = "cporderid";
	public static final String JSON_ORDER_CSORDERID = "csorderid";
	public static final String JSON_ORDER_AMOUNT    = "amount";
	public static final String JSON_ORDER_CURRENCY  = "currency";
	public static final String JSON_ORDER_PNAME     = "pname";
	public static final String JSON_ORDER_PDESC     = "pdesc";
	public static final String JSON_ORDER_COUNT     = "count";
	public static final String JSON_ORDER_PTYPE     = "ptype";
	public static final String JSON_ORDER_CBINFO    = "cbinfo";
	public static final String JSON_ORDER_CBURL     = "cburl";
	public static final String JSON_ORDER_CID       = "cid";
	
	private String cporderid;
	private String csorderid;
	/**
	 * Amount, currency, count and ptype are ints, so they always appear in the JSON (0 when never
	 * set), unlike null String fields.
	 */
	private int amount;
	private int currency;
	private String pname;
	private String pdesc;
	private int count;
	private int ptype;
	private String cbinfo;
	private String cburl;
	private String cid;
	
	public String getCporderid() {
		return cporderid;
	}
	public void setCporderid(String cporderid) {
		this.cporderid = cporderid;
	}
	public String getCsorderid() {
		return csorderid;
	}
	public void setCsorderid(String csorderid) {
		this.csorderid = csorderid;
	}
	public int getAmount() {
		return amount;
	}
	public void setAmount(int amount) {
		this.amount = amount;
	}
	public int getCurrency() {
		return currency;
	}
	public void setCurrency(int currency) {
		this.currency = currency;
	}
	public String getPname() {
		return pname;
	}
	public void setPname(String pname) {
		this.pname = pname;
	}
	public String getPdesc() {
		return pdesc;
	}
	public void setPdesc(String pdesc) {
		this.pdesc = pdesc;
	}
	public int getCount() {
		return count;
	}
	public void setCount(int count) {
		this.count = count;
	}
	public int getPtype() {
		return ptype;
	}
	public void setPtype(int ptype) {
		this.ptype = ptype;
	}
	public String getCbinfo() {
		return cbinfo;
	}
	public void setCbinfo(String cbinfo) {
		this.cbinfo = cbinfo;
	}
	public String getCburl() {
		return cburl;
	}
	public void setCburl(String cburl) {
		this.cburl = cburl;
	}
	public String getCid() {
		return cid;
	}
	public void setCid(String cid) {
		this.cid = cid;
	}
	
	/**
	 * Writes every field under its JSON key; org.json drops String fields left null, so only the
	 * set ones appear.
	 */
	public JSONObject toJson() throws Exception {
		JSONObject json = new JSONObject();
		//cp订单号
		json.put(JSON_ORDER_CPORDERID, cporderid);
		//ms订单号
		json.put(JSON_ORDER_CSORDERID, csorderid);
		//金额
		json.put(JSON_ORDER_AMOUNT, amount);
		//货币
		json.put(JSON_ORDER_CURRENCY, currency);
		//商品名称
		json.put(JSON_ORDER_PNAME, pname);
		//商品描述
		json.put(JSON_ORDER_PDESC, pdesc);
		//商品数量
		json.put(JSON_ORDER_COUNT, count);
		//交易类型
		json.put(JSON_ORDER_PTYPE, ptype); 
		//回调信息
		json.put(JSON_ORDER_CBINFO, cbinfo);
		//回调地址
		json.put(JSON_ORDER_CBURL, cburl);
		//渠道ID
		json.put(JSON_ORDER_CID, cid);
		
		return json;
	}

	/**
	 * Concatenates cporderid, csorderid, amount, currency, pname, ptype and cburl with no
	 * separators; pdesc, count, cbinfo and cid are not covered. A null String shows as "null". For
	 * example, cporderid a, csorderid b, amount 600, currency 1, pname gem, ptype 2 and an unset
	 * cburl give "ab6001gem2null". Nothing is hashed here.
	 */
	public String getSign(){
		return cporderid + csorderid + amount + currency + pname + ptype + cburl;
	}
}
