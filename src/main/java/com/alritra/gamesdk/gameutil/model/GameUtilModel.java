/*
 * Request payloads passed from the GameUtil calls to GameUtilManager, each bundling its inputs
 * with the callback that answers it.
 */
package com.alritra.gamesdk.gameutil.model;

import android.os.Bundle;

import com.alritra.gamesdk.api.SDKCallBack;

/**
 * The events the GameUtil calls publish for GameUtilManager to send.
 */
public class GameUtilModel {

    /** A profile to set (topic NET_SET_USERINFO). */
    public static class USERINFO {
        public String platform;
        public String name;
        public String trueName;
        public String address;
        public String idcardno;
        public String phoneNumber;
        public String sex;
        public String headurl;
        public String openId;
        /**
         * Same callback type as PIC and SERVICE, so one handler shape answers profile, avatar and
         * service requests.
         */
        public SDKCallBack.UserInfo callback;
    }

    /** An avatar to upload: a local file or a preset's URL. */
    public static class PIC {
        public String headURL;
        public String headPath;
        public SDKCallBack.UserInfo uploadCallBack;
    }

    /** The customer service page to show (topic VIEW_SHOW_SERVICE). */
    public static class SERVICE {
        public String url;
        public SDKCallBack.UserInfo callback;
    }

    /** A plain request (topic NET_SEND_PARAM); GET when no method is given. */
    public static class NETWORK {
        public Bundle sendParams;
        public String url;
        public String httpMethod;
        public boolean isEncrty;
        /**
         * NETWORK answers through a Login callback, unlike the other three, which use UserInfo.
         */
        public SDKCallBack.Login callback;
    }
}
