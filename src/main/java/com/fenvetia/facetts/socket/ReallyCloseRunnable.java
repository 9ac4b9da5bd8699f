/*
 * Runnable that calls the connector's reallyClose when run; same body as CloseOnErrorRunnable.
 */
package com.fenvetia.facetts.socket;

class ReallyCloseRunnable implements Runnable {
    final SocketConnector connector;

    ReallyCloseRunnable(SocketConnector connector) {
        this.connector = connector;
    }

    @Override
    public void run() {
        connector.reallyClose();
    }
}
