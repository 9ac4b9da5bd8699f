/*
 * Completes group chat creation once the server replies. It reads the new group id, creates the
 * local chat room for ownerId, adds the owner to the group's member list, and stores the room's
 * details as a creation event. The caller's callback gets the group id on success. A KO status, a
 * parse error, a storage error or a transport failure each go to onError.
 */
package com.fenvetia.facetts.controller;

import com.fenvetia.facetts.common.ChatRoomEvent;
import com.fenvetia.facetts.controller.callback.Callback;
import com.fenvetia.facetts.socket.ResponseCallback;

import org.json.JSONObject;

class GroupChatCreateCallback implements ResponseCallback {

    final FlowController controller;

    final String ownerId;

    final JSONObject groupJson;

    final Callback callback;

    GroupChatCreateCallback(FlowController controller, String ownerId, JSONObject groupJson, Callback callback) {
        this.controller = controller;
        this.ownerId = ownerId;
        this.groupJson = groupJson;
        this.callback = callback;
    }

    @Override
    public void onResponse(String response) {
        try {
            JSONObject jsonResponse = new JSONObject(response);
            if (jsonResponse.getString("status").equals("OK")) {
                // The id comes from the server. An OK reply without groupChatCreate.gid throws
                // here and is reported by the outer catch.
                String groupId = jsonResponse.getJSONObject("groupChatCreate").getString("gid");
                controller.dataAccess.createChatRoom(ownerId, groupId, System.currentTimeMillis(), true);
                // This changes the caller's groupJson in place, so the owner is among the members
                // before the details are stored. It throws if groupMembers is absent.
                groupJson.getJSONArray("groupMembers").put(ownerId);
                // Errors from storing the details are reported here, after the chat room has
                // already been created locally.
                try {
                    controller.dataAccess.updateChatRoom(ownerId, groupId, groupJson, ChatRoomEvent.CREATION);
                    callback.onDone(groupId);
                } catch (Throwable e) {
                    callback.onError(e.getMessage(), e);
                }
            } else {
                callback.onError("groupChatCreate status KO", null);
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
