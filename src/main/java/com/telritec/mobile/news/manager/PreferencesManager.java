/*
 * Reads and writes the app's persisted settings in two private SharedPreferences files: one for
 * startup settings, where this class keeps the typography size, and one for the sign-in values and
 * per-service access flags. Every accessor opens its file by name, then either reads with a fixed
 * fallback (null, 0, false or the font fragment's default size) or writes one value with apply.
 * The sign-in accessors are package-private and are reached here through CredentialsManager; only
 * the typography pair of methods is public.
 */
package com.telritec.mobile.news.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.telritec.mobile.news.entity.enums.SSOService;
import com.telritec.mobile.news.fragment.SettingsFontFragment;

public class PreferencesManager {
	private final static String TAG = "PreferencesManager";

	// ----------------------------------------------------------------
	// Files names
	// ----------------------------------------------------------------

	private static final String PREFS__STARTUP = "prefs_startup";
	/**
	 * Shared by all sign-in keys and the service flags; the typography size lives in the other
	 * file, so wiping sign-in values leaves it alone.
	 */
	private static final String PREFS__SSO = "prefs_sso";


	// ----------------------------------------------------------------
	// Keys names
	// ----------------------------------------------------------------

	// The user login
	private static final String PREF_KEY__SSO__LOGIN = "prefs_sso_login";
	// The user password
	private static final String PREF_KEY__SSO__PASSWORD = "prefs_sso_password";
	// The user displayed fullName
	private static final String PREF_KEY__SSO__FULL_NAME = "prefs_sso_fullName";
	// The anonymous user id
	private static final String PREF_KEY__SSO__DEVICE_ID = "prefs_sso_deviceId";
	// The user loginId
	private static final String PREF_KEY__SSO__LOGIN_ID = "prefs_sso_loginId";
	// The user loginToken
	private static final String PREF_KEY__SSO__LOGIN_TOKEN = "prefs_sso_loginToken";
	// SessionServiceID for the one-time connection to a service 
	private static final String PREF_KEY__SSO_SERVICE_SESSION_ID = "prefs_sso_sessionServiceID";
	// The user loginTokenValidity
	private static final String PREF_KEY__SSO__LOGIN_TOKEN_VALIDITY = "prefs_sso_loginTokenValidity";
	// The user type
	private static final String PREF_KEY__SSO__USER_TYPE = "prefs_sso_userType";
	// The number of freemium articles
	private static final String PREF_KEY__SSO__NUMBER_FREEMIUM_ARTICLES = "prefs_sso_numberFreemiumArticles";


	// User typography size
	private static final String PREF_KEY__USER__TYPOGRAPHY_SIZE = "prefs_user_typoSize";


	// ----------------------------------------------------------------
	// Generic preferences methods
	// ----------------------------------------------------------------

	private static SharedPreferences getPrefs(Context context, String fileName) {
		// MODE_PRIVATE keeps the file to this app; Android caches the instance per file name
		// within the process, so calling this on every access does not reread the file each time.
		return context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
	}

	// ----------------------------------------------------------------
	// Accessors
	// ----------------------------------------------------------------

	static String getPrefsSSOLogin(Context context) {
		// Returns null when the key is absent, including after it was written with null.
		return getPrefs(context, PREFS__SSO).getString(PREF_KEY__SSO__LOGIN, null);
	}

	static void setPrefsSSOLogin(Context context, String login) {
		// apply updates the in-memory copy at once and writes to disk in the background; writing a
		// null login removes the key.
		getPrefs(context, PREFS__SSO).edit().putString(PREF_KEY__SSO__LOGIN, login).apply();
	}

	static String getPrefsSSOPassword(Context context) {
		return getPrefs(context, PREFS__SSO).getString(PREF_KEY__SSO__PASSWORD, null);
	}

	static void setPrefsSSOPassword(Context context, String password) {
		getPrefs(context, PREFS__SSO).edit().putString(PREF_KEY__SSO__PASSWORD, password).apply();
	}

	static String getPrefsSSOFullName(Context context) {
		return getPrefs(context, PREFS__SSO).getString(PREF_KEY__SSO__FULL_NAME, null);
	}

	static void setPrefsSSOFullName(Context context, String fullName) {
		getPrefs(context, PREFS__SSO).edit().putString(PREF_KEY__SSO__FULL_NAME, fullName).apply();
	}

