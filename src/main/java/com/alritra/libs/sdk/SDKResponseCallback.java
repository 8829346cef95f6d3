/*
 * Delivers SDK results to the Cocos2d-x script side. init stores the context, which
 * onCallJSFunction casts to Cocos2dxActivity to run work on the GL thread. There the JSON string
 * is Base64-encoded from its bytes and handed to FrameworkHelper.onSDKCallJSFunction.
 * onCallJSDelay schedules the same delivery after a delay, and sendFailedInfo turns an error
 * response into a uniform failure payload. SDKResponseType names the response commands.
 */
package com.alritra.libs.sdk;

import android.content.Context;
import android.os.Handler;

import com.alritra.framework.util.StringUtil;
import com.alritra.gamesdk.util.Http;
import com.alritra.main.FrameworkHelper;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONObject;

/**
 * SDK响应结果回调类
 * 
 */
public class SDKResponseCallback {

	/**
	 * Must be set through init to a Cocos2dxActivity before any delivery. If it is unset,
	 * onCallJSFunction throws NullPointerException; if it is another Context class, the cast
	 * throws ClassCastException.
	 */
	private static Context context_ = null;

	/**
	 * 初始化Context
	 * 
	 * @param ctx
	 */
	public static void init(Context ctx) {
		context_ = ctx;
	}
	
