/*
 * Reports the outcome of a group chat removal request. Status OK forwards the full raw response to
 * the callback and anything else becomes an error; no local data is changed here.
 */
package com.fenvetia.facetts.controller;

import org.json.JSONObject;

import com.fenvetia.facetts.controller.callback.Callback;
import com.fenvetia.facetts.socket.ResponseCallback;

class GroupChatRemoveCallback2 implements ResponseCallback {
    final FlowController owner;
    final Callback callback;

    GroupChatRemoveCallback2(FlowController owner, Callback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void onResponse(String response) {
        try {
            final JSONObject object = new JSONObject(response);
            if (object.getString("status").equals("OK")) {
                callback.onDone(response);
            } else {
                callback.onError("groupChatRemove status KO", null);
            }
        } catch (Throwable e) {
            // Parse errors are forwarded without being logged, so they show up only through the
            // callback.
            callback.onError(e.getMessage(), e);
        }
    }

    @Override
    public void onFailure(String error) {
        callback.onError(error, null);
    }
}
