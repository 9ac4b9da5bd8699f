/*
 * Handles the reply to a friending request. OK completes with a null result. Error code 172 first
 * cancels the local contact request between friendId and destinationId, then also completes
 * normally. Every other case reaches onError.
 */
package com.fenvetia.facetts.controller;

import com.fenvetia.facetts.controller.callback.Callback;
import com.fenvetia.facetts.socket.ResponseCallback;

import org.json.JSONObject;

class SendFriendingReqCallback implements ResponseCallback {

    final FlowController controller;

    final Callback callback;

    final String friendId;

    final String destinationId;

    SendFriendingReqCallback(FlowController controller, Callback callback, String friendId, String destinationId) {
        this.controller = controller;
        this.callback = callback;
        this.friendId = friendId;
        this.destinationId = destinationId;
    }

    @Override
    public void onResponse(String response) {
        try {
            JSONObject jsonResponse = new JSONObject(response);
            if (jsonResponse.getString("status").equals("OK")) {
                callback.onDone(null);
            } else if (jsonResponse.getInt("errorCode") == 172) {
                // The local pending request is cancelled first; if that throws, the caller gets
                // onError instead of onDone.
                controller.dataAccess.cancelContactRequest(friendId, destinationId);
                callback.onDone(null);
            } else {
                // Any other error code ends here with a fixed message.
                callback.onError("sendFriendingReq status KO", null);
            }
        } catch (Throwable e) {
            callback.onError(e.getMessage(), e);
        }
    }

    @Override
    public void onFailure(String response) {
        callback.onError(response, null);
    }
}
