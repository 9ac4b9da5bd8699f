/*
 * Runnable that calls the connector's closeSocket on whichever thread ends up running it.
 */
package com.fenvetia.facetts.socket;

class CloseRunnable implements Runnable {
    final SocketConnector connector;

    CloseRunnable(SocketConnector connector) {
        this.connector = connector;
    }

    @Override
    public void run() {
        connector.closeSocket();
    }
}
