/*
 * Logs a throwable at error level under the caller's tag, adds a second line when an extra message
 * is given, then prints the stack trace; a null throwable logs nothing.
 */
package com.telritec.mobile.utils.helper;

import android.text.TextUtils;
import android.util.Log;

public class ExceptionHelper {

    public static void handleException(final String TAG, final Throwable e) {
        handleException(TAG, e, null);
    }

    public static void handleException(final String TAG, final Throwable throwable, final String message) {
        if (throwable != null) {
            // A null or empty throwable message logs as "Exception: " with nothing after it.
            Log.e(TAG, String.format("Exception: %s", !TextUtils.isEmpty(throwable.getMessage()) ? throwable.getMessage() : ""), throwable);
            if (!TextUtils.isEmpty(message)) {
                Log.e(TAG, String.format("Additional information: %s", message));
            }
            throwable.printStackTrace();
        }
    }
}
