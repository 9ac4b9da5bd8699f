// Part of the replacement of the Facetts server: one request of the control channel and its body.
package facetts.server;

import org.java_websocket.WebSocket;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class Req {
    final String kind;
    final Map<String, Object> body;
    final WebSocket conn;
    final State state;
    User user;

    Req(String kind, Map<String, Object> body, WebSocket conn, State state) {
        this.kind = kind;
        this.body = body;
        this.conn = conn;
        this.state = state;
        this.user = state.users.get(opt("token"));
    }

    String str(String key) {
        Object v = body.get(key);
        if (v == null) {
            throw new Ko(101, "missing " + key);
        }
        return v.toString();
    }

    String opt(String key) {
        Object v = body.get(key);
        return v == null ? null : v.toString();
    }

    boolean bool(String key) {
        return Boolean.TRUE.equals(body.get(key));
    }

    long num(String key, long def) {
        Object v = body.get(key);
        return v instanceof Number ? ((Number) v).longValue() : v == null ? def : Long.parseLong(v.toString());
    }

    @SuppressWarnings("unchecked")
    List<Object> list(String key) {
        Object v = body.get(key);
        return v instanceof List ? (List<Object>) v : new ArrayList<>();
    }

    @SuppressWarnings("unchecked")
    Map<String, Object> obj(String key) {
        Object v = body.get(key);
        return v instanceof Map ? (Map<String, Object>) v : new LinkedHashMap<>();
    }

    User user() {
        if (user == null) {
            throw new Ko(14, "unknown token");
        }
        return user;
    }

    /** The identity named by key, which must be one of the caller's. */
    Facett mine(String key) {
        Facett f = state.facetts.get(str(key));
        if (f == null || f.owner != user() || f.terminated) {
            throw new Ko(111, "not your facett " + opt(key));
        }
        return f;
    }

    /** Any existing identity named by key. */
    Facett any(String key) {
        Facett f = state.facetts.get(str(key));
        if (f == null || f.terminated) {
            throw new Ko(111, "unknown facett " + opt(key));
        }
        return f;
    }
}
