/*
 * Completes a picture message send by giving the caller the markedID that the server returns
 * inside sendMessage. Each outcome is logged under the sendPictureMessage tag. A KO status, a
 * malformed reply or a transport failure goes to onError.
 */
package com.fenvetia.facetts.controller;

import android.util.Log;

import com.fenvetia.facetts.controller.callback.Callback;
import com.fenvetia.facetts.socket.ResponseCallback;

import org.json.JSONObject;

class SendPictureMessageCallback implements ResponseCallback {

    final FlowController controller;

    final Callback callback;

    SendPictureMessageCallback(FlowController controller, Callback callback) {
        this.controller = controller;
        this.callback = callback;
    }

    @Override
    public void onResponse(String response) {
        try {
            JSONObject jsonResponse = new JSONObject(response);
            if (jsonResponse.getString("status").equals("OK")) {
                Log.i("sendPictureMessage", "send ok");
                // If sendMessage or markedID is missing, this throws and the catch reports an
                // error, even though send ok was already logged.
                callback.onDone(jsonResponse.getJSONObject("sendMessage").getString("markedID"));
            } else {
                Log.i("sendPictureMessage", "send ko");
                callback.onError("sendMessage status KO", null);
            }
        } catch (Throwable e) {
            // Failures are logged at info level under the same tag, then forwarded with the
            // exception's message.
            Log.i("sendPictureMessage", "send ko " + e.getMessage());
            callback.onError(e.getMessage(), e);
        }
    }

    @Override
    public void onFailure(String response) {
        // Transport failures are logged with the failure text before it is forwarded unchanged.
        Log.i("sendPictureMessage", "send ko " + response);
        callback.onError(response, null);
    }
}
