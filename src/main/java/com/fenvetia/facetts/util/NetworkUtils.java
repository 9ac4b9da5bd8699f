/*
 * Tests whether a JSON array of strings holds a given value; hasNetwork runs the same test as
 * contains.
 */
package com.fenvetia.facetts.util;

import org.json.JSONArray;

public class NetworkUtils {

    public static boolean contains(JSONArray values, String value) {
        if (values == null || value == null) {
            return false;
        }
        for (int i = 0; i < values.length(); i++) {
            // optString compares each entry by its text form, so a number 5 in the array matches
            // "5".
            if (value.equals(values.optString(i))) {
                return true;
            }
        }
        return false;
    }

    public static boolean hasNetwork(JSONArray npids, String npid) {
        return contains(npids, npid);
    }
}
