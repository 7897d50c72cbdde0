/*
 * Static helpers over Android SharedPreferences files opened in private mode and addressed by file
 * name and key, plus one public pair that stores and reads a String per server path in the volley
 * file. Accessors that take pContextCaching keep the SharedPreferences object in a static map by
 * file name when it is true; otherwise they fetch it from the context on each call. Writes use
 * apply, so they return before reaching disk. Typed getters return the stored value or the
 * default, which is false, 0, 0L, 0.0f or null when omitted.
 */
package com.telritec.mobile.utils.manager;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

public class PreferencesManager {

    private static final String PREFERENCES__VOLLEY                    = "prefs_volley";

    /**
     * Used only on the pContextCaching path and never evicted, so the first context used for a
     * name supplies the object that is kept.
     */
    private static final Map<String, SharedPreferences> sPreferences = new HashMap<>();

    /**
     * The short overloads always bypass the static cache.
     */
    private static SharedPreferences getPreferences(Context pContext, final String pPrefsName) {
        return getPreferences(pContext, pPrefsName, false);
    }

    private static SharedPreferences getPreferences(Context pContext, String pPrefsName, boolean pContextCaching) {
        if (pContextCaching) {
            // Filled once per name; later calls with any other context get the stored instance.
            if (!sPreferences.containsKey(pPrefsName)) {
                sPreferences.put(pPrefsName, pContext.getSharedPreferences(pPrefsName, Context.MODE_PRIVATE));
            }
            return sPreferences.get(pPrefsName);
        } else {
            return pContext.getSharedPreferences(pPrefsName, Context.MODE_PRIVATE);
        }
    }

    /**
     * Removes every key in the named file.
     */
    protected static void clear(Context pContext, String pPrefsName) {
        getPreferences(pContext, pPrefsName).edit().clear().apply();
    }

    protected static boolean contains(Context pContext, String pPrefsName, String pKey) {
        return getPreferences(pContext, pPrefsName).contains(pKey);
    }

    protected static void putValue(Context pContext, String pPrefsName, final String pKey, final Object pValue) {
        putValue(pContext, pPrefsName, pKey, false, pValue);
    }

    /**
     * Picks the editor method from the value's runtime type, and null goes through putString.
     * Other types, for example a Double or a Short, match no branch and nothing is written.
     */
    protected static void putValue(Context pContext, String pPrefsName, final String pKey, final boolean pContextCaching, final Object pValue) {
        if (pValue == null) {
            getPreferences(pContext, pPrefsName, pContextCaching).edit().putString(pKey, null).apply();
        } else if (pValue instanceof Boolean) {
            getPreferences(pContext, pPrefsName, pContextCaching).edit().putBoolean(pKey, (Boolean) pValue).apply();
        } else if (pValue instanceof Integer) {
            getPreferences(pContext, pPrefsName, pContextCaching).edit().putInt(pKey, (Integer) pValue).apply();
        } else if (pValue instanceof Long) {
            getPreferences(pContext, pPrefsName, pContextCaching).edit().putLong(pKey, (Long) pValue).apply();
        } else if (pValue instanceof Float) {
            getPreferences(pContext, pPrefsName, pContextCaching).edit().putFloat(pKey, (Float) pValue).apply();
        } else if (pValue instanceof String) {
            getPreferences(pContext, pPrefsName, pContextCaching).edit().putString(pKey, (String) pValue).apply();
        }
    }

    protected static void remove(Context pContext, String pPrefsName, final String pKey) {
        getPreferences(pContext, pPrefsName).edit().remove(pKey).apply();
    }

    protected static Map<String, ?> getAll(Context pContext, String pPrefsName) {
        return getPreferences(pContext, pPrefsName).getAll();
    }

    protected static Boolean getBoolean(Context pContext, String pPrefsName, final String pKey) {
        return getBoolean(pContext, pPrefsName, pKey, false, false);
    }

    protected static Boolean getBoolean(Context pContext, String pPrefsName, final String pKey, boolean pDefaultValue) {
        return getBoolean(pContext, pPrefsName, pKey, false, pDefaultValue);
    }

    /**
     * The primitive result is boxed to Boolean for the return.
     */
    protected static Boolean getBoolean(Context pContext, String pPrefsName, final String pKey, boolean pContextCaching, final boolean pDefaultValue) {
        return getPreferences(pContext, pPrefsName, pContextCaching).getBoolean(pKey, pDefaultValue);
    }

    protected static int getInt(Context pContext, String pPrefsName, final String pKey) {
        return getInt(pContext, pPrefsName, pKey, false, 0);
    }

    protected static int getInt(Context pContext, String pPrefsName, final String pKey, final int pDefaultValue) {
        return getInt(pContext, pPrefsName, pKey, false, pDefaultValue);
    }

    /**
     * Reading a key stored under another type, for example getInt on a String value, throws
     * ClassCastException from SharedPreferences.
     */
    protected static int getInt(Context pContext, String pPrefsName, final String pKey, final boolean pContextCaching, final int pDefaultValue) {
        return getPreferences(pContext, pPrefsName, pContextCaching).getInt(pKey, pDefaultValue);
    }

    protected static long getLong(Context pContext, String pPrefsName, final String pKey) {
        return getLong(pContext, pPrefsName, pKey, false, 0L);
    }

    protected static long getLong(Context pContext, String pPrefsName, final String pKey, final long pDefaultValue) {
        return getLong(pContext, pPrefsName, pKey, false, pDefaultValue);
    }

    protected static long getLong(Context pContext, String pPrefsName, final String pKey, final boolean pContextCaching, final long pDefaultValue) {
        return getPreferences(pContext, pPrefsName, pContextCaching).getLong(pKey, pDefaultValue);
    }

    protected static float getFloat(Context pContext, String pPrefsName, final String pKey) {
        return getFloat(pContext, pPrefsName, pKey, false, 0.0f);
    }

    /**
     * The int default is widened to float, so 5 becomes 5.0f.
     */
    protected static float getFloat(Context pContext, String pPrefsName, final String pKey, final int pDefaultValue) {
        return getFloat(pContext, pPrefsName, pKey, false, pDefaultValue);
    }

    protected static float getFloat(Context pContext, String pPrefsName, final String pKey, final boolean pContextCaching, final float pDefaultValue) {
        return getPreferences(pContext, pPrefsName, pContextCaching).getFloat(pKey, pDefaultValue);
    }

    protected static String getString(Context pContext, String pPrefsName, final String pKey) {
        return getString(pContext, pPrefsName, pKey, false, null);
    }

    protected static String getString(Context pContext, String pPrefsName, final String pKey, final String pDefaultValue) {
        return getString(pContext, pPrefsName, pKey, false, pDefaultValue);
    }

    protected static String getString(Context pContext, String pPrefsName, final String pKey, final boolean pContextCaching, final String pDefaultValue) {
        return getPreferences(pContext, pPrefsName, pContextCaching).getString(pKey, pDefaultValue);
    }

    /**
     * Keyed by the server path; returns null when nothing has been stored for that path.
     */
    public static String getPrefVolleyContent(Context pContext,String pServerPath) {
        return getString(pContext, PREFERENCES__VOLLEY, pServerPath);
    }

    /**
     * Overwrites any earlier content for the same path, and a null pContent takes the null branch
     * of putValue.
     */
    public static void setPrefVolleyContent(Context pContext,final String pServerPath, final String pContent) {
        putValue(pContext, PREFERENCES__VOLLEY, pServerPath, pContent);
    }

}
