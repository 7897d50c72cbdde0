package com.telritec.mobile.utils.util;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON helpers for code that does not extend AbstractJsonParser.
 */
public class JsonUtils {

    /**
     * Tests if the String of a JSON member is present. Same rule as AbstractJsonParser.hasValidString.
     *
     * @param jso  The JSON to test
     * @param name The name of the member to test
     * @return True if the member is present, not JSON null and not empty. False otherwise
     */
    public static boolean hasValidString(JSONObject jso, String name) {
        try {
            // getString coerces numbers and booleans to text, so they count as valid strings.
            return jso.has(name) && !jso.isNull(name) && !TextUtils.isEmpty(jso.getString(name));
        } catch (JSONException e) {
            return false;
        }
    }
}
