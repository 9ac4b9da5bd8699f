/*
 * Reports errors with throttling. Messages starting with "SKIP " are only logged. Other errors are
 * grouped under a key built from the exception class and the first 15 characters of its message,
 * or from the message alone when no exception is given. A per-key count is kept in
 * FacettsApplication.settingsTable and the last send time in stateTable. A report goes out at most
 * once per key every four hours and carries the running count.
 */
package com.fenvetia.facetts.ui;

import android.util.Log;

import com.fenvetia.facetts.controller.callback.Callback;

final class ErrorReportCallback extends Callback {

    @Override
    public void onError(String errorMsg, Throwable error) {
        if (errorMsg != null && errorMsg.startsWith("SKIP ")) {
            Log.w("GenCallBack", "Skipping error " + errorMsg, error);
        } else {
            String hashKey = "unknown";
            try {
                try {
                    Exception e;
                    if (error != null) {
                        // Wrapping the error in a fresh Exception gives a stack trace of this
                        // reporting call, with the original error as its cause.
                        e = new Exception("to check stackTrace and see cause also below", error);
                        String errMessage = error.getMessage();
                        if (errMessage == null) {
                            errMessage = "unknown";
                        }

                        // Example: "Connection timed out after 30s" becomes "Connection time", so
                        // "java.net.SocketTimeoutException - Connection time" groups all similar
                        // failures.
                        if (errMessage.length() > 15) {
                            errMessage = errMessage.substring(0, 15);
                        }

                        hashKey = error.getClass().getName() + " - " + errMessage;
                    } else {
                        e = new Exception("to check stackTrace but no known cause");
                        hashKey = "" + errorMsg;
                    }

                    // compute hashkey first

                    throw e;
                } catch (Exception e1) {
                    Integer prev = FacettsApplication.settingsTable.get(hashKey);
                    if (prev == null) {
                        prev = 0;
                    }

                    // The count rises on every call, throttled or not, so the next report that is
                    // sent shows how many occurrences piled up.
                    prev++;

                    FacettsApplication.settingsTable.put(hashKey, prev);

                    Long mostRecentReport = FacettsApplication.stateTable.get(hashKey);

                    // 4 * 1000 * 60 * 60 = 14,400,000 ms, which is four hours. A repeat inside
                    // that window since the last report for this key is only logged.
                    if (mostRecentReport != null && (mostRecentReport + (4 * 1000 * 60 * 60)) > System.currentTimeMillis()) {
                        Log.w("GenCallBack", "Skipping error " + errorMsg, e1);
                    } else {
                        FacettsApplication.stateTable.put(hashKey, System.currentTimeMillis());
                        FacettsApplication.sendReport(e1, true, errorMsg + " (report " + prev + " occurence(s)) ", FacettsApplication.preferences);
                    }
                }
            } catch (Throwable t) {
                // reporting an error must never fail
                try {
                    Log.e("GenCallBackOnErrorError", errorMsg, t);
                } catch (Throwable ignored) {
                }
            }
        }

    }
}
