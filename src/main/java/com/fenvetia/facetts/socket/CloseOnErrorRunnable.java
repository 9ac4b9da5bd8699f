/*
 * Runnable that calls the connector's reallyClose on whichever thread ends up running it.
 */
package com.fenvetia.facetts.socket;

class CloseOnErrorRunnable implements Runnable {
    final SocketConnector connector;

    CloseOnErrorRunnable(SocketConnector connector) {
        this.connector = connector;
    }

    @Override
    public void run() {
        connector.reallyClose();
    }
}
