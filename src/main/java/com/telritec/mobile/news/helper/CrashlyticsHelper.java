package com.telritec.mobile.news.helper;

import android.content.Context;

/**
 * Static entry points taking a message, a throwable or a context; every body is empty, so calls
 * return without effect.
 */
public class CrashlyticsHelper {

    public static void logMessage(final String message) {
    }

    public static void logException(final Throwable throwable) {
    }

    public static void updateUserInformation(final Context context) {
    }
}
