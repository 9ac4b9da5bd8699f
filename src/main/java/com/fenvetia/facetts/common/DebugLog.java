/*
 * Passes a tag and message straight to Android's debug-level log.
 */
package com.fenvetia.facetts.common;

import android.util.Log;

public class DebugLog {

    public static void log(String tag, String message) {
        Log.d(tag, message);
    }
}
