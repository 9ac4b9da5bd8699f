/*
 * Applies fetched group details to the local chat room keyed by chatId and groupId, tagging the
 * update with the caller's event type. On success the callback receives the full raw response
 * text. A KO reply with error code 120 counts as success with an empty result, and any other
 * outcome goes to onError.
 */
package com.fenvetia.facetts.controller;

import com.fenvetia.facetts.common.ChatRoomEvent;
import com.fenvetia.facetts.controller.callback.Callback;
import com.fenvetia.facetts.socket.ResponseCallback;

import org.json.JSONObject;

class GroupChatGetDetailsCallback implements ResponseCallback {

    final FlowController controller;

    final String chatId;

    final String groupId;

    final ChatRoomEvent eventType;

    final Callback callback;


    GroupChatGetDetailsCallback(FlowController controller, String chatId, String groupId, ChatRoomEvent eventType, Callback callback) {
        this.controller = controller;
        this.chatId = chatId;
        this.groupId = groupId;
        this.eventType = eventType;
        this.callback = callback;
    }

    @Override
    public void onResponse(String response) {
        try {
            JSONObject jsonResponse = new JSONObject(response);
            if (jsonResponse.getString("status").equals("OK")) {
                // An OK reply without groupChatGetDetails throws here and reaches the outer catch.
                JSONObject groupDetailsOb = jsonResponse.getJSONObject("groupChatGetDetails");
                try {
                    // If storing fails, the callback gets the storage error and onDone is not
                    // called.
                    controller.dataAccess.updateChatRoom(chatId, groupId, groupDetailsOb, eventType);
                    // Unlike group creation, the whole response string is passed on, not just an
                    // id.
                    callback.onDone(response);
                } catch (Throwable e) {
                    callback.onError(e.getMessage(), e);
                }
            } else if (jsonResponse.getString("status").equals("KO") && jsonResponse.getInt("errorCode") == 120) {
                // erreur 120 : traitée comme un succès
                callback.onDone("");
            } else {
                callback.onError("groupChatCreate status KO", null);
            }
        } catch (Throwable e) {
            // This also catches a KO reply that has no errorCode, because getInt throws when the
            // key is missing. A status other than KO skips getInt through short-circuit
            // evaluation.
            callback.onError(e.getMessage(), e);
        }
    }

    @Override
    public void onFailure(String response) {
        callback.onError(response, null);
    }
}
