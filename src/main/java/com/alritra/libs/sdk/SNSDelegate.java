/*
 * Connects game-side requests to the platform SDK for login, friends, profile, avatar, SNS
 * binding, Weixin sharing and a few pass-through actions. Most results come back as one JSON
 * reply, built with JsonWrapper and handed to SDKResponseCallback. Most public methods make one
 * call to SDKAPI, GameUtil, LightModeHelper or EventBus with an anonymous callback. That callback
 * switches on an integer code, where 0 maps to a success reply, 1 or any non-zero code to a
 * failure reply, and -1 to cancel in the login flows. Shared private builders such as
 * onLoginSuccess and setAccountInfoWithSDK parse the raw result and send the reply. A single eager
 * instance registers the Weixin share callback when the class loads, and the static _snsInfo links
 * getSnsInfo to bindBySnsId, so getSnsInfo has to succeed first.
 */
package com.alritra.libs.sdk;

import android.graphics.Bitmap;

import com.alritra.main.IR;

import com.alritra.framework.util.BitmapUtil;
import com.alritra.framework.util.FileManager;
import com.alritra.framework.util.Log;
import com.alritra.framework.util.SystemInfo;
import com.alritra.framework.util.Validator;
import com.alritra.gamesdk.api.LightModeHelper;
import com.alritra.gamesdk.api.SDKAPI;
import com.alritra.gamesdk.api.SDKCallBack;
import com.alritra.gamesdk.api.SDKCallBacks;
import com.alritra.gamesdk.api.AlriTra;
import com.alritra.gamesdk.event.EventBus;
import com.alritra.gamesdk.event.data.WeixinShareData;
import com.alritra.gamesdk.gameutil.GameUtil;
import com.alritra.gamesdk.login.model.SnsInfo;
import com.alritra.gamesdk.util.CUserInfo;
import com.alritra.gamesdk.util.Http;
import com.alritra.gamesdk.util.AlriTraLocation;
import com.alritra.libs.sdk.SDKResponseCallback.SDKResponseType;
import com.alritra.main.FrameworkHelper;

import java.io.File;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each callback builds its own JsonWrapper, so requests still in progress never share a reply
 * object. The only mutable state kept across calls is the static _snsInfo.
 */
public class SNSDelegate {

    final static String TAG = SNSDelegate.class.getSimpleName();

