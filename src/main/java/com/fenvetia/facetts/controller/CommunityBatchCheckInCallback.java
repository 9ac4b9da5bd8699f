/*
 * Handles the server reply to a community batch check-in by only logging the outcome. It holds no
 * caller callback, so nothing is told of success or failure.
 */
package com.fenvetia.facetts.controller;

import android.util.Log;

import com.fenvetia.facetts.socket.ResponseCallback;

import org.json.JSONObject;

class CommunityBatchCheckInCallback implements ResponseCallback {

    final FlowController controller;

    CommunityBatchCheckInCallback(FlowController controller) {
        this.controller = controller;
    }

    @Override
    public void onResponse(String response) {
        try {
            JSONObject jsonResponse = new JSONObject(response);
            // A reply that isn't valid JSON, or that has no status key, throws and lands in the
            // catch below rather than in the KO branch.
            if (jsonResponse.getString("status").equals("OK")) {
                Log.i(getClass().getName(), "communityBatchCheckIn OK");
            } else {
                Log.e(getClass().getName(), "communityBatchCheckIn STATUS KO");
            }
        } catch (Throwable e) {
            // Concatenating with an empty string turns a null exception message into the text
            // null, so the log call always gets a string.
            Log.e(getClass().getName(), "" + e.getMessage(), e);
        }
    }

    @Override
    public void onFailure(String response) {
        Log.e(getClass().getName(), "" + response);
    }
}
