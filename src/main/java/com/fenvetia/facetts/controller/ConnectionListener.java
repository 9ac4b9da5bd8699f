/*
 * Listener told when the socket connection opens or cannot be established.
 */
package com.fenvetia.facetts.controller;

public interface ConnectionListener {
    void onOpenConnection();
    void onUnableToConnect();
}
