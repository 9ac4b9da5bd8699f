/*
 * Callback for a resend: success needs no action, while any error closes the connector gracefully.
 */
package com.fenvetia.facetts.socket;

import com.fenvetia.facetts.controller.callback.Callback;

class ResendCallback extends Callback {
    final SocketConnector connector;

    ResendCallback(SocketConnector connector) {
        this.connector = connector;
    }

    @Override
    public void onDone(String stringResult) {

    }

    @Override
    public void onError(String stringResult, Throwable throwable) {
        connector.closeGracefully();
    }
}
