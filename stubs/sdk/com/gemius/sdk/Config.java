// Stand-in for the Gemius SDK (com.gemius.sdk), not the vendor's code: written from this app's
// calls (GemiusHelper, GemiusDidomiImpl) because no registry serves the SDK.
package com.gemius.sdk;

/**
 * Global settings of the Gemius SDK.
 */
public class Config {

    private static volatile String sAppName;
    private static volatile String sAppVersion;
    private static volatile boolean sLoggingEnabled;
    /**
     * Off until the app turns it on: no hit is sent while user tracking is disabled.
     */
    private static volatile boolean sUserTrackingEnabled;

    /**
     * @param appName    the application name, sent with every hit
     * @param appVersion the application version, sent with every hit
     */
    public static void setAppInfo(String appName, String appVersion) {
        sAppName = appName;
        sAppVersion = appVersion;
    }

    /**
     * @param enabled true to log every hit sent
     */
    public static void setLoggingEnabled(boolean enabled) {
        sLoggingEnabled = enabled;
    }

    /**
     * @param enabled false to stop sending hits
     */
    public static void setUserTrackingEnabled(boolean enabled) {
        sUserTrackingEnabled = enabled;
    }

    public static String getAppName() {
        return sAppName;
    }

    public static String getAppVersion() {
        return sAppVersion;
    }

    public static boolean isLoggingEnabled() {
        return sLoggingEnabled;
    }

    public static boolean isUserTrackingEnabled() {
        return sUserTrackingEnabled;
    }
}
