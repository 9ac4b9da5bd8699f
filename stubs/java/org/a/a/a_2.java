// Replaces the obfuscated Java-WebSocket WebSocketClient (org.a.a.a_2): h() connect, i() close, j() connection,
// l() is open, a(Socket) setSocket, b(String) send, and the open/message/close/error/ping/pong callbacks;
// hands on to org.java_websocket.client.WebSocketClient (through WebSocketBridge).
package org.a.a;

import java.net.Socket;
import java.net.URI;
import java.util.Map;

import org.a.d.d;
import org.a.e.h;
import org.java_websocket.framing.PingFrame;
import org.java_websocket.framing.PongFrame;

public abstract class a_2 {
    private final WebSocketBridge client;

    public a_2(URI serverUri, org.a.b.f draft, Map<String, String> headers, int connectTimeout) {
        client = new WebSocketBridge(this, serverUri, draft, headers, connectTimeout);
    }

    public void h() {
        client.connect();
    }

    public void i() {
        client.close();
    }

    public org.a.a_2 j() {
        return new org.a.a_2(client.getConnection());
    }

    public boolean l() {
        return client.isOpen();
    }

    public void a(Socket socket) {
        client.setSocket(socket);
    }

    public void b(String text) {
        client.send(text);
    }

    public abstract void a(h handshake);

    public abstract void a(String message);

    public abstract void a(int code, String reason, boolean remote);

    public abstract void a(Exception exception);

    public void a(org.a.a_2 conn, d frame) {
        conn.socket.sendFrame(new PongFrame((PingFrame) frame.frame));
    }

    public void b(org.a.a_2 conn, d frame) {
    }
}
