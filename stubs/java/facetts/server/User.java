// Part of the replacement of the Facetts server: an account (API token, identities, open sockets, pushes by seqnum).
package facetts.server;

import org.java_websocket.WebSocket;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

class User {
    String token;
    String lang;
    String notifToken;
    String recoveryCode;
    final List<Facett> facetts = new ArrayList<>();
    final Set<WebSocket> conns = new LinkedHashSet<>();
    final Map<Integer, String> log = new HashMap<>();
    final Map<String, Long> stats = new HashMap<>();
    /** The chat rooms and groups the user paused (communityUpdateConf). */
    final Set<String> paused = new HashSet<>();
    int next;

    List<String> fids(boolean active) {
        List<String> fids = new ArrayList<>();
        for (Facett f : facetts) {
            if (f.active == active && !f.terminated) {
                fids.add(f.fid);
            }
        }
        return fids;
    }
}
