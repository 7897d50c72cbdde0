/*
 * Static facade over the stored sign-in state: each getter and setter delegates to a matching
 * PreferencesManager accessor, so every value lives in the preferences file and survives restarts,
 * with no in-memory cache here. On top of that mapping it adds a lazily created anonymous id, bulk
 * granting or revoking of per-service access flags, wiping of the account fields, a display-name
 * fallback and a role string. Role and authentication checks combine the stored service flags with
 * the SSOFactory singleton's credential check.
 */
package com.telritec.mobile.news.manager;

import android.content.Context;
import android.text.TextUtils;

import com.telritec.mobile.news.entity.enums.SSOService;
import com.telritec.mobile.news.factory.builder.SSOFactory;
import com.telritec.mobile.utils.util.DeviceUtils;

public class CredentialsManager {

	public static String getLogin(Context context) {
		return PreferencesManager.getPrefsSSOLogin(context);
	}

	public static void setLogin(Context context, String login) {
		PreferencesManager.setPrefsSSOLogin(context, login);
	}

	public static String getPassword(Context context) {
		return PreferencesManager.getPrefsSSOPassword(context);
	}

	public static void setPassword(Context context, String password) {
		PreferencesManager.setPrefsSSOPassword(context, password);
	}

	public static String getFullName(Context context) {
		return PreferencesManager.getPrefsSSOFullName(context);
	}

	public static void setFullName(Context context, String fullName) {
		PreferencesManager.setPrefsSSOFullName(context, fullName);
	}

	public static String getAnonymousId(Context context) {
		// The id is generated and stored on the first call only; later calls return the same value
		// until resetAnonymousId replaces it. The second read sees the new id because apply
		// updates the in-memory preferences at once.
		if (PreferencesManager.getPrefsSSOAnonymousId(context) == null) {
			PreferencesManager.setPrefsSSOAnonymousId(context, DeviceUtils.generateRandomDeviceId());
		}
		return PreferencesManager.getPrefsSSOAnonymousId(context);
	}

	public static void resetAnonymousId(Context context) {
		// Unlike getAnonymousId, this overwrites any existing id unconditionally.
		PreferencesManager.setPrefsSSOAnonymousId(context, DeviceUtils.generateRandomDeviceId());
	}

	public static String getLoginId(Context context) {
		return PreferencesManager.getPrefsSSOLoginId(context);
	}

	public static void setLoginId(Context context, String loginId) {
		PreferencesManager.setPrefsSSOLoginId(context, loginId);
	}

	public static String getLoginToken(Context context) {
		return PreferencesManager.getPrefsSSOLoginToken(context);
	}

	public static void setLoginToken(Context context, String loginToken) {
		PreferencesManager.setPrefsSSOLoginToken(context, loginToken);
	}


	/* Session ID for the one-time connection to a service. */
	public static void setSessionServiceID(Context context, String id) {
		PreferencesManager.setPrefsSSOSessionServiceID(context, id);
	}

	public static String getSessionServiceID(Context context) {
		return PreferencesManager.getPrefsSSOSessionServiceID(context);
	}


	public static String getLoginTokenValidity(Context context) {
		return PreferencesManager.getPrefsSSOLoginTokenValidity(context);
	}

	public static void setLoginTokenValidity(Context context, String loginTokenValidity) {
		PreferencesManager.setPrefsSSOLoginTokenValidity(context, loginTokenValidity);
	}

	public static boolean hasAccessToService(Context context, SSOService service) {
		return PreferencesManager.getPrefsSSOHasAccessToService(context, service);
	}

	public static void setHasAccessToService(Context context, SSOService service, boolean hasAccessToService) {
		PreferencesManager.setPrefsSSOHasAccessToService(context, service, hasAccessToService);
	}

	public static void setUserType(Context context, String userType) {
		PreferencesManager.setPrefsSSOUserType(context, userType);
	}

	public static String getUserType(Context context, SSOService service, boolean useCache) {
		return PreferencesManager.getPrefsSSOUserType(context);
	}

	public static int getNumberFreemiumArticles(Context context) {
		return PreferencesManager.getPrefsSSONumberFreemiumArticles(context);
	}

	public static void setNumberFreemiumArticles(Context context, int numberFreemiumArticles) {
		PreferencesManager.setPrefsSSONumberFreemiumArticles(context, numberFreemiumArticles);
	}

	/**
	 * Clears the account fields and revokes every service flag, but leaves the anonymous id,
	 * session service id and user type as they were. Writing null removes each key, so the getters
	 * fall back to their null default afterwards.
	 */
	public static void emptyCredentials(Context context) {
		CredentialsManager.setLogin(context, null);
		CredentialsManager.setPassword(context, null);
		CredentialsManager.setFullName(context, null);
		CredentialsManager.setLoginId(context, null);
		CredentialsManager.setLoginToken(context, null);
		CredentialsManager.setLoginTokenValidity(context, null);
		CredentialsManager.setNumberFreemiumArticles(context, 0);
		CredentialsManager.denyAccessToAllServices(context);
	}

	/**
	 * Only the LIMITED flag is set; flags for the other services keep their current values.
	 */
	public static void allowAccessToLimitedServices(Context context) {
		CredentialsManager.setAccessToLimitedServices(context, true);
	}

	public static void allowAccessToAllServices(Context context) {
		CredentialsManager.setAccessToAllServices(context, true);
	}

	public static void denyAccessToAllServices(Context context) {
		CredentialsManager.setAccessToAllServices(context, false);
	}

	private static void setAccessToAllServices(Context context, boolean hasAccess) {
		// Writes one flag per SSOService constant, each through its own apply call.
		for (SSOService s : SSOService.values()) {
			CredentialsManager.setHasAccessToService(context, s, hasAccess);
		}
	}

	private static void setAccessToLimitedServices(Context context, boolean hasAccess) {
		CredentialsManager.setHasAccessToService(context, SSOService.LIMITED, hasAccess);
	}


	public static String getDisplayedUserName(Context context) {
		// TextUtils.isEmpty treats null and "" alike, so an empty stored name also falls back to
		// the login, which may itself be null.
		if (!TextUtils.isEmpty(getFullName(context))) {
			return getFullName(context);
		}
		return getLogin(context); // fall back to the login when no full name is stored
	}

	public static String getRole(Context context) {
		// Full access needs both the NEWS and REPLICA flags; holding only one drops to the
		// credential check below. Example: NEWS true, REPLICA false and valid credentials give
		// "sans_pass".
		if (CredentialsManager.hasAccessToService(context, SSOService.NEWS) && hasAccessToService(context, SSOService.REPLICA)) {
			return "abonne";
		} else if (SSOFactory.getInstance().hasValidCredentials(context)) {
			return "sans_pass";
		} else {
			return "anonyme";
		}
	}

	/**
	 * Boxed Boolean wrapper around the same SSOFactory check that getRole uses.
	 */
	public static Boolean isAuthenticated(Context context) {
		return SSOFactory.getInstance().hasValidCredentials(context);
	}
}
