/*
 * Turns a server status reply into a callback outcome: an OK status gives the caller the value
 * fixed at construction, and anything else becomes an error.
 */
package com.fenvetia.facetts.controller;

import com.fenvetia.facetts.controller.callback.Callback;
import com.fenvetia.facetts.socket.ResponseCallback;

import org.json.JSONObject;

class LiveCreateStatusCallback implements ResponseCallback {

    final FlowController controller;

    final Callback callback;

    final String value;

    LiveCreateStatusCallback(FlowController controller, Callback callback, String value) {
        this.controller = controller;
        this.callback = callback;
        this.value = value;
    }

    @Override
    public void onResponse(String response) {
        try {
            JSONObject jsonResponse = new JSONObject(response);
            if (jsonResponse.getString("status").equals("OK")) {
                // The response body is not passed on; the preset value is what the caller
                // receives.
                callback.onDone(value);
            } else {
                // The message says liveCreate whichever request this reply answers.
                callback.onError("liveCreate status KO", null);
            }
        } catch (Throwable e) {
            // Invalid JSON or a missing status key lands here and is reported with the exception's
            // own message.
            callback.onError(e.getMessage(), e);
        }
    }

    @Override
    public void onFailure(String response) {
        callback.onError(response, null);
    }
}
