/*
 * Stores the promoted lives of one community from a communityListPromo reply. On status OK the
 * results array is handed as-is to the owner's data access, then the callback gets an empty
 * success. Any other status, a parse failure or a transport failure goes to onError.
 */
package com.fenvetia.facetts.controller;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

import com.fenvetia.facetts.controller.callback.Callback;
import com.fenvetia.facetts.socket.ResponseCallback;

class CommunityPromoCallback implements ResponseCallback {
    final FlowController owner;
    final String communityId;
    final Callback callback;

    CommunityPromoCallback(FlowController owner, String communityId, Callback callback) {
        this.owner = owner;
        this.communityId = communityId;
        this.callback = callback;
    }

    @Override
    public void onResponse(String response) {
        try {
            final JSONObject object = new JSONObject(response);
            if (object.getString("status").equals("OK")) {
                final JSONArray array = object.getJSONObject("communityListPromo").getJSONArray("results");
                owner.dataAccess.updateListPromotedLives(communityId, array);
                // onDone carries an empty string, so callers must read the promoted lives back
                // from data access rather than from the result.
                callback.onDone("");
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