    /**
     * Runs once, during class initialization, because instance_ is created eagerly below. Any
     * instance method, including the share methods, needs getInstance, so this Weixin result
     * callback is registered before a share can start.
     */
    private SNSDelegate() {
        SDKCallBacks.getIns().setWeixin(new SDKCallBack.Weixin() {
            @Override
            public void callback(int code) {
                // Starts as success and switches to failure for any non-zero code, so 1 and -2
                // both produce weixin_share_failed_ret. The raw code is sent as errCode in either
                // case, so the receiver can still tell failures apart.
                SDKResponseType res = SDKResponseType.weixin_share_success_ret;
                if (code == 0) {
                    Log.d(TAG, "weixin share success");
                } else {
                    Log.d(TAG, "weixin share failed");
                    res = SDKResponseType.weixin_share_failed_ret;
                }
                JsonWrapper _json = new JsonWrapper();
                // If setCmd or set throws, the exception is only printed, and the partly filled
                // wrapper is still sent below.
                try {
                    _json.setCmd(res);
                    _json.set("errCode", code);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // This share reply goes through onCallJSDelay with 500 as the delay argument, not
                // through the immediate onCallJSFunction used for most replies here.
                SDKResponseCallback.onCallJSDelay(_json.getJsonStr(), 500);
            }
        });
    }

    /**
     * Created during class initialization, so getInstance never returns null and the constructor's
     * registration happens once per class load.
     */
    private static SNSDelegate instance_ = new SNSDelegate();

    /**
     * Shared by all callers. Only a successful getSnsInfo writes it, and it overwrites any earlier
     * value. bindBySnsId reads it and replies bind_sns_id_fail while it is still null.
     */
    private static SnsInfo _snsInfo = null;

    public static SNSDelegate getInstance() {
        return instance_;
    }

    /**
     * Static, unlike the other LightModeHelper delegators, so it can be used without getInstance.
     */
    public static String GetTypeName(String key) {
        return LightModeHelper.getInstance().getTypeName(key);
    }

    /**
     * Returns the raw string unchanged. HasLocalAccount expects it to parse as a JSON array of
     * objects, each with an id field.
     */
    public String GetLoginData() {
        Log.d(TAG, "getLoginData");
        return LightModeHelper.getInstance().getLoginData();
    }

    public String GetLastLoginType() {
        Log.d(TAG, "GetLastLoginType");
        return LightModeHelper.getInstance().getLastLoginType();
    }

    /**
     * HasLocalAccount calls this with each stored entry's id to decide whether that entry counts
     * as a shown account.
     */
    public boolean GetTyUidDefaultVisibility(String key) {
        Log.d(TAG, "GetTyUidDefaultVisibility");
        return LightModeHelper.getInstance().getTyUidDefaultVisibility(key);
    }

    public String GetTyUidSource(String key) {
        Log.d(TAG, "GetTyUidSource");
        return LightModeHelper.getInstance().getTyUidSource(key);
    }

    public List<String> GetLoginTypes() {
        Log.d(TAG, "GetLoginTypes");
        return SDKAPI.getIns().getRegistLoginTypes();
    }

    /**
     * Login by a named type. The callback maps 0 to a login success reply, 1 to login_failed_ret,
     * -1 to login_cancel_ret, 3 to login_out_ret and 2 to the delayed offline-game reply. The same
     * switch appears in Login and ShowLocalAccount, so a change to one needs the same change in
     * the others to keep the replies consistent.
     */
    public void LoginByType(String type) {
        Log.d(TAG, "LoginByType");

        SDKAPI.getIns().loginByType(type, new SDKCallBack.Login() {
            @Override
            public void callback(int i, String s) {
                // Codes not listed here, for example 4, match no case, so no reply is sent and the
                // float window stays as it was.
                switch (i) {
                    case 0: {
                        // The float window is shown before the success reply is built. If
                        // onLoginSuccess then fails to parse the result, the window stays shown
                        // and no reply is sent.
                        openFloatCrossWnd();
                        onLoginSuccess(i, s);
                    }
                    break;
                    case 1: {
                        onLoginFailure(i, s);
                    }
                    break;
                    case -1: {
                        onLoginCancel();
                    }
                    break;
                    // Code 3 is reported as a logout and sent at once, with only the cmd and no
                    // payload.
                    case 3: {
                        JsonWrapper _json = new JsonWrapper();
                        try {
                            _json.setCmd(SDKResponseType.login_out_ret);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        SDKResponseCallback.onCallJSFunction(_json.getJsonStr());
                    }
                    break;
                    // Code 2 also opens the float window, but its reply carries no user data and
                    // goes out through onCallJSDelay with the 500 delay argument.
                    case 2: {
                        openFloatCrossWnd();
                        JsonWrapper ret = new JsonWrapper();
                        try {
                            ret.setCmd(SDKResponseType.longin_offline_game_ret);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        SDKResponseCallback.onCallJSDelay(ret.getJsonStr(), 500);
                    }
                    break;
                }
            }
        });
    }

    /**
     * Counts the stored login entries whose id is marked visible and returns true if at least one
     * is. For example, [{"id":"a"},{"id":"b"}] where only "b" is visible gives count 1 and so
     * true. An empty array, or a string that fails to parse, gives 0 and so false.
     */
    public boolean HasLocalAccount() {

        int count = 0;
        String list = GetLoginData();

        try {

            // A null, empty or non-array string throws JSONException here. The catch below only
            // prints it, so the method returns false, not an error.
            JSONArray array = new JSONArray(list);
            for (int i = 0; i < array.length(); i++) {

                JSONObject object = (JSONObject) array.get(i);
                // optString returns an empty string when an entry has no id, so such an entry is
                // still checked, using that empty key.
                String t = object.optString("id");
                boolean show = GetTyUidDefaultVisibility(t);
                if (show) {
                    count++;
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Only whether the count is above zero matters; the exact count is not returned.
        return count > 0;
    }

    /**
     * Uses the same code handling as LoginByType and Login, including showing the float window on
     * codes 0 and 2. The only difference is that the SDK chooses among the stored local accounts.
     */
    public void ShowLocalAccount() {
        Log.d(TAG, "ShowLocalAccount");

        SDKAPI.getIns().showLocalAccount(new SDKCallBack.Login() {
            @Override
            public void callback(int i, String s) {
                switch (i) {
                    case 0: {
                        openFloatCrossWnd();
                        onLoginSuccess(i, s);
                    }
                    break;
                    case 1: {
                        onLoginFailure(i, s);
                    }
                    break;
                    case -1: {
                        onLoginCancel();
                    }
                    break;
                    case 3: {
                        JsonWrapper _json = new JsonWrapper();
                        try {
                            _json.setCmd(SDKResponseType.login_out_ret);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        SDKResponseCallback.onCallJSFunction(_json.getJsonStr());
                    }
                    break;
                    case 2: {
                        openFloatCrossWnd();
                        JsonWrapper ret = new JsonWrapper();
                        try {
                            ret.setCmd(SDKResponseType.longin_offline_game_ret);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        SDKResponseCallback.onCallJSDelay(ret.getJsonStr(), 500);
                    }
                    break;
                }
            }
        });

    }

    /**
     * Binds the account to a mobile number and reports through the upgrade_account replies,
     * sharing onUpgradeAccount* with upgradeAccount. Unlike the login flows it never opens the
     * float window, and codes other than 0, 1 and -1 produce no reply.
     */
    public void bindMobile() {
        SDKAPI.getIns().bindAccountByMobile(new SDKCallBack.Login() {
            @Override
            public void callback(int code, String content) {
                switch (code) {
                    case 0: {
                        onUpgradeAccountSuccess();
                    }
                    break;
                    case 1: {
                        onUpgradeAccountFailed(content);
                    }
                    break;
                    case -1: {
                        onUpgradeAccountCancel();
                    }
                    break;
                }
            }
        });
    }

    /**
     * Default login entry point. The replies follow the same code mapping as LoginByType, with the
     * 500 delay only for code 2.
     */
    public void Login() {
        Log.d(TAG, "Login");
        SDKAPI.getIns().login(new SDKCallBack.Login() {
            @Override
            public void callback(int i, String s) {
                switch (i) {
                    case 0: {
                        openFloatCrossWnd();
                        onLoginSuccess(i, s);
                    }
                    break;
                    case 1: {
                        onLoginFailure(i, s);
                    }
                    break;
                    case -1: {
                        onLoginCancel();
                    }
                    break;
                    case 3: {
                        JsonWrapper _json = new JsonWrapper();
                        try {
                            _json.setCmd(SDKResponseType.login_out_ret);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        SDKResponseCallback.onCallJSFunction(_json.getJsonStr());
                    }
                    break;
                    case 2: {
                        openFloatCrossWnd();
                        JsonWrapper ret = new JsonWrapper();
                        try {
                            ret.setCmd(SDKResponseType.longin_offline_game_ret);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        SDKResponseCallback.onCallJSDelay(ret.getJsonStr(), 500);
                    }
                    break;
                }
            }
        });
    }

    /**
     * Sends no reply itself. In this class login_out_ret is sent only from code 3 of the login
     * callbacks.
     */
    public void logoutAccount() {
        Log.d(TAG, "logoutAccount");
        SDKAPI.getIns().logout();
    }

    /**
     * Publishes a show event with a null payload. The login callbacks call it on codes 0 and 2,
     * and upgradeAccount calls it on its codes 0 and 2.
     */
    public void openFloatCrossWnd() {
        Log.d(TAG, "openFloatWnd");
        EventBus.publish("VIEW_FLOAT_WIN_SHOW", null);
    }

    /**
     * Counterpart of openFloatCrossWnd. Nothing in this class calls it, so hiding only happens
     * when a caller asks for it.
     */
    public void hideFloatCrossWnd() {
        Log.d(TAG, "hideFloatCrossWnd");
        EventBus.publish("VIEW_FLOAT_WIN_HIDE", null);
    }

    /**
     * Sends a friend request for uid. Success replies with the cmd only; the server result is
     * logged but not forwarded. Code 1 forwards the raw result through sendFailedInfo, and any
     * other code sends nothing.
     */
    public void addFriend(String uid) {
        Log.d(TAG, "addFriend");
        GameUtil.getIns().addFriend(uid,
                new SDKCallBack.UserInfo() {
                    @Override
                    public void callback(int code, String result) {
                        switch (code) {
                            case 0: {
                                Log.d(TAG, "addFriend onSuccess and result is " + result);
                                JsonWrapper _json = new JsonWrapper();
                                try {
                                    _json.setCmd(SDKResponseType.add_friend_success_ret);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                SDKResponseCallback.onCallJSFunction(_json.getJsonStr());
                            }
                            break;
                            case 1: {
                                Log.e(TAG, "addFriend onFailure and error info is " + result);
                                SDKResponseCallback.sendFailedInfo(result,
                                        SDKResponseType.add_friend_failed_ret);
                            }
                        }
                    }
                });
    }

    /**
     * Same shape as addFriend: a bare success cmd on 0, the raw result as the failure info on 1,
     * and silence on any other code.
     */
    public void deleteFriend(String uid) {
        Log.d(TAG, "deleteFriend");
        GameUtil.getIns().deleteFriend(uid,
                new SDKCallBack.UserInfo() {
                    @Override
                    public void callback(int code, String result) {
                        switch (code) {
                            case 0: {
                                Log.d(TAG, "deleteFriend onSuccess and result is " + result);
                                JsonWrapper _json = new JsonWrapper();
                                try {
                                    _json.setCmd(SDKResponseType.delete_friend_success_ret);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                SDKResponseCallback.onCallJSFunction(_json.getJsonStr());
                            }
                            break;
                            case 1: {
                                Log.e(TAG, "deleteFriend onFailure and error is " + result);
                                SDKResponseCallback.sendFailedInfo(result,
                                        SDKResponseType.delete_friend_failed_ret);
                            }
                        }
                    }
                });
    }

    /**
     * Fetches nearby players. On code 0 the string is parsed, the inner result object is taken,
     * and its data array is sent under data. For example, {"result":{"data":[{...}]}} yields a
     * reply whose data holds that one-element array.
     */
    public void getNearByList() {
        Log.d(TAG, "getNearByList");
        GameUtil.getIns().getFriendListNearby(
                new SDKCallBack.UserInfo() {
                    @Override
                    public void callback(int code, String result) {
                        switch (code) {
                            case 0: {
                                Log.d(TAG, "getNearByList onSuccess and result is " + result);
                                try {
                                    JsonWrapper _json = new JsonWrapper();
                                    // A parse failure or a missing result object throws into the
                                    // catch below, so the caller gets no reply at all, not a
                                    // failure reply.
                                    JSONObject jsonObj = Http.parseJson(result);
                                    jsonObj = jsonObj.getJSONObject("result");
                                    JSONArray data = null;
                                    // A missing data key is not an error. data stays null and is
                                    // passed to set as null, so the success reply still goes out.
                                    if (jsonObj.has("data"))
                                        data = jsonObj.getJSONArray("data");

                                    _json.setCmd(SDKResponseType.get_nearby_player_success_ret);
                                    _json.set("data", data);

                                    SDKResponseCallback.onCallJSFunction(_json.getJsonStr());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                            break;
                            case 1: {
                                Log.e(TAG, "getNearByList onFailure and error is " + result);
                                SDKResponseCallback.sendFailedInfo(result,
                                        SDKResponseType.get_nearby_player_failed_ret);
                            }
                        }
                    }
                });
    }

    /**
     * Fetches the friend list using the same parse path as getNearByList: result.data as an array,
     * null when absent, and no reply if parsing throws. The code is logged before the switch for
     * every outcome.
     */
    public void getFriendList() {
        Log.d(TAG, "getFriendList");
        GameUtil.getIns().getFriendList(
                new SDKCallBack.UserInfo() {
                    @Override
                    public void callback(int code, String result) {
                        // Logged at error level with a success wording for every code, including
                        // failures; the switch below decides the real outcome.
                        Log.e(TAG, "getFriendList onSuccess and result is " + code);
                        switch (code) {
                            case 0: {
                                Log.d(TAG, "getFriendList onSuccess and result is " + result);
                                try {
                                    JsonWrapper _json = new JsonWrapper();
                                    JSONObject jsonObj = Http.parseJson(result);
                                    jsonObj = jsonObj.getJSONObject("result");
                                    JSONArray data = null;
                                    if (jsonObj.has("data"))
                                        data = jsonObj.getJSONArray("data");

                                    _json.setCmd(SDKResponseType.get_friend_list_success_ret);
                                    _json.set("data", data);

                                    SDKResponseCallback.onCallJSFunction(_json.getJsonStr());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            break;
                            case 1: {
                                Log.e(TAG, "getFriendList onFailure and error is " + result);
                                SDKResponseCallback.sendFailedInfo(result,
                                        SDKResponseType.get_friend_list_failed_ret);
                            }
                        }
                    }
                });
    }

    /**
     * Fetches pending friend requests. Parsing and error handling match getFriendList, only the
     * reply commands differ. Codes other than 0 and 1 send nothing.
     */
    public void getReqAddFriendList() {
        Log.d(TAG, "getReqAddFriendList");
        GameUtil.getIns().getFriendRequestList(
                new SDKCallBack.UserInfo() {
                    @Override
                    public void callback(int code, String result) {
                        switch (code) {
                            case 0: {
                                Log.d(TAG, "getReqAddFriendList onSuccess and result is " + result);
                                try {
                                    JsonWrapper _json = new JsonWrapper();
                                    JSONObject jsonObj = Http.parseJson(result);
                                    jsonObj = jsonObj.getJSONObject("result");
                                    JSONArray data = null;
                                    if (jsonObj.has("data"))
                                        data = jsonObj.getJSONArray("data");

                                    _json.setCmd(SDKResponseType.get_friend_req_list_success_ret);
                                    _json.set("data", data);

                                    SDKResponseCallback.onCallJSFunction(_json.getJsonStr());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            break;
                            case 1: {
                                Log.e(TAG,
                                        "friendRequestList onFailure and error is " + result);
                                SDKResponseCallback.sendFailedInfo(result,
                                        SDKResponseType.get_friend_req_list_failed_ret);
                            }
                            break;
                        }
                    }
                });
    }

    /**
     * Answers a friend request. isPass is passed to confirmFriendRequest unchanged, so its
     * accepted values are decided there. Success sends only the cmd.
     */
    public void sendFriendReqVerify(String frituid, int isPass) {
        Log.d(TAG, "getFriendReqVerify");
        GameUtil.getIns().confirmFriendRequest(frituid, isPass,
                new SDKCallBack.UserInfo() {
                    @Override
                    public void callback(int code, String result) {
                        switch (code) {
                            case 0: {
                                Log.d(TAG, "sendFriendReqVerify onSuccess and result is " + result);
                                JsonWrapper _json = new JsonWrapper();
                                try {
                                    _json.setCmd(SDKResponseType.send_friend_request_verify_success_ret);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                SDKResponseCallback.onCallJSFunction(_json.getJsonStr());
                            }
                            break;
                            case 1: {
                                Log.e(TAG,
                                        "friendRequestVerify onFailure and error is " + result);
                                SDKResponseCallback.sendFailedInfo(result,
                                        SDKResponseType.send_friend_request_verify_failed_ret);
                            }
                            break;
                        }
                    }
                });
    }

    /**
     * Fetches the contact-based friend list. On success the reply carries result.data as an array,
     * or null when absent, and result.sms as a string. For example,
     * {"result":{"data":[],"sms":"hi"}} sends an empty data array with sms "hi".
     */
    public void getFriendContact() {
        Log.d(TAG, "getFriendContact");
        GameUtil.getIns().getFriendListContact(
                new SDKCallBack.UserInfo() {
                    @Override
                    public void callback(int code, String result) {
                        switch (code) {
                            case 0: {
                                Log.d(TAG, "getFriendContact onSuccess！and result is " + result);
                                try {
                                    JSONObject jsonObj = Http.parseJson(result);
                                    jsonObj = jsonObj.getJSONObject("result");
                                    JSONArray data = null;
                                    if (jsonObj.has("data"))
                                        data = jsonObj.getJSONArray("data");

                                    // sms falls back to an empty string when absent, while data
                                    // falls back to null, so the two missing cases reach the
                                    // receiver as different values.
                                    String sms = "";
                                    if (jsonObj.has("sms"))
                                        sms = jsonObj.getString("sms");

                                    JsonWrapper _json = new JsonWrapper();
                                    _json.setCmd(SDKResponseType.get_contact_list_success_ret);
                                    _json.set("sms", sms);
                                    _json.set("data", data);

                                    SDKResponseCallback.onCallJSFunction(_json.getJsonStr());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                            break;
                            case 1: {
                                Log.e(TAG, "getFriendContact onFailure and error is " + result);
                                SDKResponseCallback.sendFailedInfo(result,
                                        SDKResponseType.get_contact_list_failed_ret);
                            }
                            break;
                        }
                    }
                });
    }

    public void jumpAppMarket() {
        Log.d(TAG, "jumpAppMarket");
        SDKAPI.getIns().jumpAppMarket();
    }

    /**
     * No callback and no reply; the outcome stays inside GameUtil.
     */
    public void inviteFriend() {
        Log.d(TAG, "inviteFriend");
        GameUtil.getIns().inviteFriend();
    }

    /**
     * Replies with the same get_contact_list commands and the same data and sms fields as
     * getFriendContact, so a receiver cannot tell from the reply which of the two requests
     * produced it.
     */
    public void inviteFriendContact() {
        Log.d(TAG, "inviteFriendContact");
        GameUtil.getIns().inviteContact(
                new SDKCallBack.UserInfo() {
                    @Override
                    public void callback(int code, String result) {
                        switch (code) {
                            case 0: {
                                Log.d(TAG, "inviteFriendContact onSuccess！and result is " + result);
                                try {
                                    JSONObject jsonObj = Http.parseJson(result);
                                    jsonObj = jsonObj.getJSONObject("result");
                                    JSONArray data = null;
                                    if (jsonObj.has("data"))
                                        data = jsonObj.getJSONArray("data");

                                    String sms = "";
                                    // getString throws when sms is present but null in JSON, and
                                    // that drops the whole reply through the catch below.
                                    if (jsonObj.has("sms"))
                                        sms = jsonObj.getString("sms");

                                    JsonWrapper _json = new JsonWrapper();
                                    _json.setCmd(SDKResponseType.get_contact_list_success_ret);
                                    _json.set("sms", sms);
                                    _json.set("data", data);

                                    SDKResponseCallback.onCallJSFunction(_json.getJsonStr());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            break;
                            case 1: {
                                Log.e(TAG, "inviteFriendContact onFailure and error is " + result);
                                SDKResponseCallback.sendFailedInfo(result,
                                        SDKResponseType.get_contact_list_failed_ret);
                            }
                            break;
                        }
                    }
                });
    }

    /**
     * sdk is final so the callback can capture it. On success it is echoed back through
     * setAccountInfoWithSDK, while the other profile fields in the reply come from the server
     * result. Failure forwards the raw result.
     */
    public void setUserInfo(String name, String sex, String phone, String photo,
                            String email, String pwd, final String sdk) {
        Log.d(TAG, "setUserInfo");
        GameUtil.getIns().setUserInfo(name, null, null, null, phone, sex, sdk,
                new SDKCallBack.UserInfo() {
                    @Override
                    public void callback(int code, String result) {
                        switch (code) {
                            case 0: {
                                Log.d(TAG, "setUserInfo SUCC, code is " + code +
                                        " and info is " + result);
                                // Even with callback code 0, no reply goes out if the result's
                                // inner code is non-zero or parsing fails.
                                setAccountInfoWithSDK(result, SDKResponseType.set_user_info_success_ret, sdk);
                            }
                            break;
                            case 1: {
                                Log.e(TAG,
                                        "setUserInfo fail, fail code is " + code +
                                                " and fail info is " + result);
                                SDKResponseCallback.sendFailedInfo(result,
                                        SDKResponseType.set_user_info_failed_ret);
                            }
                            break;
                        }
                    }
                });
    }

    /**
     * Fetches the platform profile. Success goes through setAccountInfo, which fixes sdk to
     * "alritra". If the inner result code is non-zero, the caller receives nothing even though the
     * callback code was 0.
     */
    public void getUserInfo() {
        Log.d(TAG, "getUserInfo");
        GameUtil.getIns().getUserInfo(
                new SDKCallBack.UserInfo() {
                    @Override
                    public void callback(int code, String result) {
                        switch (code) {
                            case 0: {
                                Log.d(TAG,
                                        "setUserInfo SUCC, code is " + code + " and info is " + result);
                                setAccountInfo(result, SDKResponseType.get_platform_user_success_ret);
                            }
                            break;
                            case 1: {
                                Log.e(TAG,
                                        "getUserInfo fail, fail code is " + code + " and fail info is " + result);
                                SDKResponseCallback.sendFailedInfo(result,
                                        SDKResponseType.get_platform_user_failed_ret);
                            }
                            break;
                        }
                    }
                });
    }

    /**
     * Needs a prior successful getSnsInfo. If _snsInfo is still null, this replies
     * bind_sns_id_fail right away without contacting the SDK. The cached info and uid are then
     * passed together to bindBySnsId.
     */
    public void bindBySnsId(String uid) {
        // 通过sns_id绑定账号
        Log.d(TAG, "getSnsInfo uid: " + uid);
        if (_snsInfo == null) {
            SDKResponseCallback.sendFailedInfo("SnsInfo is null!",
                    SDKResponseType.bind_sns_id_fail);
        } else {
            Log.d(TAG, "bindBySnsId----snsinfo:" + _snsInfo.toString());
            SDKAPI.getIns().bindBySnsId(_snsInfo, uid,
                    new SDKCallBack.Base1() {
                        @Override
                        public void callback(int code, String content) {
                            // Any non-zero code counts as failure here, not only 1, and the SDK
                            // content is forwarded as the failure info.
                            switch (code) {
                                case 0:
                                    onBindSnsIdSuccess(content);
                                    break;
                                default:
                                    SDKResponseCallback.sendFailedInfo(content,
                                            SDKResponseType.bind_sns_id_fail);
                            }
                        }
                    });
        }
    }

    /**
     * Fetches SNS info for loginType and caches it in the static _snsInfo for bindBySnsId. On code
     * 0 the string argument named errInfo is what goes out as the success result.
     */
    public void getSnsInfo(final String loginType) {
        // 获取sns信息
        Log.d(TAG, "getSnsInfo  loginType: " + loginType);
        SDKAPI.getIns().getSnsInfo(loginType, new SDKCallBack<SnsInfo>() {
            @Override
            public void call(int code, SnsInfo info, String errInfo) {
                switch (code) {
                    case 0: {
                        Log.d(TAG, "getSnsInfo SUCC, code is " + code + " and info is " + errInfo);
                        Log.d(TAG, "SnsInfo: " + info.toString());
                        // Stored before the success reply is sent, so any bindBySnsId made after
                        // the caller sees that reply finds the cache set.
                        _snsInfo = info;
                        onGetSnsInfoSuccess(errInfo);
                    }
                    break;
                    case 1: {
                        Log.e(TAG,
                                "getSnsInfo fail, fail code is " + code + " and fail info is " + errInfo);
                        SDKResponseCallback.sendFailedInfo(errInfo,
                                SDKResponseType.get_sns_info_fail);
                    }
                    break;
                }
            }
        });
    }

    /**
     * Requests an SMS verification code. Any non-zero code is treated as failure. The success
     * reply has no payload, while the failure reply carries the SDK content as errorinfo.
     */
    void getV6VerfyCode(String phone, int type) {
        SDKAPI.getIns().getV6VerfyCode(phone, "3",
                new SDKCallBack.Base1() {
                    @Override
                    public void callback(int code, String content) {
                        switch (code) {
                            case 0:
                                onGetV6VerifyCodeSuccess(content);
                                break;
                            default:
                                onGetV6VerifyCodeFailed(content);
                        }
                    }
                });
    }

    /**
     * Every argument is forwarded unchanged. As with getV6VerfyCode, only code 0 counts as success
     * and the failure reply carries the content as errorinfo.
     */
    void exchangeMobile(String phone, String authCode, String uid, String pwd, String deviceId) {
        SDKAPI.getIns().exchangeMobile(phone, authCode, uid, pwd, deviceId,
                new SDKCallBack.Base1() {
                    @Override
                    public void callback(int code, String content) {
                        switch (code) {
                            case 0:
                                onExchangeMobileSuccess(content);
                                break;
                            default:
                                onExchangeMobileFailed(content);
                        }
                    }
                });
    }

    /**
     * Fetches a ranking. Unlike the friend lists, result.data is read as a JSON object, not an
     * array, so a server reply with an array there throws and no reply is sent.
     */
    public void getRank(String session,  String type, String owner) {
        Log.d(TAG, "getRank");

        GameUtil.getIns().getRank(session, type, owner,
                new SDKCallBack.UserInfo() {
                    @Override
                    public void callback(int code, String result) {
                        switch (code) {
                            case 0: {
                                Log.d(TAG, "inviteFriendContact onSuccess！and result is " + result);
                                try {
                                    JSONObject jsonObj = Http.parseJson(result);
                                    jsonObj = jsonObj.getJSONObject("result");
                                    JSONObject data = null;
                                    if (jsonObj.has("data"))
                                        data = jsonObj.getJSONObject("data");

                                    JsonWrapper _json = new JsonWrapper();
                                    _json.setCmd(SDKResponseType.get_rank_list_success_ret);
                                    _json.set("data", data);

                                    SDKResponseCallback.onCallJSFunction(_json.getJsonStr());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            break;
                            case 1: {
                                Log.e(TAG, "getRank failed and error is " + result);
                                SDKResponseCallback.sendFailedInfo(result,
                                        SDKResponseType.get_rank_list_failed_ret);
                            }
                            break;
                        }
                    }
                });
    }

    /**
     * No reply is sent from here. Any location result is handled by AlriTraLocation.
     */
    public void reportLBS() {
        Log.d(TAG, "reportLBS");
        AlriTraLocation.getLocation();
    }

    /**
     * Forwards the URL to the SDK and sends no reply.
     */
    public void updateServer(String url) {
        Log.d(TAG, "callback come in url = " + url);
        SDKAPI.getIns().updateServer(url);
    }

    /**
     * Runs a named SDK extension. strExtend is captured and echoed as action, so the receiver can
     * match the reply to its request, and the SDK result string is passed through as result.
     */
    public void thirdExtend(final String strExtend, String strParam) {
        Log.d(TAG, "thirdExtend cmd - " + strExtend);
        SDKAPI.getIns().thirdExtend(strExtend, new SDKCallBack.Extend() {
            @Override
            public void callback(int code, String result) {
                JsonWrapper _json = new JsonWrapper();
                Log.d(TAG, "thirdExtend return value = " + code
                        + ",msg is:" + result);
                try {
                    // Any non-zero code selects the failure command. Both outcomes carry the same
                    // action and result fields.
                    if (code == 0) {
                        _json.setCmd(SDKResponseType.third_extend_success_ret);
                    } else {
                        _json.setCmd(SDKResponseType.third_extend_failed_ret);
                    }
                    _json.set("action", strExtend);
                    _json.set("result", result);

                    Log.d(TAG, "return value = " + _json.getJsonStr());
                    SDKResponseCallback.onCallJSFunction(_json.getJsonStr());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Like postLifePic, registerHomeKeyReceiver and unregisterHomeKeyReceiver, this only
     * delegates. None of these methods builds a reply in this class.
     */
    public void setUserAvatar() {
        Log.d(TAG, "setUserAvatar");
        FrameworkHelper.setUserCustomAvatar();
    }

    public void registerHomeKeyReceiver() {
        Log.d(TAG, "registerHomeKeyReceiver");
        AlriTra.registerHomeKeyReceiver();
    }

    public void unregisterHomeKeyReceiver() {
        Log.d(TAG, "unregisterHomeKeyReceiver");
        AlriTra.unregisterHomeKeyReceiver();
    }

    public void postLifePic() {
        Log.d(TAG, "postLifePic");
        FrameworkHelper.postLifePic();
    }

    /**
     * A URL that fails Validator.isValidString is dropped without a failure reply, so the caller
     * hears nothing in that case.
     */
    public void setPreHeadUrl(String url) {
        Log.d(TAG, "setPreHeadUrl");
        if (Validator.isValidString(url)) {
            GameUtil.getIns().upLoadPreHead(url,
                    new SDKCallBack.UserInfo() {
                        @Override
                        public void callback(int code, String result) {
                            switch (code) {
                                case 0: {
                                    Log.d(TAG, "Post Head File SUCC, info is " + result);
                                    // Success is reported through setAccountInfo, so the reply is
                                    // the refreshed profile, with purl, name, sex, phonenumber and
                                    // sdk "alritra", under set_pre_head_success_ret.
                                    setAccountInfo(result, SDKResponseType.set_pre_head_success_ret);
                                }
                                break;
                                case 1: {
                                    Log.e(TAG, "Post Head File Fail, Fail err msg is " + result);
                                    SDKResponseCallback.sendFailedInfo(result,
                                            SDKResponseType.set_pre_head_failed_ret);
                                }
                                break;
                            }
                        }
                    });
        }
    }

    /**
     * Uploads an image file from a local path. Success is reported as the refreshed profile
     * through setAccountInfo, and failure forwards the raw result. setUserAvatarByFile also
     * reaches this method after saving its bitmap.
     */
    public void setUserAvatarByDir(String path) {
        Log.d(TAG, "setDefineHead: " + path);
        GameUtil.getIns().upLoadNativeHead(path,
                new SDKCallBack.UserInfo() {
                    @Override
                    public void callback(int code, String result) {
                        Log.d(TAG, "Post_Head_File, info is " + result + ",code is " + code);
                        switch (code) {
                            case 0: {
                                Log.d(TAG, "Post Head File SUCC, info is " + result);
                                setAccountInfo(result, SDKResponseType.set_user_avatar_success_ret);
                            }
                            break;
                            case 1: {
                                Log.e(TAG, "Post Head File Fail, Fail err msg is " + result);
                                SDKResponseCallback.sendFailedInfo(result,
                                        SDKResponseType.set_user_avatar_failed_ret);
                            }
                            break;
                        }
                    }
                });
    }

    /**
     * Saves the bitmap under the writable directory, then uploads it through setUserAvatarByDir.
     * For example, a writable path of /data/app gives /data/app/fish/user_new_head.jpg.
     */
    public void setUserAvatarByFile(Bitmap path) {
        Log.d(TAG, "setDefineHead setUserAvatarByFile");
        if (path != null) {
            SystemInfo.getInstance().getGameConfigJson();
            FileManager _fileMgr = FileManager.getInstance();
            String dirPath = _fileMgr.getWritablePath(true);
            try {
                String fishdir = dirPath + "/fish";
                // The fish directory is created on first use. The file name never changes, so each
                // call overwrites the previous image before uploading.
                if (_fileMgr.isFileExist(fishdir) == false)
                    _fileMgr.createDir(fishdir);
                String filename = fishdir + File.separator
                        + "user_new_head.jpg";
                BitmapUtil.savePic(path, filename);
                // The upload starts only after savePic returns. An exception while saving skips
                // the upload, and no reply is sent.
                setUserAvatarByDir(filename);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // A null bitmap is only logged. No failure reply is sent.
            Log.e(TAG, "上传的图片为空");
        }
    }

    /**
     * Publishes a URL share that uses the app icon resource as its picture. No reply is sent here;
     * in this class a share result is reported only through the Weixin callback registered in the
     * constructor.
     */
    public void weixinShare(String title, String des, String url, int type) {
        WeixinShareData.UrlData urlData = new WeixinShareData.UrlData();
        urlData.des = des;
        urlData.title = title;
        urlData.picRes = IR.drawable.icon;
        urlData.url = url;
        urlData.type = type;
        EventBus.publish("WEIXIN_SHARE_URL", urlData);
    }

    /**
     * Publishes a picture share from a file path. type is passed through unchanged, as in the
     * other share methods.
     */
    public void weixinShareWithPic(String path, int type) {
        WeixinShareData.PicData picData = new WeixinShareData.PicData();
        picData.type = type;
        picData.path = path;
        EventBus.publish("WEIXIN_SHARE_PICTURE", picData);
    }

    /**
     * Same as weixinShare, except picRes is 0 and the picture comes from picResPath, which lets a
     * file replace the built-in icon.
     */
    public void weixinShareWithIconFile(String title, String des, String url, String picfile, int type) {
        WeixinShareData.UrlData urlData = new WeixinShareData.UrlData();
        urlData.des = des;
        urlData.title = title;
        urlData.picRes = 0;
        urlData.picResPath = picfile;
        urlData.url = url;
        urlData.type = type;
        EventBus.publish("WEIXIN_SHARE_URL", urlData);
    }

    /**
     * Uploads a picture from a path. Success sends only the cmd; the upload info is logged, not
     * forwarded. Failure forwards errInfo, while errCode is only logged.
     */
    public void postLifePicByPath(String path) {
        Log.d(TAG, "userPostLifePic");
        CUserInfo.uploadLifePic(path, new CUserInfo.IUploadHeadOb() {
            @Override
            public void onUploadFail(int errCode, String errInfo) {
                Log.d(TAG, "ErrCode is " + errCode + " and error info is " + errInfo);
                SDKResponseCallback.sendFailedInfo(errInfo,
                        SDKResponseType.post_life_pic_failed_ret);
            }

            @Override
            public void onUploadSucc(String info) {
                Log.d(TAG, "Upload SUCC, and succ info is " + info);
                JsonWrapper _json = new JsonWrapper();
                try {
                    _json.setCmd(SDKResponseType.post_life_pic_success_ret);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                SDKResponseCallback.onCallJSFunction(_json.getJsonStr());
            }
        });
    }

    /**
     * Reads the game's login configuration through LightModeHelper. Code 0 goes to the success
     * builder and any other code to the failure builder, which sends the content as errorinfo.
     */
    public void GetGameLoginType() {
        LightModeHelper.getInstance().getLoginConfig(new SDKCallBack.Base1() {
            @Override
            public void callback(int i, String s) {
                switch (i) {
                    case 0:
                        onGetGameLoginTypeSuccess(s);
                        break;

                    default:
                        onGetGameLoginTypeFailed(s);
                        break;
                }
            }
        });
    }

    /**
     * Switches or upgrades the account. Codes 0, 1 and -1 map to the upgrade replies. Code 2 opens
     * the float window without sending a reply, and any other code, including 3, does nothing.
     */
    public void upgradeAccount() {
        Log.d(TAG, "upgradeAccount");
        SDKAPI.getIns().switchAccount(new SDKCallBack.Login() {
            @Override
            public void callback(int i, String s) {
                switch (i) {
                    case 0: {
                        openFloatCrossWnd();
                        onUpgradeAccountSuccess();
                    }
                    break;
                    case 1: {
                        onUpgradeAccountFailed(s);
                    }
                    break;
                    case -1: {
                        onUpgradeAccountCancel();
                    }
                    break;
                    case 2: {
                        openFloatCrossWnd();
                    }
                    break;
                }
            }
        });
    }


    /**
     * Used by the avatar, pre-head and getUserInfo paths, which report "alritra" as the sdk.
     * setUserInfo passes its own sdk value instead.
     */
    void setAccountInfo(String info, SDKResponseType type) {
        setAccountInfoWithSDK(info, type, "alritra");
    }

    /**
     * Parses info, takes its result object, and replies only when result.code is 0. The missing
     * fields fall back to "" or 0 through optString and optInt. For example,
     * {"result":{"code":0,"name":"n"}} sends name "n", purl "", sex 0, phonenumber "" and the
     * given sdk.
     */
    void setAccountInfoWithSDK(String info, SDKResponseType type, String sdk) {
        String purl = "";
        String name = "";
        int sex = 0;
        String phonenumber = "";
        Log.d(TAG, "setAccountInfo:" + info);
        try {
            JSONObject jsonObj = new JSONObject(info);
            jsonObj = jsonObj.getJSONObject("result");

            // getInt throws when code is missing or non-numeric, and the catch then drops the
            // reply.
            int code = jsonObj.getInt("code");

            // A non-zero inner code ends the method silently. The failure branches of the callers
            // never reach here, so this case sends neither success nor failure.
            if (code == 0) {
                purl = jsonObj.optString("purl");
                name = jsonObj.optString("name");
                sex = jsonObj.optInt("sex");
                phonenumber = jsonObj.optString("phonenumber");

                JsonWrapper _json = new JsonWrapper();
                _json.setCmd(type);
                _json.set("purl", purl);
                _json.set("name", name);
                _json.set("sex", sex);
                _json.set("phonenumber", phonenumber);
                _json.set("sdk", sdk);

                SDKResponseCallback.onCallJSFunction(_json.getJsonStr());

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends login_cancel_ret with no payload for code -1 of every login entry point.
     */
    private void onLoginCancel() {
        JsonWrapper _json = new JsonWrapper();
        try {
            _json.setCmd(SDKResponseType.login_cancel_ret);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SDKResponseCallback.onCallJSFunction(_json.getJsonStr());
    }

    /**
     * Turns the SDK's login result into one login_success_ret reply. Each field is read from the
     * result object only if present, otherwise it keeps its default. Some fields are renamed on
     * the way: tcpsrv.ip becomes server and tcpsrv.port becomes port, and the logclient URLs are
     * moved to the top level. resultCode is not used in the reply.
     */
    private void onLoginSuccess(int resultCode, String result) {

        try {
            JSONObject jsonObj = Http.parseJson(result);
            jsonObj = jsonObj.getJSONObject("result");

            int uid = 0;
            String authCode = "";

            JSONObject tcp = null;
            int port = 0;
            String srv = "";

            String userName = "";
            String userEmail = "";
            String userPwd = "";
            String userMobile = "";
            int isCreate = 0;
            int userType = 0;
            int changePwdCount = 0;

            String authInfo = "";
            String loguploadurl = "";
            String logreporturl = "";

            String token = "";

            // Taken from the running device, not from the server reply, so it is always present.
            String deviceModel = android.os.Build.MODEL;

            // 默认参数
            int heartBeat = 6;
            int connectTimeOut = 35;

            if (jsonObj.has("userId")) {
                uid = jsonObj.getInt("userId");
            }

            if (jsonObj.has("authorCode")) {
                authCode = jsonObj.getString("authorCode");
            }

            if (jsonObj.has("authInfo")) {
                authInfo = jsonObj.getString("authInfo");
            }

            // A tcpsrv without ip or port leaves server as "" and port as 0. A tcpsrv that is not
            // an object throws and drops the whole reply.
            if (jsonObj.has("tcpsrv")) {
                tcp = jsonObj.getJSONObject("tcpsrv");
                if (tcp.has("ip"))
                    srv = tcp.getString("ip");

                if (tcp.has("port"))
                    port = tcp.getInt("port");
            }

            if (jsonObj.has("userName")) {
                userName = jsonObj.getString("userName");
            }

            if (jsonObj.has("userEmail")) {
                userEmail = jsonObj.getString("userEmail");
            }

            if (jsonObj.has("userPwd")) {
                userPwd = jsonObj.getString("userPwd");
            }

            if (jsonObj.has("mobile")) {
                userMobile = jsonObj.getString("mobile");
            }

            if (jsonObj.has("isCreate")) {
                isCreate = jsonObj.getInt("isCreate");
            }

            if (jsonObj.has("userType")) {
                userType = jsonObj.getInt("userType");
            }

            if (jsonObj.has("changePwdCount")) {
                changePwdCount = jsonObj.getInt("changePwdCount");
            }

            if (jsonObj.has("connectTimeOut")) {
                connectTimeOut = jsonObj.getInt("connectTimeOut");
            }

            if (jsonObj.has("heartBeat")) {
                heartBeat = jsonObj.getInt("heartBeat");
            }

            // loguploadurl and logreporturl are read from the nested logclient object and sent at
            // the top level of the reply.
            if (jsonObj.has("logclient")) {
                JSONObject logclientJson = jsonObj.getJSONObject("logclient");
                if (logclientJson.has("loguploadurl")) {
                    loguploadurl = logclientJson.getString("loguploadurl");
                }

                if (logclientJson.has("logreporturl")) {
                    logreporturl = logclientJson.getString("logreporturl");
                }
            }

            if (jsonObj.has("token")) {
                token = jsonObj.getString("token");
            }

            Log.d(TAG, "uid - " + uid + " and userEmail is " + userEmail
                    + " and model is " + deviceModel);

            JsonWrapper _json = new JsonWrapper();
            _json.setCmd(SDKResponseType.login_success_ret);

            _json.set("userId", uid);
            _json.set("userName", userName);
            _json.set("mobile", userMobile);
            _json.set("userEmail", userEmail);
            _json.set("userType", userType);
            _json.set("isCreate", isCreate);
            _json.set("changePwdCount", changePwdCount);
            _json.set("authorCode", authCode);
            _json.set("userPwd", userPwd);
            _json.set("deviceModel", deviceModel);

            _json.set("server", srv);
            _json.set("port", port);
            _json.set("authInfo", authInfo);

            _json.set("heartBeat", heartBeat);
            _json.set("connectTimeOut", connectTimeOut);
            _json.set("loguploadurl", loguploadurl);
            _json.set("logreporturl", logreporturl);

            _json.set("token", token);

            SDKResponseCallback.onCallJSFunction(_json.getJsonStr());

        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * resultCode is only logged. The reply carries the raw result through sendFailedInfo.
     */
    private void onLoginFailure(int resultCode, String result) {
        Log.d(TAG, "login onFailure code = " + resultCode + " and result = " + result);
        SDKResponseCallback.sendFailedInfo(result, SDKResponseType.login_failed_ret);
    }

    /**
     * Sends the SDK bind content under result without parsing it.
     */
    private void onBindSnsIdSuccess(String result) {
        Log.d(TAG, "onBindSnsIdSuccess--------------");

        JsonWrapper _json = new JsonWrapper();
        try {
            _json.setCmd(SDKResponseType.bind_sns_id_succ);
            _json.set("result", result);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        SDKResponseCallback.onCallJSFunction(_json.getJsonStr());
    }

    /**
     * Passes the raw result string under result without parsing it; bindBySnsId uses the SnsInfo
     * object that was cached separately.
     */
    private void onGetSnsInfoSuccess(String result) {
        Log.d(TAG, "onSuccess--------------");

        JsonWrapper _json = new JsonWrapper();
        try {
            _json.setCmd(SDKResponseType.get_sns_info_succ);
            _json.set("result", result);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        SDKResponseCallback.onCallJSFunction(_json.getJsonStr());
    }


    /**
     * Failure reply that carries the content under errorinfo, not through sendFailedInfo.
     */
    private void onGetGameLoginTypeFailed(String result) {
        Log.d(TAG, "onSuccess--------------");

        JsonWrapper _json = new JsonWrapper();
        try {
            _json.setCmd(SDKResponseType.get_game_login_type_failed_ret);
            _json.set("errorinfo", result);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        SDKResponseCallback.onCallJSFunction(_json.getJsonStr());
    }

    /**
     * setCmd runs before parsing, so if result, result.result or its config is missing, the reply
     * still goes out with only the success command and no config.
     */
    private void onGetGameLoginTypeSuccess(String result) {
        Log.d(TAG, "onSuccess--------------");

        JSONObject config;

        JsonWrapper _json = new JsonWrapper();
        try {
            _json.setCmd(SDKResponseType.get_game_login_type_success_ret);

            JSONObject jsonObj = new JSONObject(result);
            jsonObj = jsonObj.getJSONObject("result");
            config = jsonObj.getJSONObject("config");

            _json.set("config", config);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        SDKResponseCallback.onCallJSFunction(_json.getJsonStr());
    }

    private void onGetV6VerifyCodeFailed(String result) {
        Log.d(TAG, "onSuccess--------------");

        JsonWrapper _json = new JsonWrapper();
        try {
            _json.setCmd(SDKResponseType.V6_send_smscode_failed_ret);
            _json.set("errorinfo", result);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        SDKResponseCallback.onCallJSFunction(_json.getJsonStr());
    }

    /**
     * The success reply carries no fields; result is ignored.
     */
    private void onGetV6VerifyCodeSuccess(String result) {
        Log.d(TAG, "onSuccess--------------");

        JsonWrapper _json = new JsonWrapper();
        try {
            _json.setCmd(SDKResponseType.V6_send_smscode_success_ret);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        SDKResponseCallback.onCallJSFunction(_json.getJsonStr());
    }


    /**
     * Shared by bindMobile and upgradeAccount for code -1, with no payload.
     */
    private void onUpgradeAccountCancel() {

        JsonWrapper _json = new JsonWrapper();
        try {
            _json.setCmd(SDKResponseType.upgrade_account_cancel_ret);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SDKResponseCallback.onCallJSFunction(_json.getJsonStr());
    }

    /**
     * Shared by bindMobile and upgradeAccount. In upgradeAccount it follows openFloatCrossWnd,
     * while bindMobile sends it alone.
     */
    private void onUpgradeAccountSuccess() {
        Log.d(TAG, "onSuccess--------------");

        JsonWrapper _json = new JsonWrapper();
        try {
            _json.setCmd(SDKResponseType.upgrade_account_success_ret);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SDKResponseCallback.onCallJSFunction(_json.getJsonStr());
    }

    /**
     * Goes through sendFailedInfo, unlike the V6 and game-login failures, which put the content
     * under errorinfo.
     */
    private void onUpgradeAccountFailed(String result) {

        Log.d(TAG, "onFailure--------------");
        SDKResponseCallback.sendFailedInfo(result,
                SDKResponseType.upgrade_account_failed_ret);
    }

    /**
     * The success reply carries no fields; result is ignored.
     */
    private void onExchangeMobileSuccess(String result) {
        Log.d(TAG, "onSuccess--------------");

        JsonWrapper _json = new JsonWrapper();
        try {
            _json.setCmd(SDKResponseType.V6_exchange_mobile_success_ret);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        SDKResponseCallback.onCallJSFunction(_json.getJsonStr());
    }

    /**
     * Carries the SDK content under errorinfo, matching onGetV6VerifyCodeFailed.
     */
    private void onExchangeMobileFailed(String result) {
        Log.d(TAG, "onSuccess--------------");

        JsonWrapper _json = new JsonWrapper();
        try {
            _json.setCmd(SDKResponseType.V6_exchange_mobile_failed_ret);
            _json.set("errorinfo", result);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        SDKResponseCallback.onCallJSFunction(_json.getJsonStr());
    }

}
