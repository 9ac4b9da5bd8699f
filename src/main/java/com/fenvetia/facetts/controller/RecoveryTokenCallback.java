/*
 * Turns a recovery token reply into a callback result. On OK the recoveryToken object is
 * serialized back to a JSON string and passed to onDone, so callers must parse it again. On any
 * other status, errorCode 190 maps to the fixed error text "invalid" and every other case to "KO"
 * followed by the server's msg.
 */
package com.fenvetia.facetts.controller;

import android.util.Log;

import org.json.JSONObject;

import com.fenvetia.facetts.controller.callback.Callback;
import com.fenvetia.facetts.socket.ResponseCallback;

class RecoveryTokenCallback implements ResponseCallback {
    final FlowController owner;
    final Callback callback;

    RecoveryTokenCallback(FlowController owner, Callback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void onResponse(String response) {
        try {
            final JSONObject object = new JSONObject(response);
            if (object.getString("status").equals("OK")) {
                callback.onDone(object.getJSONObject("recoveryToken").toString());
            } else {
                // optInt and optString do not throw, so a KO reply without these keys still
                // produces an error. For example, a reply with no msg gives "KO Unknown", and a
                // missing code becomes -1, which never matches 190.
                final int errorCode = object.optInt("errorCode", -1);
                final String errorText = object.optString("msg", "Unknown");


                if (errorCode == 190) {
                    callback.onError("invalid", null);
                } else {
                    callback.onError("KO " + errorText, null);
                }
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
