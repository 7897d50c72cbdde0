package com.telritec.mobile.news.helper;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.telritec.mobile.news.app.AppConfigurator;
import com.telritec.mobile.utils.helper.AppHelper;
import com.telritec.mobile.utils.util.WebservicesUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Manage all web service request resources and user agent format.
 */
public class WebserviceHelper extends WebservicesUtils {

    private static final String TAG = "WebserviceHelper";

    /**
     * Get the download HTTP request header with the specific application's user agent.
     *
     * @param context Application context.
     * @return User agent inserted into HTTP request headers.
     */
    public static Map<String, String> getDownloadHttpRequestHeaders(final Context context) {
        // A new map on each call, so callers may add their own headers.
        final Map<String, String> requestHeaders = new HashMap<>();

        requestHeaders.put("User-Agent", formatRequestHeaderUserAgent(context));

        return requestHeaders;
    }

    /**
     * Compute application user agent.
     *
     *
     * User agent:
     * Device type; Manufacturer + model; OS; OS version (apilevel); package name; app version (versioncode)
     * Ex:
     * Smartphone;Samsung Galaxy S4;Android;4.2.2 (17);com.example.news;1.1.2 (102)
     *
     * @param context Application context.
     * @return User agent inserted into HTTP request headers.
     */
    /* package */ static String formatRequestHeaderUserAgent(final Context context) {
        final String deviceType;

        // Defaults used when the package lookup fails. That failure is sent to crash reporting
        // with a message.
        String nameVersion = "Unknown";
        int versionCode = 0;

        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionCode = info.versionCode;
            nameVersion = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            ExceptionHelper.handleException(TAG, e, true, "Can't retrieve package info");
        }

        // The first user-agent field comes from AppHelper's tablet detection.
        if (AppHelper.isTablet(context)) {
            deviceType = "Tablet";
        } else {
            deviceType = "Smartphone";
        }

        // Formats with AppConfigurator's locale rather than the device default, so the numeric
        // fields are written the same way on every device.
        return String.format(
                AppConfigurator.getLocale(),
                "%s;%s %s;%s;%s (%s);%s;%s (%d)",
                deviceType,
                Build.MANUFACTURER,
                Build.MODEL,
                "Android",
                Build.VERSION.RELEASE,
                Build.VERSION.SDK_INT,
                context.getPackageName(),
                nameVersion,
                versionCode
        );
    }
}
