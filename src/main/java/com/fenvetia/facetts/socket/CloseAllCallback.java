/*
 * Completion callback that ignores the result and, on both success and error, hands the
 * connector's reallyCloseTask to the socket thread through postClose.
 */
package com.fenvetia.facetts.socket;

import com.fenvetia.facetts.controller.callback.Callback;

class CloseAllCallback extends Callback {
    final SocketConnector connector;

    CloseAllCallback(SocketConnector connector) {
        this.connector = connector;
    }

    @Override
    public void onDone(String stringResult) {
        connector.handler.getSocketThread().postClose(connector.reallyCloseTask);
    }

    @Override
    public void onError(String stringResult, Throwable throwable) {
        connector.handler.getSocketThread().postClose(connector.reallyCloseTask);
    }
}
