// Part of the replacement of the Facetts server: an identity (facett), its details, contacts and flags.
package facetts.server;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

class Facett {
    final String fid;
    final User owner;
    boolean active;
    boolean terminated;
    boolean discovery;
    boolean autoFriend;
    boolean moderator;
    boolean retails;
    boolean network;
    String npid;
    long lastMB;
    long lastPD;
    int version = 1; // the app gives an identity it has only just heard of version 0
    final Map<String, Object> details = new LinkedHashMap<>();
    final Set<String> friends = new LinkedHashSet<>();
    final Set<String> requestsIn = new LinkedHashSet<>();
    final Set<String> requestsOut = new LinkedHashSet<>();

    Facett(String fid, User owner) {
        this.fid = fid;
        this.owner = owner;
    }

    Map<String, Object> xdetails() {
        return Json.map("network", network, "moderator", moderator, "retails", retails);
    }

    Map<String, Object> describe(String idKey) {
        return Json.map(idKey, fid, "details", details, "xdetails", xdetails(), "version", version);
    }
}
