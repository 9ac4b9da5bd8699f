// Replaces the obfuscated Java-WebSocket WebSocket (org.a.a_2): g() is isOpen; hands on to org.java_websocket.WebSocket.
package org.a;

import org.java_websocket.WebSocket;

public class a_2 {
    public final WebSocket socket;

    public a_2(WebSocket socket) {
        this.socket = socket;
    }

    public boolean g() {
        return socket.isOpen();
    }
}
