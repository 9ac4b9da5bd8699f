/*
 * Reports whether a challenge acknowledgement was accepted. Status OK gives an empty success; any
 * other status, an unparsable reply or a transport failure gives an error. No local data is
 * changed.
 */
package com.fenvetia.facetts.controller;

import android.util.Log;

import org.json.JSONObject;

import com.fenvetia.facetts.controller.callback.Callback;
import com.fenvetia.facetts.socket.ResponseCallback;

class SendChallengeAckCallback implements ResponseCallback {
    final FlowController owner;
    final Callback callback;

    SendChallengeAckCallback(FlowController owner, Callback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void onResponse(String response) {
        try {
            final JSONObject object = new JSONObject(response);
            if (object.getString("status").equals("OK")){
                // The reply body is discarded and onDone receives an empty string, so callers
                // learn only success or failure.
                callback.onDone("");
            } else {
                callback.onError("sendChallengeCreate status KO", null);
            }
        } catch (Throwable e) {
            Log.e(getClass().getName(), "" + e.getMessage(), e);
            callback.onError(e.getMessage(), e);
        }
    }

    @Override
    public void onFailure(String error) {
        callback.onError(error, null);
    }
}
