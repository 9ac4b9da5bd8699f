/*
 * Finishes user creation from a JSON reply. On "OK" it saves the device language and the returned
 * API token, then hands the Callback to allocateFacetts and starts a login unless the owner is
 * already connecting. The Callback is passed on rather than completed here.
 */
package com.fenvetia.facetts.controller;

import java.util.Locale;

import org.json.JSONObject;

import com.fenvetia.facetts.controller.callback.Callback;
import com.fenvetia.facetts.socket.ResponseCallback;

class UserCreateCallback implements ResponseCallback {
    final FlowController owner;
    final Callback callback;

    UserCreateCallback(FlowController owner, Callback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void onResponse(String response) {
        try {
            final JSONObject object = new JSONObject(response);
            if (object.getString("status").equals("OK")) {
                // apply() updates the in-memory preferences at once and writes them to disk in the
                // background.
                owner.sharedPrefs.edit().putString("LANG", Locale.getDefault().getLanguage().toLowerCase()).apply();
                // If createUser or its token is missing, the exception reaches the catch after
                // LANG has already been saved.
                owner.dataAccess.storeApiToken(object.getJSONObject("createUser").getString("token"));
                FlowController.getInstance().allocateFacetts(callback);
                // connecting is set before sendLogin is called, so a later reply that sees it as
                // true skips starting another login.
                if (!owner.connecting) {
                    owner.connecting = true;
                    owner.sendLogin();
                }
            } else {
                callback.onError("user creation issue", null);
            }
        } catch (Throwable e) {
            // Failures here are not logged; they are only passed to onError.
            callback.onError(e.getMessage(), e);
        }
    }

    @Override
    public void onFailure(String error) {
        callback.onError(error, null);
    }
}
