/*
 * Completion callback that, whether the operation succeeds or fails, posts the connector's
 * closeTask to the socket thread via postClose; the result string and throwable are ignored.
 */
package com.fenvetia.facetts.socket;

import com.fenvetia.facetts.controller.callback.Callback;

class CloseCallback extends Callback {
    final SocketConnector connector;

    CloseCallback(SocketConnector connector) {
        this.connector = connector;
    }

    @Override
    public void onDone(String stringResult) {
        connector.handler.getSocketThread().postClose(connector.closeTask);
    }

    @Override
    public void onError(String stringResult, Throwable throwable) {
        connector.handler.getSocketThread().postClose(connector.closeTask);
    }
}
