/*
 * Applies a community details reply to one live chat. With status OK and a details entry, the
 * communityGetDetails object, flagged as promoted when requested, is upserted for the live if it
 * reports active true and removed locally otherwise; both outcomes count as success. A KO with
 * errorCode 121 also succeeds without touching local data. Other replies, parse errors and
 * transport failures report errors.
 */
package com.fenvetia.facetts.controller;

import android.util.Log;

import org.json.JSONObject;

import com.fenvetia.facetts.controller.callback.Callback;
import com.fenvetia.facetts.socket.ResponseCallback;

class LiveDetailsCallback implements ResponseCallback {
    final FlowController owner;
    final boolean promoted;
    final String communityId;
    final String liveId;
    final Callback callback;

    LiveDetailsCallback(FlowController owner, boolean promoted, String communityId, String liveId, Callback callback) {
        this.owner = owner;
        this.promoted = promoted;
        this.communityId = communityId;
        this.liveId = liveId;
        this.callback = callback;
    }

    @Override
    public void onResponse(String response) {
        try {
            final JSONObject object = new JSONObject(response);
            if (object.getString("status").equals("OK")) {
                if (object.getJSONObject("communityGetDetails").has("details") && object.getJSONObject("communityGetDetails").getJSONObject("details") != null) {
                    // The whole communityGetDetails object is what gets stored, not just its
                    // details child.
                    final JSONObject jsonObject = object.getJSONObject("communityGetDetails");
                    if (promoted) {
                        // The flag is added only when true, so the stored object for a
                        // non-promoted live has no promoted key rather than one set to false.
                        jsonObject.put("promoted", promoted);
                    }
                    // A missing active key counts as inactive, so such a live is removed rather
                    // than stored.
                    if (jsonObject.has("active") && jsonObject.getBoolean("active")) {
                        owner.getDataAccess().upsertLiveChat(communityId, liveId, jsonObject);
                    } else {
                        owner.getDataAccess().removeLiveChat(communityId, liveId);
                    }
                    callback.onDone("");
                } else {
                    callback.onError("live details not good", null);
                }
            } else if (object.getString("status").equals("KO") && object.getInt("errorCode") == 121) {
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
