/*
 * Handles the server reply to a facett activation request, keeping every argument of the original
 * call so the flow can continue. On an OK status it records the activation locally, then asks the
 * controller to allocate the pseudo with the same values. On error code 113 it deletes the local
 * facett and restarts creation with the saved arguments. Any other outcome, a parse error or a
 * transport failure ends in callback.onError.
 */
package com.fenvetia.facetts.controller;

import com.fenvetia.facetts.controller.callback.Callback;
import com.fenvetia.facetts.socket.ResponseCallback;

import org.json.JSONObject;

class ActivateFacettCallback implements ResponseCallback {
    final FlowController controller;
    final String facettId;
    final String pseudo;
    final String userId;
    final boolean notify;
    final boolean forced;
    final String key;
    final boolean flag;
    final String token;
    final String label;
    final Callback callback;

    ActivateFacettCallback(FlowController controller, String facettId, String pseudo, String userId, boolean notify, boolean forced, String key, boolean flag, String token, String label, Callback callback) {
        this.controller = controller;
        this.facettId = facettId;
        this.pseudo = pseudo;
        this.userId = userId;
        this.notify = notify;
        this.forced = forced;
        this.key = key;
        this.flag = flag;
        this.token = token;
        this.label = label;
        this.callback = callback;
    }

    @Override
    public void onResponse(String response) {
        try {
            JSONObject object = new JSONObject(response);
            if (object.getString("status").equals("OK")) {
                controller.dataAccess.activateFacett(facettId, pseudo, userId, notify, forced, key, flag);
                controller.allocatePseudo(facettId, key, token, pseudo, userId, notify, forced, label, callback);
            } else {
                int errorCode = object.getInt("errorCode");
                // Code 113 is the only error handled as recoverable. The stored facett is deleted
                // before createFacett is called, so creation starts without the old local record.
                if (errorCode == 113) {
                    controller.dataAccess.deleteFacett(facettId);
                    controller.createFacett(key, pseudo, userId, notify, forced, token, label, flag, callback);
                } else {
                    callback.onError("activateFacett STATUS KO", null);
                }
            }
        } catch (Throwable e) {
            // Catching Throwable means a missing status or errorCode key also reaches the caller
            // as an error rather than escaping.
            callback.onError(e.getMessage(), e);
        }
    }

    @Override
    public void onFailure(String reason) {
        callback.onError(reason, null);
    }
}