	static String getPrefsSSOAnonymousId(Context context) {
		// Stays null until CredentialsManager.getAnonymousId first stores a value.
		return getPrefs(context, PREFS__SSO).getString(PREF_KEY__SSO__DEVICE_ID, null);
	}

	static void setPrefsSSOAnonymousId(Context context, String anonymousId) {
		getPrefs(context, PREFS__SSO).edit().putString(PREF_KEY__SSO__DEVICE_ID, anonymousId).apply();
	}

	static String getPrefsSSOLoginId(Context context) {
		return getPrefs(context, PREFS__SSO).getString(PREF_KEY__SSO__LOGIN_ID, null);
	}

	static void setPrefsSSOLoginId(Context context, String loginId) {
		getPrefs(context, PREFS__SSO).edit().putString(PREF_KEY__SSO__LOGIN_ID, loginId).apply();
	}

	static String getPrefsSSOLoginToken(Context context) {
		return getPrefs(context, PREFS__SSO).getString(PREF_KEY__SSO__LOGIN_TOKEN, null);
	}

	static void setPrefsSSOLoginToken(Context context, String loginToken) {
		getPrefs(context, PREFS__SSO).edit().putString(PREF_KEY__SSO__LOGIN_TOKEN, loginToken).apply();
	}

	static void setPrefsSSOSessionServiceID(Context context, String sessionServiceId) {
		getPrefs(context, PREFS__SSO).edit().putString(PREF_KEY__SSO_SERVICE_SESSION_ID, sessionServiceId).apply();
	}

	static String getPrefsSSOSessionServiceID(Context context) {
		// Stays null until an id is stored; emptyCredentials does not clear it.
		return getPrefs(context, PREFS__SSO).getString(PREF_KEY__SSO_SERVICE_SESSION_ID, null);
	}

	static String getPrefsSSOLoginTokenValidity(Context context) {
		return getPrefs(context, PREFS__SSO).getString(PREF_KEY__SSO__LOGIN_TOKEN_VALIDITY, null);
	}

	static void setPrefsSSOLoginTokenValidity(Context context, String loginTokenValidity) {
		getPrefs(context, PREFS__SSO).edit().putString(PREF_KEY__SSO__LOGIN_TOKEN_VALIDITY, loginTokenValidity).apply();
	}

	static int getPrefsSSONumberFreemiumArticles(Context context) {
		// Defaults to 0 when never set, the same value emptyCredentials writes.
		return getPrefs(context, PREFS__SSO).getInt(PREF_KEY__SSO__NUMBER_FREEMIUM_ARTICLES, 0);
	}

	static void setPrefsSSONumberFreemiumArticles(Context context, int i) {
		// Stored as an int exactly as given, negatives included.
		getPrefs(context, PREFS__SSO).edit().putInt(PREF_KEY__SSO__NUMBER_FREEMIUM_ARTICLES, i).apply();
	}

	static boolean getPrefsSSOHasAccessToService(Context context, SSOService service) {
		// The enum constant's name is the key, in the same file as the other sign-in keys, so
		// renaming a constant orphans its stored flag, which then reads false.
		return getPrefs(context, PREFS__SSO).getBoolean(service.name(), false);
	}

	static void setPrefsSSOHasAccessToService(Context context, SSOService service, boolean b) {
		getPrefs(context, PREFS__SSO).edit().putBoolean(service.name(), b).apply();
	}

	static void setPrefsSSOUserType(Context context, String userType) {
		getPrefs(context, PREFS__SSO).edit().putString(PREF_KEY__SSO__USER_TYPE, userType).apply();
	}

	static String getPrefsSSOUserType(Context context) {
		// Stays null until a user type is stored; emptyCredentials does not clear it.
		return getPrefs(context, PREFS__SSO).getString(PREF_KEY__SSO__USER_TYPE, null);
	}


	public static int getPrefUserTypographySize(Context context) {
		// Read from the startup file; falls back to SettingsFontFragment.FONT_DEFAULT_SIZE when no
		// size has been saved.
		return getPrefs(context, PREFS__STARTUP).getInt(PREF_KEY__USER__TYPOGRAPHY_SIZE, SettingsFontFragment.FONT_DEFAULT_SIZE);
	}

	public static void setPrefUserTypographySize(Context context, int size) {
		getPrefs(context, PREFS__STARTUP).edit().putInt(PREF_KEY__USER__TYPOGRAPHY_SIZE, size).apply();
	}

}
