/*
 * Holds integer resource IDs grouped by resource type in nested classes, which code such as
 * GameActivity uses for its splash image and crop messages. These are fixed constants, so they
 * must match the packaged resources for each lookup to find the intended entry.
 */
package com.alritra.main;

public final class IR {
	/**
	 * attr, style and anim define no IDs, so no code can name an entry in them.
	 */
	public static final class attr {
	}
	public static final class drawable {
		public static final int icon=0x7f020001;
		/**
		 * GameActivity sets this drawable as the splash image in onCreate.
		 */
		public static final int splash_alritra=0x7f020047;
	}
	public static final class string {
		public static final int app_name=0x7f050000;
		public static final int alert_title=0x7f050001;
		public static final int alert_button=0x7f050002;
		/**
		 * GameActivity shows these two as toasts: cut_image_cancel when a crop returns with no
		 * intent, and cut_image_error when the returned bitmap is missing.
		 */
		public static final int cut_image_cancel=0x7f050003;
		public static final int cut_image_error=0x7f050004;
		/**
		 * These fields are only IDs; the strings they refer to live in the packaged resources.
		 */
		public static final int AF_DEV_KEY=0x7f050005;
		public static final int WXAPPID=0x7f050006;
		public static final int ms_mode_offline=0x7f050007;
		public static final int alritra_hide_logou=0x7f050008;
		public static final int version=0x7f050009;
		public static final int uninstall_url=0x7f05000a;
		public static final int ty_server_url=0x7f05000b;
		public static final int forceExit=0x7f05000c;
		public static final int hideLocalAccount=0x7f05000d;
		/**
		 * Lookups go by field name, so listing order has no effect. Here and at alritra_build_number
		 * the fields are out of numeric order.
		 */
		public static final int alritra_all_sdk=0x7f05000f;
		public static final int alritra_third_exit=0x7f05000e;
		public static final int alritra_login_sdk=0x7f050010;
		public static final int alritra_thirdLogin=0x7f050011;
		public static final int alritra_pay_sdk=0x7f050012;
		public static final int alritra_product=0x7f050013;
		public static final int alritra_main_channel=0x7f050014;
		public static final int alritra_sub_channel=0x7f050015;
		public static final int alritra_build_number=0x7f050017;
		public static final int alritra_version_number=0x7f050016;
		public static final int alritra_appId=0x7f050018;
		public static final int alritra_appKey=0x7f050019;
		public static final int alritra_clientId=0x7f05001a;
		public static final int alritra_packageName=0x7f05001b;
		public static final int alritra_gameName=0x7f05001c;
		public static final int alritra_subGameName=0x7f05001d;
		public static final int alritra_channelName=0x7f05001e;
		public static final int alritra_versionName=0x7f05001f;
		public static final int single_login=0x7f050020;
		public static final int protocol_url=0x7f050021;
		public static final int alritra_third_properties=0x7f050022;
		public static final int alritra_pay_properties=0x7f050023;
		public static final int third_with_single=0x7f050024;
		public static final int alritra_login_tips=0x7f050025;
		public static final int alritra_passwd_login=0x7f050026;
		public static final int screen_orientation=0x7f050027;
		public static final int alritra_cloudId=0x7f050028;
		public static final int alritra_gameId=0x7f050029;
		public static final int alritra_login_lotteries=0x7f05002a;
		public static final int create_user=0x7f05002b;
	}
	public static final class style{
	}
	public static final class anim{}
}
