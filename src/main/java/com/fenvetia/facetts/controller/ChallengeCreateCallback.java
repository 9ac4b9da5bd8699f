/*
 * Handles the server reply to creating a challenge for one community. On status OK it stores the
 * returned marked id and challenge id for that community's messages through the owner's data
 * access, then passes the challenge id to the callback. Any other status, a parse failure or a
 * transport failure becomes onError.
 */
package com.fenvetia.facetts.controller;

import android.util.Log;

import org.json.JSONObject;

import com.fenvetia.facetts.controller.callback.Callback;
import com.fenvetia.facetts.socket.ResponseCallback;

class ChallengeCreateCallback implements ResponseCallback {
    final FlowController owner;
    final String communityId;
    final Callback callback;

    ChallengeCreateCallback(FlowController owner, String communityId, Callback callback) {
        this.owner = owner;
        this.communityId = communityId;
        this.callback = callback;
    }

    @Override
    public void onResponse(String response) {
        try {
            final JSONObject object = new JSONObject(response);
            if (object.getString("status").equals("OK")) {
                // Each key read here must be present. A missing key throws JSONException, which
                // lands in the catch and reports onError even though the server answered OK.
                final JSONObject challengeCreate = object.getJSONObject("challengeCreate");
                // Both ids are stored before onDone, so a callback that reads data access finds
                // them already set.
                owner.dataAccess.setMessageMarkedId(communityId, challengeCreate.getString("markedID"));
                owner.dataAccess.setChallengeIdForMessages(communityId, challengeCreate.getString("challengeID"));
                callback.onDone(challengeCreate.getString("challengeID"));
            } else {
                callback.onError("sendChallengeCreate status KO", null);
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
