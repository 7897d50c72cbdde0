package com.telritec.mobile.utils.helper;

import android.text.TextUtils;
import android.widget.EditText;

/**
 * Helper class that handle form validation.
 */

public class FormHelper {

    /**
     * Return true if the entry is confirmed
     */
    public static boolean validateFieldConfirmation(final EditText editText1, final EditText editText2) {
        // The comparison is exact and case-sensitive, so two empty fields count as confirmed.
        final String value1 = editText1.getText().toString();
        final String value2 = editText2.getText().toString();
        return value1.equals(value2);
    }

    /**
     * Return true if the string is valid
     */
    public static boolean validateString(final String s) {
        // Accepts 2 to 100 characters inclusive; null and empty fail.
        return !TextUtils.isEmpty(s) && s.length() >= 2 && s.length() <= 100;
    }

    public static boolean validateString(final String s, final int length) {
        // The lower bound is length and the cap stays 100, so a length above 100 rejects every
        // string.
        return !TextUtils.isEmpty(s) && s.length() >= length && s.length() <= 100;
    }
}
