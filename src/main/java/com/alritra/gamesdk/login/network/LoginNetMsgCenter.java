/*
 * Single entry point for the login and account HTTP calls. Each method gathers the app id, the
 * client id and, for most calls, device identifiers from SDKWrapper and AlriTraUtil, then passes
 * them with the caller's arguments to the Retrofit UserService. It returns an Observable run
 * through TyTransformer's JSON transformer, and some methods then map the JSON into
 * SMSConfigResult or TokenResult. userService and sdkWrapper stay null until init runs, so init or
 * refreshApi must be called before any request method.
 */
package com.alritra.gamesdk.login.network;

import android.content.Context;
import android.text.TextUtils;

import com.alritra.gamesdk.android.TyTransformer;
import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.event.data.ViewEventData;
import com.alritra.gamesdk.login.model.SMSConfigResult;
import com.alritra.gamesdk.login.model.TokenResult;
import com.alritra.gamesdk.model.PhoneInfo;
import com.alritra.gamesdk.util.AntiEmulatorUtil;
import com.alritra.gamesdk.util.CMacAddr2;
import com.alritra.gamesdk.util.MD5Util;
import com.alritra.gamesdk.util.ResourceUtil;
import com.alritra.gamesdk.util.AlriTraUtil;

import java.util.HashMap;

import org.json.JSONObject;

import retrofit.Retrofit;

