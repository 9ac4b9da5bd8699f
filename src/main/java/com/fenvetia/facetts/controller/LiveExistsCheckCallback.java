/*
 * Checks whether one live chat still exists on the server. OK, or a KO with errorCode 126, counts
 * as present and succeeds. A KO with errorCode 121 deletes the live locally and then reports an
 * error. Every other outcome reports an error.
 */
package com.fenvetia.facetts.controller;

import android.util.Log;

import org.json.JSONObject;

import com.fenvetia.facetts.controller.callback.Callback;
import com.fenvetia.facetts.socket.ResponseCallback;

class LiveExistsCheckCallback implements ResponseCallback {
    final FlowController owner;
    final Callback callback;
    final String communityId;
    final String liveId;

    LiveExistsCheckCallback(FlowController owner, Callback callback, String communityId, String liveId) {
        this.owner = owner;
        this.callback = callback;
        this.communityId = communityId;
        this.liveId = liveId;
    }

    @Override
    public void onResponse(String response) {
        try {
            final JSONObject object = new JSONObject(response);
            // Each errorCode comparison is preceded by has(), so a KO without a code falls through
            // to the generic error instead of throwing.
            if (object.getString("status").equals("OK") || (object.getString("status").equals("KO") && object.has("errorCode") && object.getInt("errorCode") == 126)) {
                callback.onDone("");
            } else if (object.getString("status").equals("KO") && object.has("errorCode") && object.getInt("errorCode") == 121) {
                // The removal comes before onError, so the callback sees local data already
                // without the live.
                FlowController.getInstance().getDataAccess().removeLiveChat(communityId, liveId);
                callback.onError("live doesn't exists anymore", null);
            } else {
                callback.onError("liveGetDetails status KO", null);
            }
        } catch (Throwable e) {
            Log.e(getClass().getName(), "" + e.getMessage(), e);
            callback.onError(e.getMessage(), e);
        }
    }

    @Override
    public void onFailure(String error) {
        callback.onError(error, null);
    }
}
