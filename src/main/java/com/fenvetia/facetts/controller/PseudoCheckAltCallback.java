/*
 * Resolves a pseudo check to a usable name. An OK status returns the facettId the callback was
 * built with; otherwise it returns the first alternate the server suggests.
 */
package com.fenvetia.facetts.controller;

import com.fenvetia.facetts.controller.callback.Callback;
import com.fenvetia.facetts.socket.ResponseCallback;

import org.json.JSONArray;
import org.json.JSONObject;

class PseudoCheckAltCallback implements ResponseCallback {
    final FlowController controller;
    final Callback callback;
    final String facettId;

    PseudoCheckAltCallback(FlowController controller, Callback callback, String facettId) {
        this.controller = controller;
        this.callback = callback;
        this.facettId = facettId;
    }

    @Override
    public void onResponse(String response) {
        try {
            JSONObject object = new JSONObject(response);
            if (object.getString("status").equals("OK")) {
                callback.onDone(facettId);
            } else {
                // A non-OK reply without pseudoCheck.alternate, or with an empty array, throws and
                // becomes onError. Otherwise both branches report through onDone, so callers tell
                // the cases apart only by the returned value.
                JSONObject pseudoCheck = object.getJSONObject("pseudoCheck");
                JSONArray alternates = pseudoCheck.getJSONArray("alternate");
                String alternatePseudo = alternates.getString(0);
                callback.onDone(alternatePseudo);
            }
        }
        catch (Throwable e) {
            callback.onError(e.getMessage(), e);
        }
    }

    @Override
    public void onFailure(String reason) {
        callback.onError(reason, null);
    }
}
