// Part of the replacement of the Facetts server: the control channel, a TLS WebSocket at /control carrying JSON text
// frames (REQ from the client, REP with the request's msgID, pushes as REQ; ../shared/PROTOCOL.md sections 1.3 and 2).
package facetts.server;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

class ControlSocket extends WebSocketServer {
    private final State state;
    private final List<Handler> handlers;
    final CountDownLatch started = new CountDownLatch(1);

    ControlSocket(InetSocketAddress address, State state, Binaries binaries) {
        super(address);
        this.state = state;
        handlers = Arrays.asList(new Accounts(state), new Identities(state), new Contacts(state), new Messages(state),
                new Groups(state), new Lives(state), new Networks(state), new Search(state), binaries);
        setReuseAddr(true);
    }

    @Override
    public void onStart() {
        started.countDown();
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
        if (!handshake.getResourceDescriptor().startsWith("/control")) {
            conn.close(1008, "no such path");
        }
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
        synchronized (state) {
            User u = conn.getAttachment();
            if (u != null) {
                u.conns.remove(conn);
            }
        }
    }

    @Override
    public void onMessage(WebSocket conn, String message) {
        Map<String, Object> frame;
        String msgID;
        try {
            frame = Json.object(message);
            msgID = (String) frame.get("msgID");
        } catch (RuntimeException e) {
            return;
        }
        String kind = null;
        for (String key : frame.keySet()) {
            if (!key.equals("msgType") && !key.equals("msgID")) {
                kind = key;
                break;
            }
        }
        Map<String, Object> reply = Json.map("msgType", "REP", "msgID", msgID, "status", "OK");
        synchronized (state) {
            try {
                if (kind == null || !(frame.get(kind) instanceof Map)) {
                    throw new Ko(100, "no request in the frame");
                }
                @SuppressWarnings("unchecked")
                Req r = new Req(kind, (Map<String, Object>) frame.get(kind), conn, state);
                if (r.user != null && conn.getAttachment() != r.user) {
                    bind(conn, r.user);
                }
                Map<String, Object> result = null;
                for (Handler h : handlers) {
                    result = h.handle(r);
                    if (result != null) {
                        break;
                    }
                }
                if (result == null) {
                    throw new Ko(100, "unknown request " + kind);
                }
                reply.put(kind, result);
            } catch (Ko ko) {
                reply.put("status", "KO");
                reply.put("errorCode", ko.code);
                reply.put("msg", ko.getMessage());
                if (ko.result != null) {
                    reply.put(kind, ko.result);
                }
            } catch (RuntimeException e) {
                reply.put("status", "KO");
                reply.put("errorCode", 102);
                reply.put("msg", String.valueOf(e));
            }
            conn.send(Json.write(reply));
            flush();
        }
    }

    /** Sends the pushes waiting in the outbox (the state held). */
    void flush() {
        for (Object[] out : state.outbox) {
            WebSocket c = (WebSocket) out[0];
            if (c.isOpen()) {
                c.send((String) out[1]);
            }
        }
        state.outbox.clear();
    }

    /** Pushes to u go to this socket from now on (and stop going to another user's). */
    static void bind(WebSocket conn, User u) {
        User old = conn.getAttachment();
        if (old != null) {
            old.conns.remove(conn);
        }
        conn.setAttachment(u);
        u.conns.add(conn);
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
        if (conn == null) {
            started.countDown();
        }
    }
}
