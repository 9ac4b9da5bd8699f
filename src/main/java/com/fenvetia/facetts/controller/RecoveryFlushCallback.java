/*
 * Turns the server reply to a recovery flush into a completion signal. OK calls onDone with null,
 * any other status reports an error, and exceptions are logged before being passed on.
 */
package com.fenvetia.facetts.controller;

import android.util.Log;

import com.fenvetia.facetts.controller.callback.Callback;
import com.fenvetia.facetts.socket.ResponseCallback;

import org.json.JSONObject;

class RecoveryFlushCallback implements ResponseCallback {
    final FlowController controller;
    final Callback callback;

    RecoveryFlushCallback(FlowController controller, Callback callback) {
        this.controller = controller;
        this.callback = callback;
    }

    @Override
    public void onResponse(String response) {
        try {
            JSONObject object = new JSONObject(response);
            if (object.getString("status").equals("OK")) {
                callback.onDone(null);
            } else {
                callback.onError("recoveryFlush status KO", null);
            }
        } catch (Throwable e) {
            // Only exceptions are logged here; a KO status or a transport failure goes to onError
            // without a log entry.
            Log.e(this.getClass().getName(), "" + e.getMessage(), e);
            callback.onError(e.getMessage(), e);
        }
    }

    @Override
    public void onFailure(String reason) {
        callback.onError(reason, null);
    }
}
