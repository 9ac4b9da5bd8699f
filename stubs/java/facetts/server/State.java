// Part of the replacement of the Facetts server: all its state, in memory, and the pushes to the users' sockets.
package facetts.server;

import org.java_websocket.WebSocket;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

class State {
    final Map<String, User> users = new HashMap<>();
    final Map<String, Facett> facetts = new LinkedHashMap<>();
    final Map<String, String> pseudos = new HashMap<>();
    final Map<String, Group> groups = new HashMap<>();
    final Map<String, Live> lives = new LinkedHashMap<>();
    final Map<String, byte[]> binaries = new HashMap<>();
    final List<Object> reports = new ArrayList<>();
    final List<Object> hits = new ArrayList<>();
    final Map<String, Object> seed;
    final User service = new User();
    final List<Object[]> outbox = new ArrayList<>();
    private final SecureRandom random = new SecureRandom();
    private long counter;

    @SuppressWarnings("unchecked")
    State(Map<String, Object> seed) {
        this.seed = seed;
        for (Object o : (List<Object>) seed.get("facetts")) {
            Map<String, Object> m = (Map<String, Object>) o;
            Facett f = new Facett((String) m.get("fid"), service);
            f.active = true;
            f.discovery = Boolean.TRUE.equals(m.get("discoveryBySearch"));
            f.retails = Boolean.TRUE.equals(m.get("retails"));
            f.details.putAll((Map<String, Object>) m.get("details"));
            service.facetts.add(f);
            facetts.put(f.fid, f);
            if (f.details.containsKey("pseudonym")) {
                pseudos.put(f.details.get("pseudonym").toString().toLowerCase(), f.fid);
            }
        }
    }

    String id(String prefix) {
        return prefix + Long.toString(++counter, 36) + Long.toString(random.nextInt(1 << 30), 36);
    }

    String token() {
        return Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
    }

    void push(String fid, String kind, Map<String, Object> payload) {
        Facett f = facetts.get(fid);
        if (f != null) {
            push(f.owner, kind, payload, false);
        }
    }

    void push(User u, String kind, Map<String, Object> payload, boolean quiet) {
        int seq = u.next++;
        Map<String, Object> frame = Json.map("msgType", "REQ", "msgID", id("S"), kind, payload,
                "seqnum", seq, "timestamp", System.currentTimeMillis());
        if (quiet) {
            frame.put("quiet", true);
        }
        String text = Json.write(frame);
        u.log.put(seq, text);
        for (WebSocket c : u.conns) {
            outbox.add(new Object[]{c, text});
        }
    }

    /** Sends the user's pushes from..to again on one socket, with their seqnums; a lost one as resendVoid. */
    void resend(User u, WebSocket conn, int from, int to) {
        for (int seq = Math.max(from, 0); seq <= to && seq < u.next; seq++) {
            String text = u.log.get(seq);
            if (text == null) {
                text = Json.write(Json.map("msgType", "REQ", "msgID", id("S"), "resendVoid", Json.map(), "seqnum", seq));
            }
            outbox.add(new Object[]{conn, text});
        }
    }

    /** The identities that know f: its contacts and those with a pending request to or from it. */
    Set<String> knowers(Facett f) {
        Set<String> fids = new HashSet<>(f.friends);
        fids.addAll(f.requestsIn);
        fids.addAll(f.requestsOut);
        return fids;
    }

    Live live(String cid) {
        Live live = lives.get(cid);
        if (live == null || !live.active) {
            throw new Ko(121, "unknown live " + cid);
        }
        return live;
    }
}
