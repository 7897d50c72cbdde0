package com.telritec.mobile.utils.util;

import java.util.LinkedHashMap;

/**
 * Utility class for XML Android.
 */
public class AndroidXmlUtils {
    
    /**
     * Returns a map from a resource of string concatenated with a separator to be splitted
     * @param stringArrayResource the string-array resource containing string values with separator
     * @param separator the separator to split each item
     * @return the map from the string array resource
     */
    public static LinkedHashMap<String, String> getMapFromArrayResource(String[] stringArrayResource, String separator) {
        LinkedHashMap<String, String> map = new LinkedHashMap<>();

        for (String item : stringArrayResource) {
            // split takes a regex, so "|" or "." must be escaped; e.g. "fr:French" with ":" maps
            // fr to French.
            String[] entry = item.split(separator);
            // An item without the separator throws ArrayIndexOutOfBoundsException.
            map.put(entry[0], entry[1]);
        }

        return map;
    }
}
