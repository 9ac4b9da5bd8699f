/*
 * Lifecycle notifications for a socket: opened, error, closed, and shut down.
 */
package com.fenvetia.facetts.socket;

public interface SocketListener {
    void onOpen();

    void onError(Throwable error);

    void onClosed();

    void onShutdown();
}
