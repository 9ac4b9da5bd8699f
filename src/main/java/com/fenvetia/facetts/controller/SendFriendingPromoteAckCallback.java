/*
 * Maps the reply to a friending promote acknowledgement onto the caller's callback. An OK status
 * completes with a null result; a KO status, unreadable JSON or a transport failure becomes an
 * error.
 */
package com.fenvetia.facetts.controller;

import com.fenvetia.facetts.controller.callback.Callback;
import com.fenvetia.facetts.socket.ResponseCallback;

import org.json.JSONObject;

class SendFriendingPromoteAckCallback implements ResponseCallback {

    final FlowController controller;

    final Callback callback;

    SendFriendingPromoteAckCallback(FlowController controller, Callback callback) {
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
                // Any non-OK status gets this fixed message, and the reply's own error details are
                // dropped.
                callback.onError("sendFriendingPromoteAck status KO", null);
            }
        } catch (Throwable e) {
            // Any throwable, including one for a missing status key, is reported with its own
            // message, which may be null.
            callback.onError(e.getMessage(), e);
        }
    }

    @Override
    public void onFailure(String response) {
        callback.onError(response, null);
    }
}
