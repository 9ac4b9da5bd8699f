/*
 * Interprets the reply to a friending acknowledgement. Status OK and error code 172 both complete
 * with onDone(null). Error code 173 first builds a friendingNotif request from the stored friend
 * and destination ids, hands it to a new FriendingRequestHandler, then completes with
 * onDone(null); any other code, missing key or exception goes to onError.
 */
package com.fenvetia.facetts.controller;

import com.fenvetia.facetts.controller.callback.Callback;
import com.fenvetia.facetts.controller.handlers.FriendingRequestHandler;
import com.fenvetia.facetts.controller.handlers.IncomingMessage;
import com.fenvetia.facetts.socket.ResponseCallback;

import org.json.JSONObject;

class SendFriendingAckCallback implements ResponseCallback {

    final FlowController controller;

    final Callback callback;

    /**
     * Copied into the "fid" field of the request built for error code 173.
     */
    final String friendId;

    /**
     * Copied into the "dest" field of that same request.
     */
    final String destinationId;

    SendFriendingAckCallback(FlowController controller, Callback callback, String friendId, String destinationId) {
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
                callback.onDone(null);
            } else if (jsonResponse.getInt("errorCode") == 173) {
                FriendingRequestHandler handler = new FriendingRequestHandler();
                JSONObject notifData = new JSONObject();
                notifData.put("fid", friendId);
                notifData.put("dest", destinationId);
                // The two ids are wrapped as an IncomingMessage of type friendingNotif before
                // being handed to the handler.
                IncomingMessage notifMsg = IncomingMessage.createRequest("friendingNotif", notifData);
                // If handle throws, onDone is skipped and the catch reports the error instead.
                handler.handle(notifMsg);
                callback.onDone(null);
            } else {
                callback.onError("sendFriendingAck status KO", null);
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
