/*
 * Rebuilds local group chat rooms for one facett from the groupChatList results in the server
 * reply. For each returned group it creates a chat room stamped with the current time, then
 * updates it from the group JSON with the RECOVERY event. It finishes with onDone(null). A non-OK
 * status, a parse error or a transport failure ends in onError.
 */
package com.fenvetia.facetts.controller;

import android.util.Log;

import com.fenvetia.facetts.common.ChatRoomEvent;
import com.fenvetia.facetts.controller.callback.Callback;
import com.fenvetia.facetts.socket.ResponseCallback;

import org.json.JSONArray;
import org.json.JSONObject;

class RecoveryTokenCallback2 implements ResponseCallback {
    final FlowController controller;
    final String facettId;
    final Callback callback;

    RecoveryTokenCallback2(FlowController controller, String facettId, Callback callback) {
        this.controller = controller;
        this.facettId = facettId;
        this.callback = callback;
    }

    @Override
    public void onResponse(String response) {
        try {
            JSONObject object = new JSONObject(response);
            if (object.getString("status").equals("OK")) {
                JSONObject groupChatList = object.getJSONObject("groupChatList");
                JSONArray groups = groupChatList.getJSONArray("results");
                // An exception partway through leaves the earlier groups already stored and skips
                // onDone.
                for (int i = 0; i < groups.length(); i++) {
                    JSONObject group = groups.getJSONObject(i);
                    String groupId = group.getString("gid");
                    // Data access is reached through the singleton rather than the stored
                    // controller, and the room is created before its group data is applied.
                    FlowController.getInstance().getDataAccess().createChatRoom(facettId, groupId, System.currentTimeMillis(), false);
                    FlowController.getInstance().getDataAccess().updateChatRoom(facettId, groupId, group, ChatRoomEvent.RECOVERY);
                }
                callback.onDone(null);
            } else {
                callback.onError("recoveryGenerateToken status KO", null);
            }
        } catch (Throwable e) {
            Log.e(this.getClass().getName(), "" + e.getMessage(), e);
            callback.onError(e.getMessage(), e);
        }
    }

    @Override
    public void onFailure(String reason) {
        callback.onError(reason, null);
    }
}
