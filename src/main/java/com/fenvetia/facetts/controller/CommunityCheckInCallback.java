/*
 * Interprets the reply to a member's check-in to a community. OK succeeds with an empty result. A
 * KO carrying errorCode 121 removes that member from the community in local data and then reports
 * an error. Any other reply, a parse failure or a transport failure reports an error.
 */
package com.fenvetia.facetts.controller;

import android.util.Log;

import org.json.JSONObject;

import com.fenvetia.facetts.controller.callback.Callback;
import com.fenvetia.facetts.socket.ResponseCallback;

class CommunityCheckInCallback implements ResponseCallback {
    final FlowController owner;
    final Callback callback;
    final String communityId;
    final String memberId;

    CommunityCheckInCallback(FlowController owner, Callback callback, String communityId, String memberId) {
        this.owner = owner;
        this.callback = callback;
        this.communityId = communityId;
        this.memberId = memberId;
    }

    @Override
    public void onResponse(String response) {
        try {
            final JSONObject object = new JSONObject(response);
            if (object.getString("status").equals("OK")){
                callback.onDone("");
            } else if (object.getString("status").equals("KO") && object.has("errorCode") && object.getInt("errorCode") == 121) {
                // The local removal happens before onError, so the callback sees the member
                // already gone.
                FlowController.getInstance().getDataAccess().removeMember(communityId, memberId);
                callback.onError("i'm not a member dude", null);
            } else {
                callback.onError("communityCheckIn status KO", null);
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
