// Part of the replacement of the Facetts server: networks, i.e. organisation identities whose contacts are their members
// (networkStatus, networkCreate, networkInfos, networkMembers) and the networkNotif push (PROTOCOL.md 3.7).
package facetts.server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class Networks implements Handler {
    private final State state;

    Networks(State state) {
        this.state = state;
    }

    @Override
    public Map<String, Object> handle(Req r) {
        switch (r.kind) {
            case "networkStatus": {
                boolean owns = false;
                for (Facett f : r.user().facetts) {
                    owns |= f.network && !f.terminated;
                }
                return Json.map("network", !owns);
            }
            case "networkCreate": {
                Facett f = r.mine("fid");
                if (!f.network) {
                    f.network = true;
                    f.npid = state.id("n");
                    f.lastMB = f.lastPD = System.currentTimeMillis();
                    f.version++;
                    for (String member : f.friends) {
                        joined(state, f, state.facetts.get(member));
                    }
                }
                return Json.map();
            }
            case "networkInfos": {
                r.user();
                Facett n = network(r);
                return Json.map("NPID", n.npid, "size", n.friends.size(), "lastMB", n.lastMB, "lastPD", n.lastPD);
            }
            case "networkMembers": {
                r.user();
                List<Object> members = new ArrayList<>();
                for (String fid : network(r).friends) {
                    members.add(Json.map("fid", fid, "version", state.facetts.get(fid).version));
                }
                return Json.map("members", members);
            }
            default:
                return null;
        }
    }

    private Facett network(Req r) {
        Facett n = r.any("network");
        if (!n.network) {
            throw new Ko(111, "not a network");
        }
        return n;
    }

    /** a and b became contacts: if one is a network, the other is now its member. */
    static void joined(State state, Facett a, Facett b) {
        for (Facett[] pair : new Facett[][]{{a, b}, {b, a}}) {
            Facett network = pair[0];
            Facett member = pair[1];
            if (network.network) {
                List<Object> npids = npids(member);
                if (!npids.contains(network.npid)) {
                    npids.add(network.npid);
                    member.version++;
                }
                network.lastMB = System.currentTimeMillis();
                Map<String, Object> push = Json.map("networkFID", network.fid, "NPID", network.npid, "dest", member.fid);
                state.push(network.fid, "networkNotif", push);
                if (member.owner != network.owner) {
                    state.push(member.fid, "networkNotif", push);
                }
            }
        }
    }

    /** a and b are no longer contacts: a network among them loses the other. */
    static void left(State state, Facett a, Facett b) {
        for (Facett[] pair : new Facett[][]{{a, b}, {b, a}}) {
            if (pair[0].network && npids(pair[1]).remove(pair[0].npid)) {
                pair[0].lastMB = System.currentTimeMillis();
                pair[1].version++;
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static List<Object> npids(Facett f) {
        if (!(f.details.get("NPIDS") instanceof List)) {
            f.details.put("NPIDS", new ArrayList<Object>());
        }
        return (List<Object>) f.details.get("NPIDS");
    }
}
