package com.telritec.mobile.utils.util;

import android.text.TextUtils;

/**
 * String helpers.
 */
public class StringUtils {

    /**
     * @param value    The string to test
     * @param prefixes The prefixes to look for; null or empty entries are skipped
     * @return True if value starts with one of the prefixes. False otherwise, or if value or
     * prefixes is null
     */
    public static boolean startFromArrayList(String value, String[] prefixes) {
        if (value == null || prefixes == null) {
            return false;
        }
        for (String prefix : prefixes) {
            if (!TextUtils.isEmpty(prefix) && value.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    /**
     * @param value The string to test
     * @param parts The substrings to look for; null or empty entries are skipped
     * @return True if value contains one of the substrings. False otherwise, or if value or parts
     * is null
     */
    public static boolean containsFromArrayList(String value, String[] parts) {
        if (value == null || parts == null) {
            return false;
        }
        for (String part : parts) {
            if (!TextUtils.isEmpty(part) && value.contains(part)) {
                return true;
            }
        }
        return false;
    }
}
