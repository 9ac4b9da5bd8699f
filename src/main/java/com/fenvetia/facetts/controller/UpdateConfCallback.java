/*
 * Handles the reply to a configuration update that has no caller callback, so success and failure
 * are only logged. On OK, the device's current default language, lowercased, is saved under LANG
 * in the owner's shared preferences.
 */
package com.fenvetia.facetts.controller;

import android.util.Log;

import java.util.Locale;

import org.json.JSONObject;

import com.fenvetia.facetts.socket.ResponseCallback;

class UpdateConfCallback implements ResponseCallback {
    final FlowController owner;

    UpdateConfCallback(FlowController owner) {
        this.owner = owner;
    }

    @Override
    public void onResponse(String response) {
        try {
            final JSONObject object = new JSONObject(response);
            if (object.getString("status").equals("OK")) {
                Log.i(getClass().getName(), "updateConf OK");
                // The language is read when the reply arrives, not when the request was sent, and
                // apply() writes the preference asynchronously.
                owner.sharedPrefs.edit().putString("LANG", Locale.getDefault().getLanguage().toLowerCase()).apply();
            } else {
                Log.e(getClass().getName(), "login STATUS KO");
            }
        } catch (Throwable e) {
            Log.e(getClass().getName(), "" + e.getMessage(), e);
        }
    }

    @Override
    public void onFailure(String error) {
        Log.e("updateConf", error);
    }
}
