// Part of the replacement of the obfuscated Java-WebSocket client (org.a.a.a_2): the org.java_websocket client
// that does the work and hands its callbacks to a_2.
package org.a.a;

import java.net.URI;
import java.util.Map;

import org.a.d.d;
import org.a.e.h;
import org.java_websocket.WebSocket;
import org.java_websocket.drafts.Draft;
import org.java_websocket.framing.Framedata;
import org.java_websocket.handshake.ServerHandshake;
import org.java_websocket.client.WebSocketClient;

class WebSocketBridge extends WebSocketClient {
    private final a_2 owner;

    WebSocketBridge(a_2 owner, URI serverUri, Draft draft, Map<String, String> headers, int connectTimeout) {
        super(serverUri, draft, headers, connectTimeout);
        this.owner = owner;
    }

    @Override
    public void onOpen(ServerHandshake handshake) {
        owner.a(new h(handshake));
    }

    @Override
    public void onMessage(String message) {
        owner.a(message);
    }

    @Override
    public void onClose(int code, String reason, boolean remote) {
        owner.a(code, reason, remote);
    }

    @Override
    public void onError(Exception exception) {
        owner.a(exception);
    }

    @Override
    public void onWebsocketPing(WebSocket conn, Framedata frame) {
        owner.a(new org.a.a_2(conn), new d(frame));
    }

    @Override
    public void onWebsocketPong(WebSocket conn, Framedata frame) {
        owner.b(new org.a.a_2(conn), new d(frame));
    }
}
