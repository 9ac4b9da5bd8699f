/*
 * Records the result of a pause or resume request for a group's live chat. On status OK it writes
 * the chat's paused state through the owner's data access and then forwards the raw response.
 * Other statuses and all failures report errors.
 */
package com.fenvetia.facetts.controller;

import org.json.JSONObject;

import com.fenvetia.facetts.controller.callback.Callback;
import com.fenvetia.facetts.socket.ResponseCallback;

class LivePauseCallback implements ResponseCallback {
    final FlowController owner;
    final String groupId;
    final boolean paused;
    final Callback callback;

    LivePauseCallback(final FlowController owner, String groupId, boolean paused, Callback callback) {
        this.owner = owner;
        this.groupId = groupId;
        this.paused = paused;
        this.callback = callback;
    }

    @Override
    public void onResponse(String response) {
        try {
            final JSONObject object = new JSONObject(response);
            if (object.getString("status").equals("OK")) {
                owner.dataAccess.setChatPaused(groupId, !paused);
                // Local state is updated before the callback, so anything that reads data access
                // from onDone sees the new value.
                callback.onDone(response);
            } else {
                callback.onError("live pause conf status KO", null);
            }
        } catch (Throwable e) {
            // Parse errors reach the callback without being logged.
            callback.onError(e.getMessage(), e);
        }
    }

    @Override
    public void onFailure(String error) {
        callback.onError(error, null);
    }
}
