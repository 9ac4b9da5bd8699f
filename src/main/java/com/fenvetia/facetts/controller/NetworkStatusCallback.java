/*
 * Stores the server's network flag in shared preferences and reports the raw reply.
 * create_network_enable is written, synchronously via commit and before onDone, only when status
 * is OK and networkStatus.network exists. Any other reply, a parse failure or a transport failure
 * reaches onError instead.
 */
package com.fenvetia.facetts.controller;

import com.fenvetia.facetts.controller.callback.Callback;
import com.fenvetia.facetts.socket.ResponseCallback;

import org.json.JSONObject;

class NetworkStatusCallback implements ResponseCallback {
    final FlowController controller;
    final Callback callback;

    NetworkStatusCallback(FlowController controller, Callback callback) {
        this.controller = controller;
        this.callback = callback;
    }

    @Override
    public void onResponse(String response) {
        try {
            JSONObject object = new JSONObject(response);
            if (object.getString("status").equals("OK") && object.has("networkStatus") && object.getJSONObject("networkStatus").has("network")) {
                // getBoolean throws if network is neither a boolean nor a "true"/"false" string,
                // and the catch turns that into onError.
                controller.sharedPrefs.edit().putBoolean("create_network_enable", object.getJSONObject("networkStatus").getBoolean("network")).commit();
                callback.onDone(response);
            } else {
                callback.onError("networkStatus status KO", null);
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
