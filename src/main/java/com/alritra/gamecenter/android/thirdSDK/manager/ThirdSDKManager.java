/*
 * Holds the SDK-wide context and creates the configured third SDKs once, on whichever of
 * onAttachBaseContext, onPluginCreate, init or onActCreate runs first, then forwards each hook to
 * all of them. Creation also sorts the SDKs into the push, final-exit and plugin registries.
 * Config strings come from getString, which needs a context, so every entry point sets the context
 * before createSDKs runs. Login types combine the config list, the names in LoginSDKs and
 * OWN_LOGIN_TYPES; sub types come from ExLoginSDKs.
 */
package com.alritra.gamecenter.android.thirdSDK.manager;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.alritra.gamecenter.android.thirdSDK.SDK;
import com.alritra.gamecenter.android.thirdSDK.SDKExLogin;
import com.alritra.gamecenter.android.thirdSDK.SDKFinalExit;
import com.alritra.gamecenter.android.thirdSDK.SDKPlugin;
import com.alritra.gamecenter.android.thirdSDK.SDKPush;
import com.alritra.gamesdk.login.model.data.LoginConfig;
import com.alritra.gamesdk.util.SDKLog;
import com.alritra.main.IR;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Creates the third SDKs that the config string alritra_all_sdk names (comma-separated class
 * names, simple names in this package), hands them the application and activity hooks, holds the
 * context, the config strings and the login types and labels.
 */
public class ThirdSDKManager {
	/**
	 * Prefix for config entries without a dot, so AlriTraLoginSDK loads as
	 * com.alritra.gamecenter.android.thirdSDK.AlriTraLoginSDK.
	 */
	private static final String SDK_PACKAGE = "com.alritra.gamecenter.android.thirdSDK.";
	/**
	 * Joins a login type and a sub type: type x with sub type y gives x_y.
	 */
	private static final String SPLIT = "_";
	/** The own login types saved as the last one, which LoginManager resumes from the local accounts. */
	public static final List<String> OWN_LOGIN_TYPES = Arrays.asList("tyAccount", "tyGuest", "tyOneKey", "tyId", "tyOld");
	private static ThirdSDKManager ins = null;

	/**
	 * The application until onActCreate sets the activity, then the application context again
	 * after onDestory; getString reads resources through it.
	 */
	private Context context;
	/**
	 * Null until the first createSDKs call, which fills it even when no SDK loads, so later calls
	 * never read the config again.
	 */
	private List<SDK> sdks = null;
	/**
	 * Labels put at run time; in getSDKLabel they take precedence over the _label config strings.
	 */
	private final HashMap<String, String> loginLabels = new HashMap<String, String>();

	private ThirdSDKManager() {
	}

	public static ThirdSDKManager getIns() {
		if (ins == null) {
			ins = new ThirdSDKManager();
		}
		return ins;
	}

	/**
	 * A config string: the IR field of that name, else the string resource of that name; null when
	 * neither exists or no context is set yet.
	 */
	public static String getString(String name) {
		// Static, yet it reads the singleton's context, so no config can be read before one of the
		// entry points has run.
		Context ctx = getIns().context;
		if (ctx == null || TextUtils.isEmpty(name)) {
			return null;
		}
		int id;
		try {
			// The generated IR.string field is tried first; a missing field throws, and the name
			// is then looked up among the app's string resources.
			id = IR.string.class.getField(name).getInt(null);
		} catch (Exception e) {
			id = ctx.getResources().getIdentifier(name, "string", ctx.getPackageName());
		}
		// getIdentifier gives 0 for an unknown name, which becomes null here instead of an
		// exception from getString.
		return id == 0 ? null : ctx.getResources().getString(id);
	}

	public Context getContext() {
		return context;
	}

	private List<SDK> createSDKs() {
		if (sdks == null) {
			// Assigned before anything loads, so creation runs only once even if every class
			// fails.
			sdks = new ArrayList<SDK>();
			// the push SDKs start on PUSH_START, which the SDK start publishes
			PushSDKWrapper.get().init();
			String names = getString("alritra_all_sdk");
			if (!TextUtils.isEmpty(names)) {
				// Entries are trimmed and blank ones skipped, so "A, ,B" yields A and B.
				for (String name : names.split(",")) {
					name = name.trim();
					if (name.length() == 0) {
						continue;
					}
					try {
						// A name containing a dot is used as a full class name; the class needs a
						// public no-argument constructor.
						Object sdk = Class.forName(name.contains(".") ? name : SDK_PACKAGE + name)
								.getConstructor().newInstance();
						// The cast throws for a class that is not an SDK, so such a class is
						// logged by the catch and never added.
						sdks.add((SDK) sdk);
						// The checks are independent, so one SDK can land in several registries.
						if (sdk instanceof SDKPush) {
							PushSDKs.get().regist((SDKPush) sdk);
						}
						if (sdk instanceof SDKFinalExit) {
							FinalExitSDKs.get().regist((SDKFinalExit) sdk);
						}
						if (sdk instanceof SDKPlugin) {
							PluginSDKs.get().regist((SDKPlugin) sdk);
						}
					} catch (Throwable e) {
						SDKLog.e("third sdk [" + name + "] not created", e);
					}
				}
			}
		}
		return sdks;
	}

