/*
 * Debug-logs a message under a fixed tag; null is logged as the text "null".
 */
package com.telritec.mobile.utils.helper;

import android.util.Log;

public class L {

    public static void log(String message) {
        Log.d("telritec", ""+message);
    }
}
