/*
 * Builds the JSON body of a pay-order request from an MSPayInfo. The body has an "orderinfo"
 * object with amount, product, callback, role and user fields, an MD5 "sign" over a fixed subset
 * of those fields plus the app key and package name, and the request name "get_pay_order". Both
 * overloads fill the same fields; the one taking a Context also reads sub-channel values from
 * manifest meta-data and adds the app version code. Nothing is sent here, and JSON errors
 * propagate to the caller as exceptions.
 */
package com.evnelix.util.json;

import android.content.Context;
import android.os.Bundle;

import com.landalia.statisticmob.global.InitParams;
import com.evnelix.proxy.MSLoginChecker;
import com.evnelix.proxy.MSPayInfo;
import com.evnelix.proxy.utils.MD5;
import com.evnelix.proxy.utils.MSManifestUtil;

import org.json.JSONObject;

import java.util.Set;

public class MSCPOrderUtil {

	private static final String JSON_REQUEST_NAME = "ms_request";
	private static final String JSON_PAY_ORDER = "get_pay_order";
	private static final String JSON_ORDERINFO = "orderinfo";
	private static final String JSON_CHANNEL_ID = "cid";
	private static final String JSON_SUB_CHANNELID = "subchannel";
	private static final String JSON_AMOUNT = "amount";
	private static final String JSON_CURRENCY = "currency";
	private static final String JSON_PRODUCT_NAME = "pname";
	private static final String JSON_PRODUCT_DESC = "pdesc";
	private static final String JSON_COUNT = "count";
	private static final String JSON_CP_ORDERID = "cporderid";
	private static final String JSON_CB_INFO = "cbinfo";
	private static final String JSON_CB_URL = "cburl";
	private static final String JSON_RATE = "rate";
	private static final String JSON_PRODUCT_ID = "pid";


	private static final String JSON_EXTRA = "ext";

	private static final String JSON_ROLE_ID = "roleid";
	private static final String JSON_ROLE_NAME = "rolename";
	private static final String JSON_ROLE_LEVEL = "rolelevel";
	private static final String JSON_BANLANCE = "banlance";
	private static final String JSON_SERVER_ID = "serverid";

	private static final String JSON_APPID = "appid";
	private static final String JSON_APPVER = "appver";
	private static final String JSON_USERID = "userid";

	private static final String JSON_SIGN = "sign";


	/**
	 * The sub-channel is added only when it is non-empty; other getters are copied as returned.
	 * Since org.json drops a key whose value is put as null, null fields are simply absent.
	 */
	public static JSONObject payOrderToJson(MSPayInfo payInfo, String appPackageName,
			String appkey) throws Exception {
		JSONObject order = new JSONObject();
		JSONObject orderInfo = new JSONObject();

		String subChannel = payInfo.getSubChannel();

		if (subChannel != null && subChannel.length() > 0) {
			orderInfo.put(JSON_SUB_CHANNELID, payInfo.getSubChannel());
		}
		orderInfo.put(JSON_AMOUNT, payInfo.getAmount());
		orderInfo.put(JSON_CURRENCY, payInfo.getCurrency());
		orderInfo.put(JSON_PRODUCT_NAME, payInfo.getProductName());
		orderInfo.put(JSON_PRODUCT_DESC, payInfo.getProductDesc());
		orderInfo.put(JSON_COUNT, payInfo.getCount());

		orderInfo.put(JSON_APPID, appPackageName);
		orderInfo.put(JSON_CP_ORDERID, payInfo.getOrderId());
		orderInfo.put(JSON_CHANNEL_ID, payInfo.getChannelId());
		orderInfo.put(JSON_CB_INFO, payInfo.getCallBackInfo());
		orderInfo.put(JSON_CB_URL, payInfo.getCallBackUrl());
		orderInfo.put(JSON_RATE, payInfo.getRate());
		orderInfo.put(JSON_PRODUCT_ID, payInfo.getProductId());

		orderInfo.put(JSON_ROLE_ID, payInfo.getRoleId());
		orderInfo.put(JSON_ROLE_NAME, payInfo.getRoleName());
		orderInfo.put(JSON_ROLE_LEVEL, payInfo.getRoleLevel());
		orderInfo.put(JSON_BANLANCE, payInfo.getBalance());
		orderInfo.put(JSON_SERVER_ID, payInfo.getServerId());
		Bundle extra = payInfo.getExtra();

		// Each Bundle entry is read with getString, so a value that is not a String comes back
		// null and its key is left out of "ext".
		if (extra != null) {
			JSONObject extraJsonObj = new JSONObject();
			Set<String> keySet = extra.keySet();

			for (String key : keySet) {
				extraJsonObj.put(key, extra.getString(key));
			}

			orderInfo.put(JSON_EXTRA, extraJsonObj);
		}

		// Concatenating with an empty string sends the login uid as a JSON string, whatever its
		// type.
		orderInfo.put(JSON_USERID, MSLoginChecker.getLoginUid() + "");

		order.put(JSON_ORDERINFO, orderInfo);

		// The sign concatenates appkey, order id, amount, currency, product name, count, channel
		// id, rate and package name in that order, with no separators. For example, k, o1, 6, 1,
		// gem, 1, c, 10 and p.q hash "ko161gem1c10p.q". Null fields appear as "null", and any
		// change to the order or to a field's string form changes the hash. Role, callback and
		// extra fields are not covered.
		order.put(
				JSON_SIGN,
				MD5.toMD5(appkey + payInfo.getOrderId() + payInfo.getAmount() + payInfo.getCurrency()
						+ payInfo.getProductName() + payInfo.getCount() + payInfo.getChannelId()
						+ payInfo.getRate() + appPackageName));

		order.put(JSON_REQUEST_NAME, JSON_PAY_ORDER);

		return order;
	}
	
