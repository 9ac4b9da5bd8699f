/*
 * Timeout task for one request: it logs the id, fails that request's callback with "Timeout", then
 * closes the connector gracefully.
 */
package com.fenvetia.facetts.socket;

import android.util.Log;

class RequestTimeoutRunnable implements Runnable {
    final SocketConnector connector;
    final String connectionId;

    RequestTimeoutRunnable(SocketConnector connector, String connectionId) {
        this.connector = connector;
        this.connectionId = connectionId;
    }

    @Override
    public void run() {
        Log.i("SocketConnector", "timeout : " + connectionId);
        // removeCallback also drops this task from the timeout map; a null result means the id was
        // already removed, so no failure is reported but the close still happens.
        ResponseCallback handler = connector.handler.removeCallback(connectionId);
        if (handler != null) {
            handler.onFailure("Timeout");
        }
        connector.closeGracefully();
    }
}
