/*
 * Adds optional crash logging to the inherited handler: each call first passes tag and throwable
 * to the inherited two-argument handleException, then may forward the throwable and a non-empty
 * message to CrashlyticsHelper.
 */
package com.telritec.mobile.news.helper;

import android.text.TextUtils;

public class ExceptionHelper extends com.telritec.mobile.utils.helper.ExceptionHelper {

    public static void handleException(final String tag, final Throwable ex,
            final boolean addCrashReport) {
        // A null message makes the later TextUtils.isEmpty check skip message logging.
        handleException(tag, ex, addCrashReport, null);
    }

    public static void handleException(final String tag, final Throwable ex,
            final boolean addCrashReport, final String message) {

        // Generic method for appenders
        handleException(tag, ex);

        if (addCrashReport) {
            // Crashlytics
            CrashlyticsHelper.logException(ex);
        }

        if (!TextUtils.isEmpty(message)) {
            CrashlyticsHelper.logMessage(message);
        }
    }
}