	public static JSONObject payOrderToJson(Context context,MSPayInfo payInfo, String appPackageName,
			String appkey) throws Exception {
		JSONObject order = new JSONObject();
		JSONObject orderInfo = new JSONObject();

		String subChannel = payInfo.getSubChannel();

		// With no sub-channel on the pay info, the "ms_subchannel" manifest meta-data is used
		// instead. If the lookup throws, the key is omitted; a null result becomes the text "null"
		// through the string concatenation.
		if (subChannel == null || subChannel.length() == 0) {
			try{
				orderInfo.put(JSON_SUB_CHANNELID, ""+MSManifestUtil.getMetaDataVaule(context, "ms_subchannel"));
			}catch(Exception e){		
		}
		} else {
			orderInfo.put(JSON_SUB_CHANNELID, payInfo.getSubChannel());
		}
		try{
			// The "mssubchannel" meta-data is always attempted, independently of the branch above,
			// and an exception likewise just omits the key.
			orderInfo.put("mssubchannel", ""+MSManifestUtil.getMetaDataVaule(context, "mssubchannel"));
		}catch(Exception e){		
	}

		orderInfo.put(JSON_AMOUNT, payInfo.getAmount());
		orderInfo.put(JSON_CURRENCY, payInfo.getCurrency());
		orderInfo.put(JSON_PRODUCT_NAME, payInfo.getProductName());
		orderInfo.put(JSON_PRODUCT_DESC, payInfo.getProductDesc());
		orderInfo.put(JSON_COUNT, payInfo.getCount());

		orderInfo.put(JSON_APPID, appPackageName);
		orderInfo.put(JSON_CP_ORDERID, payInfo.getOrderId());
		orderInfo.put(JSON_CHANNEL_ID, payInfo.getChannelId());
		orderInfo.put(JSON_CB_INFO, payInfo.getCallBackInfo());
		orderInfo.put(JSON_CB_URL, payInfo.getCallBackUrl());
		orderInfo.put(JSON_RATE, payInfo.getRate());
		orderInfo.put(JSON_PRODUCT_ID, payInfo.getProductId());

		orderInfo.put(JSON_ROLE_ID, payInfo.getRoleId());
		orderInfo.put(JSON_ROLE_NAME, payInfo.getRoleName());
		orderInfo.put(JSON_ROLE_LEVEL, payInfo.getRoleLevel());
		orderInfo.put(JSON_BANLANCE, payInfo.getBalance());
		orderInfo.put(JSON_SERVER_ID, payInfo.getServerId());
		
		// Only this overload sends the app version code, taken from InitParams.
		orderInfo.put(JSON_APPVER, InitParams.getVerCode(context));
		
		Bundle extra = payInfo.getExtra();

		if (extra != null) {
			JSONObject extraJsonObj = new JSONObject();
			Set<String> keySet = extra.keySet();

			for (String key : keySet) {
				extraJsonObj.put(key, extra.getString(key));
			}

			orderInfo.put(JSON_EXTRA, extraJsonObj);
		}

		orderInfo.put(JSON_USERID, MSLoginChecker.getLoginUid() + "");

		order.put(JSON_ORDERINFO, orderInfo);

		// Signed exactly as in the overload without Context, so the manifest sub-channels and the
		// app version are not covered by the sign.
		order.put(
				JSON_SIGN,
				MD5.toMD5(appkey + payInfo.getOrderId() + payInfo.getAmount() + payInfo.getCurrency()
						+ payInfo.getProductName() + payInfo.getCount() + payInfo.getChannelId()
						+ payInfo.getRate() + appPackageName));

		order.put(JSON_REQUEST_NAME, JSON_PAY_ORDER);

		return order;
	}
}
