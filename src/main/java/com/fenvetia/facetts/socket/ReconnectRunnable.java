/*
 * Posted as the connector's "init" task, so connecting runs on the socket thread under that task's
 * timeout.
 */
package com.fenvetia.facetts.socket;

class ReconnectRunnable implements Runnable {
    final SocketConnector connector;

    ReconnectRunnable(SocketConnector connector) {
        this.connector = connector;
    }

    @Override
    public void run() {
        connector.connect();
    }
}
