/*
 * Reports the outcome of a login request to the caller and logs every failure path before
 * forwarding it. Success carries a null result, so onDone delivers no data.
 */
package com.fenvetia.facetts.controller;

import android.util.Log;

import com.fenvetia.facetts.controller.callback.Callback;
import com.fenvetia.facetts.socket.ResponseCallback;

import org.json.JSONObject;

class LoginCallback implements ResponseCallback {

    final FlowController controller;

    final Callback callback;

    LoginCallback(FlowController controller, Callback callback) {
        this.controller = controller;
        this.callback = callback;
    }

    @Override
    public void onResponse(String response) {
        try {
            JSONObject jsonResponse = new JSONObject(response);
            if (jsonResponse.getString("status").equals("OK")) {
                callback.onDone(null);
            } else {
                Log.e(getClass().getName(), "login STATUS KO");
                // A KO status is both logged and forwarded with a fixed message.
                callback.onError("login STATUS KO", null);
            }
        } catch (Throwable e) {
            // The log gets the message as text, showing null if there is none. The callback still
            // gets the raw message, which may be null.
            Log.e(getClass().getName(), "" + e.getMessage(), e);
            callback.onError(e.getMessage(), e);
        }
    }

    @Override
    public void onFailure(String response) {
        // The transport failure text is logged and then forwarded unchanged.
        Log.e(getClass().getName(), "" + response);
        callback.onError(response, null);
    }
}
