/*
 * Sends one outgoing request on the socket thread, stamped with the connection id that its
 * callback and timeout were registered under. If the socket is not open, it removes that callback
 * and reports failure at once instead of sending.
 */
package com.fenvetia.facetts.socket;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

class SendMessageRunnable implements Runnable {
    final SocketConnector connector;
    final JSONObject data;
    final String connectionId;

    SendMessageRunnable(SocketConnector connector, JSONObject data, String connectionId) {
        this.connector = connector;
        this.data = data;
        this.connectionId = connectionId;
    }

    @Override
    public void run() {
        Log.i("SocketConnector", "sendMessage: " + data.toString() + " " + connectionId);

        if (connector.getConnection().isOpen()) {
            try {
                // "msgID" is the field onMessage reads back from replies, so this id pairs the
                // response with its callback; if put fails, the data is still sent without it.
                data.put("msgID", connectionId);
            } catch (JSONException e) {
                Log.e("SocketConnector", "sendMessage JSONException ", e);
            }
            connector.send(data.toString());
        } else {
            // Removing the callback here means a later response or timeout for this id finds
            // nothing to settle.
            ResponseCallback handler = connector.handler.removeCallback(connectionId);
            Log.i("SocketConnector", "removeHandler on error: " + connectionId);
            if (handler != null) {
                handler.onFailure("SKIP Connection is not open");
            }
        }
    }
}