	// 延迟一定时间后调用js
	public static void onCallJSDelay(final String dataStr, int time) {
		// A Handler built with no arguments binds to the calling thread's Looper, so this must be
		// called from a thread that has one. time is in milliseconds; for example, 500 waits about
		// half a second before the GL-thread hop.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				onCallJSFunction(dataStr);
			}
		}, time);
	}

	/**
	 * 通过调用FrameworkHelper,以Cocos2dx的方式直接调用JS返回处理结果
	 * 
	 * @param dataStr
	 */
	public static void onCallJSFunction(final String dataStr) {
		((Cocos2dxActivity) context_).runOnGLThread(new Runnable() {
			@Override
			public void run() {
				// Base64 carries the JSON as plain ASCII across the native boundary. getBytes()
				// uses the platform default charset, which is UTF-8 on Android. A null dataStr
				// throws here on the GL thread, not in the caller.
				FrameworkHelper.onSDKCallJSFunction(StringUtil
						.base64String(dataStr.getBytes()));
			}
		});
	}

	/**
	 * sdk返回的错误信息
	 * 
	 * @param result 调用后服务器返回结果
	 * @param type 失败回调类型
	 * */
	public static void sendFailedInfo(String result, SDKResponseType type) {
		// These defaults are what script receives when the response lacks a field: errorCode -1
		// and empty info and tips.
		JSONObject jsonObject = null; // response数据json对象
		String info = ""; // sdk 返回的错误信息
		String tips = ""; // sdk tips
		int code = -1; // sdk 返回错误码
		
		try {
			jsonObject = Http.parseJson(result);
			JSONObject resultJson = null;
			// Fields are looked up in the "result" object first, then the "error" object, then the
			// top level. For example, {"error":{"code":5,"info":"x"}} gives errorCode 5, errorInfo
			// "x" and empty tips. A "result" that is not an object makes getJSONObject throw,
			// which takes the catch path.
			if (jsonObject.has("result")) {
				resultJson = jsonObject.getJSONObject("result");
			}
			if (resultJson == null && jsonObject.has("error")) {
				resultJson = jsonObject.getJSONObject("error");
			}
			if (resultJson == null) {
				resultJson = jsonObject;
			}
			if (resultJson.has("info")) {
				info = resultJson.getString("info");
			}
			if (resultJson.has("code")) {
				code = resultJson.getInt("code");
			}
			if (resultJson.has("tips")) {
				tips = resultJson.getString("tips");
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception above puts the raw response text into info. code and tips keep any
			// values already read; for input such as plain text, that means -1 and "".
			info = result;
		}
		try {
			JsonWrapper jpack = new JsonWrapper();
			jpack.setCmd(type);
			jpack.set("errorCode", code);
			jpack.set("errorInfo", info);
			// The same info text is sent under both errorInfo and content.
			jpack.set("content", info);
			jpack.set("tips", tips);
			SDKResponseCallback.onCallJSFunction(jpack.getJsonStr());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 回调数据命令类型
	 * 
	 */
	public enum SDKResponseType {
		/** 登录成功 **/
		login_success_ret,
		/** 登录失败 **/
		login_failed_ret,
		/** 登录取消 **/
		login_cancel_ret,
		/** 拉起单机被玩家拒绝，即玩家不同意游戏以单机模式进入游戏		**/
		longin_offline_game_ret,
		/** 退出 **/
		login_out_ret,
		/** 设置密码成功 **/
		set_password_success_ret,
		/** 设置密码失败 **/
		set_password_failed_ret,
		/** 升级成功 **/
		upgrade_account_success_ret,
		/** 升级失败 **/
		upgrade_account_failed_ret,
		/** 升级取消 **/
		upgrade_account_cancel_ret,
		/** 设置用户信息成功 **/
		set_user_info_success_ret,
		/** 设置用户信息失败 **/
		set_user_info_failed_ret,
		/** 获取平台用户数据成功 **/
		get_platform_user_success_ret,
		/** 获取平台用户数据失败 **/
		get_platform_user_failed_ret,
		/** 设置预先准备的头像成功 **/
		set_pre_head_success_ret,
		/** 设置预先准备的头像失败 **/
		set_pre_head_failed_ret,
		/** 设置用户自定义头像成功 **/
		set_user_avatar_success_ret,
		/** 设置用户自定义头像失败 **/
		set_user_avatar_failed_ret,
		/** 发布生活照成功 **/
		post_life_pic_success_ret,
		/** 发布生活照失败 **/
		post_life_pic_failed_ret,
		/** 添加好友成功 **/
		add_friend_success_ret,
		/** 添加好友失败 **/
		add_friend_failed_ret,
		/** 删除好友成功 **/
		delete_friend_success_ret,
		/** 删除好友失败 **/
		delete_friend_failed_ret,
		/** 发送好友验证成功 **/
		send_friend_request_verify_success_ret,
		/** 发送好友验证失败 **/
		send_friend_request_verify_failed_ret,
		/** 获取好友列表成功 **/
		get_friend_list_success_ret,
		/** 获取好友列表失败 **/
		get_friend_list_failed_ret,
		/** 获取好友请求列表成功 **/
		get_friend_req_list_success_ret,
		/** 获取好友请求列表失败 **/
		get_friend_req_list_failed_ret,
		/** 获取附近的人列表成功 **/
		get_nearby_player_success_ret,
		/** 获取附近的人列表失败 **/
		get_nearby_player_failed_ret,
		/** 获取联系人列表成功 **/
		get_contact_list_success_ret,
		/** 获取联系人列表失败 **/
		get_contact_list_failed_ret,
		/** 邀请联系人好友成功 **/
		invite_contact_friend_success_ret,
		/** 邀请联系人好友失败 **/
		invite_contact_friend_failed_ret,
		/** 获取排行榜列表成功 **/
		get_rank_list_success_ret,
		/** 获取排行榜列表失败 **/
		get_rank_list_failed_ret,
		/** 上报地理位置成功 **/
		report_lbs_success_ret,
		/** 上报地理位置失败 **/
		report_lbs_failed_ret,
		/** 显示论坛取消 **/
		show_bbs_cancel_ret,
		/** 购买成功 **/
		buy_success_ret,
		/** 购买失败 **/
		buy_failed_ret,
		/** 购买取消 **/
		buy_cancel_ret,
		/** 钻石消耗成功 **/
		consume_diamond_success_ret,
		/** 钻石消耗失败 **/
		consume_diamond_failed_ret,
		/** 钻石购买成功 **/
		pay_diamond_success_ret,
		/** 钻石购买失败 **/
		pay_diamond_failed_ret,
		/** 钻石购买取消 **/
		pay_diamond_cancel_ret,
		/** 直接购买金币成功 **/
		buy_coin_direct_success_ret,
		/** 直接购买金币失败 **/
		buy_coin_direct_failed_ret,
		/** 单机模式下游戏购买成功 **/
		buy_danji_product_success_ret,
		/** 单机模式下游戏购买失败 **/
		buy_danji_product_failed_ret,
		/** 取消单机模式下游戏购买	**/
		buy_danji_product_cancel_ret,
		/** 支付处理超时 **/
		pay_process_timeout,
		/** 支付处理中 **/
		pay_processing_ret,
		/** 第三方功能扩展成功 **/
		third_extend_success_ret,
		/** 第三方功能扩展失败 **/
		third_extend_failed_ret,
		/** 投诉某个用户成功 **/
		complain_the_other_user_succ,
		/** 投诉某个用户失败 **/
		complain_the_other_user_fail,
		/** 检测第三方应用是否安装 **/
		third_app_install_ret,
		/** 微信分享成功 **/
		weixin_share_success_ret,
		/** 微信分享失败 **/
		weixin_share_failed_ret,
		/** 获取登录方式成功 **/
		get_game_login_type_success_ret,
		/** 获取登录方式失败 **/
		get_game_login_type_failed_ret,		
		/** 用户在SDK中点击退出游戏按钮 **/
		user_click_exit_in_sdk,
		/** 用户在SDK中点击退出大厅 **/
		user_click_alritra_exit_in_sdk,
		/** 发送验证码成功 **/
		V6_send_smscode_success_ret,
		/** 发送验证码失败 **/
		V6_send_smscode_failed_ret,
		/** 兑换手机号成功 **/
		V6_exchange_mobile_success_ret,
		/** 兑换手机号失败 **/
		V6_exchange_mobile_failed_ret,
		/** 获取sns信息	成功		**/
		get_sns_info_succ,
		/** 获取sns信息 失败		**/
		get_sns_info_fail,		
		/** sns绑定成功	**/
		bind_sns_id_succ,
		/** sns绑定失败 **/
		bind_sns_id_fail,
		/** 消耗钻石时，用户识别错误		**/
		consume_userid_error_ret
	}
}
