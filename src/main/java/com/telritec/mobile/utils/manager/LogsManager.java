/*
 * Gates debug logging by category: log writes the message with Log.d only when that category's
 * flag is set. All six flags are compile-time false constants, so every call shown writes nothing,
 * and enabling a category means changing its constant.
 */
package com.telritec.mobile.utils.manager;

import android.util.Log;

public class LogsManager {

    private static final String TAG = LogsManager.class.getSimpleName();

    public enum LogType {
        ADVERTISING,
        ARTICLES_MANAGER,
        GEMIUS,
        HTTP_REQUEST,
        IN_APP_PURCHASE,
        WALLY_TAGS
    }

    private static final boolean LOGS__ADVERTISING__ENABLED = false;
    private static final boolean LOGS__ARTICLES_MANAGER__ENABLED = false;
    /**
     * These two flags are public, unlike the others, so code outside this class can read them.
     */
    public static final boolean LOGS__GEMIUS__ENABLED = false;
    public static final boolean LOGS__HTTP_REQUEST__ENABLED = false;
    private static final boolean LOGS__IN_APP_PURCHASE__ENABLED = false;
    private static final boolean LOGS__WALLY_TAGS__ENABLED = false;

    public static void log(LogType pLogType, String pMessage) {
        // Switching on an enum throws NullPointerException when pLogType is null.
        switch (pLogType) {
            case ADVERTISING:
                if (LOGS__ADVERTISING__ENABLED) {
                    // The tag is the enum constant's name, for example "HTTP_REQUEST".
                    Log.d(pLogType.name(), pMessage);
                }
                break;
            case ARTICLES_MANAGER:
                if (LOGS__ARTICLES_MANAGER__ENABLED) {
                    Log.d(pLogType.name(), pMessage);
                }
                break;
            case GEMIUS:
                if (LOGS__GEMIUS__ENABLED) {
                    Log.d(pLogType.name(), pMessage);
                }
                break;
            case HTTP_REQUEST:
                if (LOGS__HTTP_REQUEST__ENABLED) {
                    Log.d(pLogType.name(), pMessage);
                }
                break;
            case IN_APP_PURCHASE:
                if (LOGS__IN_APP_PURCHASE__ENABLED) {
                    Log.d(pLogType.name(), pMessage);
                }
                break;
            case WALLY_TAGS:
                if (LOGS__WALLY_TAGS__ENABLED) {
                    Log.d(pLogType.name(), pMessage);
                }
                break;
        }
    }

}