	/** An SDK that fails here is logged and left out of the start; the others go on. */
	public void onAttachBaseContext(Context base, Application application) {
		// Set before creation, because createSDKs reads the config through this context.
		context = application;
		for (SDK sdk : createSDKs()) {
			try {
				sdk.onAttachBaseContext(base, application);
			} catch (RuntimeException e) {
				SDKLog.e("third sdk " + sdk.getClass().getSimpleName() + " attach failed", e);
			}
		}
	}

	/** Plugin hosts start here instead of attachBaseContext; true when a plugin SDK is there. */
	public boolean onPluginCreate(Application application) {
		// A context set earlier, whether application or activity, is kept; the application only
		// fills an empty context.
		if (context == null) {
			context = application;
		}
		createSDKs();
		// getAll returns null for an empty registry, so this is true once any created SDK
		// implements SDKPlugin.
		return PluginSDKs.get().getAll() != null;
	}

	public void init(Application application) {
		if (context == null) {
			context = application;
		}
		// Unlike onAttachBaseContext, an exception from one SDK's onApplicationCreate stops the
		// loop and reaches the caller.
		for (SDK sdk : createSDKs()) {
			sdk.onApplicationCreate(application);
		}
	}

	public void onActCreate(Activity activity) {
		// Replaces any context with the activity, so getString and getContext use it until
		// onDestory.
		context = activity;
		for (SDK sdk : createSDKs()) {
			sdk.onActivityCreate(activity);
		}
	}

	public void onConfigurationChanged(Configuration newConfig) {
		// Only forwards after creation has happened; this method never creates SDKs itself.
		if (sdks != null) {
			for (SDK sdk : sdks) {
				sdk.onConfigurationChanged(newConfig);
			}
		}
	}

	/** The activity is gone: the context falls back to the application. */
	public void onDestory() {
		// Only an activity context is swapped, so an application context set earlier stays as it
		// is.
		if (context instanceof Activity) {
			context = context.getApplicationContext();
		}
	}

	public void putLoginLabel(String name, String label) {
		loginLabels.put(name, label);
	}

	/** The label put for the login type, else the config string "<type>_label". */
	public String getSDKLabel(String name) {
		String label = loginLabels.get(name);
		// An empty label counts as missing: tyGuest with no put label reads the config string
		// tyGuest_label.
		return TextUtils.isEmpty(label) && name != null ? getString(name + "_label") : label;
	}

	/** The login types of the config (alritra_login_sdk), in config order. */
	public List<String> getSdkNames() {
		// A fresh list on each call, so getAllLoginTypes can append to it.
		List<String> names = new ArrayList<String>();
		String config = getString("alritra_login_sdk");
		if (!TextUtils.isEmpty(config)) {
			for (String name : config.split(",")) {
				if (name.trim().length() > 0) {
					names.add(name.trim());
				}
			}
		}
		return names;
	}

	/** The config's login types, then the names the login SDKs registered. */
	public List<String> getAllLoginTypes() {
		List<String> types = getSdkNames();
		// Config order comes first, then the registered names without duplicates: config "a,b"
		// plus registered tyGuest and a gives a, b, tyGuest.
		for (String name : LoginSDKs.get().getNames()) {
			if (!types.contains(name)) {
				types.add(name);
			}
		}
		return types;
	}

	public boolean validateLoginType(String type) {
		// Own types pass even when neither the config nor LoginSDKs lists them.
		return !TextUtils.isEmpty(type) && (getAllLoginTypes().contains(type) || OWN_LOGIN_TYPES.contains(type));
	}

	public boolean validateSdkName(String name) {
		return validateLoginType(name);
	}

	public boolean exLoginTypeSupported(String name) {
		// True only for a name registered exactly as given in ExLoginSDKs.
		return ExLoginSDKs.get().getSDK(name) != null;
	}

	public ArrayList<LoginConfig.SdkInfo> getSubLoginTypes(String name) {
		SDKExLogin sdk = ExLoginSDKs.get().getSDK(name);
		// Never null: a missing SDK or a null list gives a new empty list; otherwise the list from
		// getExLoginType is handed on as it is.
		ArrayList<LoginConfig.SdkInfo> list = sdk == null ? null : sdk.getExLoginType();
		return list == null ? new ArrayList<LoginConfig.SdkInfo>() : list;
	}

	public boolean validateSubLoginType(String name, String subType) {
		for (LoginConfig.SdkInfo info : getSubLoginTypes(name)) {
			// A sub type matches when an entry's name is the type, an underscore and the sub type;
			// type x with sub y matches x_y, and an unknown type gives false.
			if ((name + SPLIT + subType).equals(info.name)) {
				return true;
			}
		}
		return false;
	}
}
