// Replaces the obfuscated Java-WebSocket ServerHandshake (org.a.e.h); holds org.java_websocket's handshake.
package org.a.e;

import org.java_websocket.handshake.ServerHandshake;

public class h {
    public final ServerHandshake handshake;

    public h(ServerHandshake handshake) {
        this.handshake = handshake;
    }
}