import rx.Observable;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class LoginNetMsgCenter {
	/**
	 * Created on the first getInstance call and reused afterwards.
	 */
	private static LoginNetMsgCenter instance = null;
	private Retrofit _retrofit = SDKWrapper.getInstance().getRetrofit();
	/**
	 * Null until init. Every request method except reportUser dereferences it.
	 */
	private UserService userService = null;
	private SDKWrapper sdkWrapper = null;

	public static LoginNetMsgCenter getInstance() {
		if (instance == null) {
			instance = new LoginNetMsgCenter();
		}
		return instance;
	}

	/**
	 * Sends the device fields together with the caller's extra map msg. It subscribes on the io
	 * scheduler before the JSON transformer is applied.
	 */
	public Observable<JSONObject> accountExistCheck(Context context, HashMap<String, String> msg) {
		return userService.v6accountExistCheck(
				sdkWrapper.getAppId(),
				AlriTraUtil.getDeviceId(),
				sdkWrapper.getClientId(),
				AlriTraUtil.getPhoneType(),
				AlriTraUtil.getDeviceName(),
				AlriTraUtil.getEncryptMac(),
				AlriTraUtil.getIMEI(),
				AlriTraUtil.getIMSI(),
				AlriTraUtil.getAndroidId(),
				AlriTraUtil.getICCID(),
				msg)
				.subscribeOn(Schedulers.io())
				.compose(TyTransformer.getJsonTransformer(context));
	}

	/**
	 * There is no subscribeOn here, so the thread the request runs on is left to TyTransformer or
	 * the subscriber.
	 */
	public Observable<JSONObject> listUserByToken(Context context, String token) {
		return userService.listSamePhoneUser(sdkWrapper.getAppId(), sdkWrapper.getClientId(), token)
				.compose(TyTransformer.<JSONObject>getJsonTransformer(context));
	}

	/**
	 * Passes the client id before the app id, the reverse of most calls here. The order must match
	 * the parameter order of UserService.getGuestBindCode.
	 */
	public Observable<SMSConfigResult> smsConfigBind(Context context, String phone, String verifyCode, String bindCode) {
		return userService.getGuestBindCode(sdkWrapper.getClientId(), sdkWrapper.getAppId(), phone, verifyCode, bindCode)
				.compose(TyTransformer.<JSONObject>getJsonTransformer(context))
				.compose(new Observable.Transformer<JSONObject, SMSConfigResult>() {
					@Override
					public Observable<SMSConfigResult> call(Observable<JSONObject> observable) {
						// Each JSON response is parsed into a fresh SMSConfigResult.
						return observable.map(new Func1<JSONObject, SMSConfigResult>() {
							@Override
							public SMSConfigResult call(JSONObject object) {
								return new SMSConfigResult().parse(object);
							}
						});
					}
				});
	}

	/**
	 * Same mapping as smsConfigBind, with no phone or codes, and also passes the client id first.
	 */
	public Observable<SMSConfigResult> smsConfigLogin(Context context) {
		return userService.getSmsConfig(sdkWrapper.getClientId(), sdkWrapper.getAppId())
				.compose(TyTransformer.<JSONObject>getJsonTransformer(context))
				.compose(new Observable.Transformer<JSONObject, SMSConfigResult>() {
					@Override
					public Observable<SMSConfigResult> call(Observable<JSONObject> observable) {
						return observable.map(new Func1<JSONObject, SMSConfigResult>() {
							@Override
							public SMSConfigResult call(JSONObject object) {
								return new SMSConfigResult().parse(object);
							}
						});
					}
				});
	}

	public Observable<TokenResult> loginNormal(Context context, ViewEventData.LoginClick data) {
		// Sends an empty string as loginId when there is no remembered account or its id is empty,
		// as in a first password login.
		String loginId = data.localLoginData == null || TextUtils.isEmpty(data.localLoginData.getId())
				? "" : data.localLoginData.getId();
		return userService.checkPassword(sdkWrapper.getAppId(), sdkWrapper.getClientId(), data.account, data.password, loginId)
				.compose(TyTransformer.<JSONObject>getJsonTransformer(context))
				.compose(new Observable.Transformer<JSONObject, TokenResult>() {
					@Override
					public Observable<TokenResult> call(Observable<JSONObject> observable) {
						return observable.map(new Func1<JSONObject, TokenResult>() {
							@Override
							public TokenResult call(JSONObject jsonObject) {
								return new TokenResult().parse(jsonObject);
							}
						});
					}
				});
	}

	public Observable<JSONObject> checkSmsVerifyCode(Context context, ViewEventData.LoginClick click) {
		return userService.checkSmsVerifyCode(sdkWrapper.getAppId(), sdkWrapper.getClientId(), click.account, click.smsCode)
				.compose(TyTransformer.<JSONObject>getJsonTransformer(context));
	}

	public Observable<JSONObject> requestVerifyCode(Context context, ViewEventData.LoginClick click) {
		// Defaults to "0", not the empty string loginNormal uses, when there is no remembered
		// account id.
		String loginId = "0";
		if (click != null && click.localLoginData != null
				&& !TextUtils.isEmpty(click.localLoginData.getId())){
			loginId = click.localLoginData.getId();
		}
		return userService.getSmsLoginVerifyCode(sdkWrapper.getAppId(), sdkWrapper.getClientId(), click.account, click.typeVerifyCode, loginId)
				.compose(TyTransformer.<JSONObject>getJsonTransformer(context));
	}

	public Observable<JSONObject> setPwdByVerifyCode(Context context, ViewEventData.LoginClick click) {
		// click.password is the new password and click.smsCode serves as the verification for the
		// change.
		return userService.changePassword(sdkWrapper.getAppId(), sdkWrapper.getClientId(), click.account, click.password, click.smsCode)
				.compose(TyTransformer.<JSONObject>getJsonTransformer(context));
	}

	public Observable<JSONObject> requestBindTyIDCode(Context context, String ty_id, String code, String smsPassword) {
		return userService.bindByTyId(sdkWrapper.getAppId(), sdkWrapper.getClientId(), ty_id, code, smsPassword)
				.compose(TyTransformer.<JSONObject>getJsonTransformer(context));
	}

	/**
	 * Adds the login type and the alritra_packageName string resource to the shared device fields.
	 */
	public Observable<JSONObject> configLoginWay(Context context, String type) {
		return userService.configLoginWay(
				sdkWrapper.getAppId(),
				AlriTraUtil.getDeviceId(),
				sdkWrapper.getClientId(),
				AlriTraUtil.getPhoneType(),
				AlriTraUtil.getDeviceName(),
				AlriTraUtil.getEncryptMac(),
				AlriTraUtil.getIMEI(),
				AlriTraUtil.getIMSI(),
				AlriTraUtil.getAndroidId(),
				AlriTraUtil.getICCID(),
				type,
				ResourceUtil.getString(context, "alritra_packageName"))
				.compose(TyTransformer.<JSONObject>getJsonTransformer(context));
	}

	/**
	 * Takes no Context, so it uses the parameterless JSON transformer. It sends the IMSI where
	 * getV6VerfyCode sends the IMEI.
	 */
	public Observable<JSONObject> accountInfoCheck(String phone, String letter) {
		return userService.v6AccountInfoCheck(
				sdkWrapper.getAppId(),
				sdkWrapper.getClientId(),
				AlriTraUtil.getIMSI(),
				AlriTraUtil.getAndroidId(),
				AlriTraUtil.getEncryptMac(),
				CMacAddr2.getins().getUuid(),
				phone,
				letter)
				.subscribeOn(Schedulers.io())
				.compose(TyTransformer.<JSONObject>getJsonTransformer());
	}

	/**
	 * Forwards only the token; no app id or client id is added.
	 */
	public Observable<JSONObject> get360UserInfo(Context context, String token) {
		return userService.get360UserInfo(token).compose(TyTransformer.<JSONObject>getJsonTransformer(context));
	}

	public Observable<JSONObject> deviceAccountExistCheck(Context context) {
		return userService.v6deviceAccountExistCheck(
				sdkWrapper.getAppId(),
				AlriTraUtil.getDeviceId(),
				sdkWrapper.getClientId(),
				AlriTraUtil.getPhoneType(),
				AlriTraUtil.getDeviceName(),
				AlriTraUtil.getEncryptMac(),
				AlriTraUtil.getIMEI(),
				AlriTraUtil.getIMSI(),
				AlriTraUtil.getAndroidId(),
				AlriTraUtil.getICCID())
				.subscribeOn(Schedulers.io())
				.compose(TyTransformer.<JSONObject>getJsonTransformer(context));
	}

	/**
	 * Besides the shared device fields, it sends both IMEI slots from SDKWrapper's PhoneInfo, plus
	 * the caller's nickName and swapInfo.
	 */
	public Observable<JSONObject> loginGuest(Context context, String nickName, String swapInfo) {
		return userService.guestLogin(
				sdkWrapper.getAppId(),
				AlriTraUtil.getDeviceId(),
				sdkWrapper.getClientId(),
				AlriTraUtil.getPhoneType(),
				AlriTraUtil.getDeviceName(),
				AlriTraUtil.getEncryptMac(),
				AlriTraUtil.getIMEI(),
				AlriTraUtil.getIMSI(),
				AlriTraUtil.getAndroidId(),
				AlriTraUtil.getICCID(),
				sdkWrapper.getPhoneInfo().getIMEI1(),
				sdkWrapper.getPhoneInfo().getIMEI2(),
				nickName,
				swapInfo)
				.subscribeOn(Schedulers.io())
				.compose(TyTransformer.<JSONObject>getJsonTransformer(context));
	}

	/**
	 * Caches SDKWrapper and creates the UserService proxy from SDKWrapper's current Retrofit. It
	 * must run before any request method.
	 */
	public void init() {
		this.sdkWrapper = SDKWrapper.getInstance();
		this.userService = SDKWrapper.getInstance().getRetrofit().create(UserService.class);
	}

	/**
	 * No Context is passed in, so the transformer uses SDKWrapper's stored context.
	 */
	public Observable<JSONObject> getV6VerfyCode(String phone, String letter) {
		return userService.getVerifyCode(
				sdkWrapper.getAppId(),
				sdkWrapper.getClientId(),
				AlriTraUtil.getIMEI(),
				AlriTraUtil.getAndroidId(),
				AlriTraUtil.getEncryptMac(),
				CMacAddr2.getins().getUuid(),
				phone,
				letter)
				.subscribeOn(Schedulers.io())
				.compose(TyTransformer.<JSONObject>getJsonTransformer(sdkWrapper.getContext()));
	}

	public Observable<JSONObject> loginByToken(Context context, String token) {
		// Device fields here come from PhoneInfo rather than AlriTraUtil. The call also adds the
		// package, channel and build string resources, the version code, the CMacAddr2 uuid and
		// the anti-emulator map.
		PhoneInfo phoneInfo = sdkWrapper.getPhoneInfo();
		return userService.loginByToken(sdkWrapper.getAppId(),
				sdkWrapper.getClientId(), token, phoneInfo.getPhoneType(),
				phoneInfo.getDeviceName(), phoneInfo.getMac(), phoneInfo.getIMEI(),
				phoneInfo.getIMSI(), phoneInfo.getAndroidId(),
				phoneInfo.getICCID(),
				ResourceUtil.getString(context, "alritra_packageName"),
				ResourceUtil.getString(context, "alritra_channelName"),
				ResourceUtil.getString(context, "alritra_build_number"),
				AlriTraUtil.getPackageVersionCode(),
				CMacAddr2.getins().getUuid(),
				phoneInfo.getIMEI1(),
				phoneInfo.getIMEI2(),
				AntiEmulatorUtil.getInstance().getAntiMap())
				.subscribeOn(Schedulers.io())
				.compose(TyTransformer.<JSONObject>getJsonTransformer(context));
	}

	public Observable<JSONObject> reportUser(Context context, String uid) {
		// Builds a separate Retrofit for the report host on every call instead of using
		// userService.
		Retrofit r = SDKWrapper.getInstance().getRetrofit("http://report.example");
		UserService api = r.create(UserService.class);
		// The signature is an MD5 of the parameters wrapped in a fixed prefix and suffix. The same
		// uid, accused uid, client id, app id and type "1" are sent below, so the two must change
		// together. %d needs getUid to yield an integral value, or String.format throws.
		String md5 = MD5Util.MD5(String.format("report.example-api-userid=%d" +
				"accused_userid=%s" +
				"clientid=%s" +
				"gameid=%s" +
				"type=%s" +
				"-report.example-api", SDKWrapper.getInstance().getUid(), uid, SDKWrapper.getInstance().getClientId(), SDKWrapper.getInstance().getAppId(), "1"));
		return api.reportUser("api.reportUser", SDKWrapper.getInstance().getUid(), SDKWrapper.getInstance().getClientId(), SDKWrapper.getInstance().getAppId(), uid, "1", md5)
				.compose(TyTransformer.<JSONObject>getJsonTransformer(context));
	}

	/**
	 * QuerySMSSend calls this once per second with the bind order id it is polling.
	 */
	public Observable<JSONObject> checkSmsBind(String bindOrderId) {
		return userService.checkSmsBind(sdkWrapper.getAppId(), sdkWrapper.getClientId(), bindOrderId)
				.compose(TyTransformer.<JSONObject>getJsonTransformer());

	}

	/**
	 * Binds a social account to uid. No Context is passed, so the transformer uses SDKWrapper's
	 * context.
	 */
	public Observable<JSONObject> bindBySnsId(String uid, String snsType,
											  String snsToken, String extra,
											  HashMap<String, String> msg) {
		return userService.v6BindBySnsId(sdkWrapper.getAppId(),
				AlriTraUtil.getDeviceId(),
				sdkWrapper.getClientId(),
				AlriTraUtil.getPhoneType(),
				AlriTraUtil.getDeviceName(),
				AlriTraUtil.getEncryptMac(),
				AlriTraUtil.getIMEI(),
				AlriTraUtil.getIMSI(),
				AlriTraUtil.getAndroidId(),
				AlriTraUtil.getICCID(),
				uid,
				snsType,
				snsToken,
				extra,
				msg)
				.subscribeOn(Schedulers.io())
				.compose(TyTransformer.<JSONObject>getJsonTransformer(SDKWrapper.getInstance().getContext()));
	}

	/**
	 * Sends the MAC from CMacAddr2.GetMac rather than AlriTraUtil.getEncryptMac. The old code and
	 * old mobile are passed before the new ones.
	 */
	public Observable<JSONObject> exchangeMobile(String newMobile, String newVerifyCode, String oldMobile, String oldVerifyCode, String userId) {
		return userService.exchangeMobile(sdkWrapper.getAppId(),
				sdkWrapper.getClientId(),
				AlriTraUtil.getIMEI(),
				AlriTraUtil.getAndroidId(),
				CMacAddr2.getins().GetMac(),
				CMacAddr2.getins().getUuid(),
				oldVerifyCode,
				oldMobile,
				newVerifyCode,
				newMobile,
				userId)
				.subscribeOn(Schedulers.io())
				.compose(TyTransformer.<JSONObject>getJsonTransformer(sdkWrapper.getContext()));
	}

	/**
	 * Re-creates userService so later calls use the Retrofit that SDKWrapper currently holds.
	 */
	public void refreshApi() {
		init();
	}
}
