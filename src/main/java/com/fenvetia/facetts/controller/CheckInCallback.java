/*
 * Adapts a socket response to a Callback. It calls onDone with the raw response only when the JSON
 * "status" is exactly "OK", and calls onError for any other status, a transport failure or a parse
 * problem.
 */
package com.fenvetia.facetts.controller;

import com.fenvetia.facetts.controller.callback.Callback;
import com.fenvetia.facetts.socket.ResponseCallback;

import org.json.JSONObject;

class CheckInCallback implements ResponseCallback {
    final FlowController controller;
    final Callback callback;

    CheckInCallback(FlowController controller, Callback callback) {
        this.controller = controller;
        this.callback = callback;
    }

    @Override
    public void onResponse(String response) {
        try {
            JSONObject object = new JSONObject(response);
            if (object.getString("status").equals("OK")) {
                callback.onDone(response);
            } else {
                callback.onError("nearbyHits status KO", null);
            }
        } catch (Throwable e) {
            callback.onError(e.getMessage(), e);
        }
    }

    @Override
    public void onFailure(String reason) {
        callback.onError(reason, null);
    }
}
