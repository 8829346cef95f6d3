/*
 * Holds string and int constants for the proxy SDK: key names for request and configuration
 * fields, fixed endpoint URLs for the login, order and pay-list calls, pay-list result keys,
 * default flag values, version strings and payment-type codes. Loading the class also sets the
 * login type on MSSdkUtil through its static block.
 */
package com.pelvitix.proxy.Utils;

import com.evnelix.util.common.MSSdkUtil;

public class Configs {
	public static final int DEFAULT_AMOUNT = 0;
	public static final String SDK_VERSION_KEY = "sdkver";
	public static final String UID_KEY = "uid";
	public static final String AMOUNT_KEY = "amount";
	public static final String PRODUCTNAME_KEY = "productName";
	public static final String CINFO_KEY = "cinfo";
	public static final String SDK_EXITER_KEY = "containExiter";
	public static final String SDK_VISITOR_LOGIN_KEY = "isVisitorLogin";
	public static final String NEED_CHECK_KEY = "needCheck";
	public static final String SUPPORTED_LOGIN_KEY = "supportedLogin";

	
	/**
	 * These are key strings only; this class holds no values under them.
	 */
	public static final String BT_APP_ID_KEY = "xiyou_app_id";
	public static final String BT_APP_KEY_KEY = "xiyou_app_key";
	public static final String BT_APP_NAME_KEY = "xiyou_app_name";
	public static final String ORIENTATION_KEY = "xiyou_orientation";
	public static final String MS_DEBUG_KEY = "xiyou_debug";
	public static final String MS_CHECK_LOGIN_URL_KEY = "ms_check_login_url";
	public static final String MS_PAY_ORDER_URL_KEY = "ms_pay_order_url";
	public static final String MS_PAY_LIST_URL_KEY = "ms_pay_list_url";
	public static final String MS_PAY_SYNC_URL_KEY = "ms_pay_sync_url";
	
	/**
	 * These are fixed endpoints. The OVERSEAS and PRIVATE variants point at other hosts with their
	 * own paths, so switching between them changes the server, not just the path.
	 */
	public static final String CHECK_LOGIN_URL_TAG = "http://api.example:8000/CpLogin/check_login.php";
	public static final String PAY_ORDER_URL_TAG = "http://api.example:8000/CpOrder/pay_order.php";
	public static final String PAY_LIST_URL_TAG	= "http://api.example:8000/custompackage/qorder/qlist.php";
	public static final String PAY_SYNC_URL_TAG = "http://203.0.113.10:9002/sync/pay_sync_google.php";
	public static final String PAY_ORDER_URL_OVERSEAS_TAG = "http://203.0.113.10:9002/qorder/qorder.php";
	public static final String PAY_LIST_URL_OVERSEAS_TAG = "http://203.0.113.10:9002/qorder/qlist.php";
	public static final String PAY_LIST_URL_PRIVATE_TAG = "http://192.168.0.120:8000/Example.Web.Game/qorder/qlist.php";

	public static final String CHECK_LOGIN_URL_OVERSEAS_TAG = "http://203.0.113.10:9002/overseaslogin/login.php";
	
	
	static {
		// Runs once, when the class is first initialized. Reading the static final String
		// constants here does not trigger it, because Java inlines compile-time constants. Code
		// that relies on msLoginType being "0" must therefore touch the class some other way.
		MSSdkUtil.msLoginType = "0";
	}

		
	/**
	 * Key names for pay-list entries: one per payment option, plus back, cancel, amount and
	 * product-name items.
	 */
	public static final String PAY_LIST_ALI = "payListALI";
	public static final String PAY_LIST_BACK = "payListBack";
	public static final String PAY_LIST_CANCEL = "payListCancel";
	public static final String PAY_LIST_CHANNEL = "payListChannel";
	public static final String PAY_LIST_GROUP = "payListGroup";
	public static final String PAY_LIST_TEL = "payListTel";
	public static final String PAY_LIST_WECHAT = "payListWX";
	public static final String PAY_LIST_AMOUNT = "payListAmount";
	public static final String PAY_LIST_WEB_ALI = "payListWebALI";
	public static final String PAY_LIST_PNAME = "payListPname";
	
	/* 登录结果回调数据 */
	public static final String DEFAULT_LOGIN_CALLBACK_DATA = "0";
	
	/* 是否需要游客登录 */
	public static final String DEFAULT_VISITOR_LOGIN = "0";

	/* 游戏的屏幕方向 */
	public static final String DEFAULT_ORIENTATION = "0";

	/* 是否需要打印调试日志 */
	public static final String DEFAULT_DEBUG = "0";
	
	/**
	 * Channel version string, separate from the payment SDK version below.
	 */
	public static final String SDK_CHANNEL_VERSION = "xiyou_1.0";
	
	/**
	 * Sent as sdkversion in every pay-list request built by PayListUtils.
	 */
	public static final String SDK_PAY_VERSION = "kr_1.1.016";

	/* 计费点字段 */
	public static final String COMP_DESC_KEY = "desc";
	/* 计费点字段 */
	public static final String COMP_NAME_KEY = "id";

	public static final String COMP_NAME = "xiyou";

	public static final String COMP_DESC = "登录";


	public static final String SDK_EXITER = "0";

	
	/**
	 * Payment-type codes are kept as strings. PayListUtils compares entry ptype strings against a
	 * switch number turned into text, so these must stay plain decimal strings with no padding.
	 */
	public static final String PTYPE_GOOGLE_PLAY = "810";
	public static final String PTYPE_ALI = "801";
	public static final String PTYPE_WECHAT = "802";
	public static final String PTYPE_WEB_ALI = "819";
	public static final String PTYPE_QIHU_360 = "821";
	public static final String PTYPE_LENOVO_SINGLE = "823";
	public static final String PTYPE_XIAOMI = "820";
	public static final String PTYPE_ALI_SINGLE = "822";
	public static final String PTYPE_BAIDU_SINGLE = "824";
	public static final String PTYPE_HUAWEI = "825";
	public static final String PTYPE_MEIZU = "826";
	public static final String PTYPE_YSDK = "827";
	public static final String PTYPE_OPPO = "828";
	public static final String PTYPE_VIVO = "829";
	public static final String PTYPE_4399 = "830";



	public static final String PTYPE_SAMSUNG = "811";

	public static final String PTYPE_QUTOUTIAO = "831";
	public static final String PTYPE_SOGOU = "832";
	public static final String PTYPE_XIYOU = "833";
	/**
	 * Shares its value with PTYPE_XIYOU, so the two are interchangeable in any comparison.
	 */
	public static final String PTYPE_CHANNEL = "833";
	
	public static final String LOG_TAG = "xiyou";

}
