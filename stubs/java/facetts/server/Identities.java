// Part of the replacement of the Facetts server: identities (allocateFacetts, activateFacett, pseudoCheck,
// pseudoAllocate, pseudoAssociate, updateFacettDetails, updateFacett, terminateFacett, getFacettDetails, lookup,
// facettRefresh) and the facettUpdateNotif / facettUpdateTerminated pushes (PROTOCOL.md 3.2).
package facetts.server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class Identities implements Handler {
    static final int PREALLOCATED = 3;
    private final State state;

    Identities(State state) {
        this.state = state;
    }

    @Override
    public Map<String, Object> handle(Req r) {
        switch (r.kind) {
            case "allocateFacetts": {
                User u = r.user();
                while (u.fids(false).size() < PREALLOCATED) {
                    Facett f = new Facett(state.id("f"), u);
                    u.facetts.add(f);
                    state.facetts.put(f.fid, f);
                }
                return Json.map("facetts", u.fids(false));
            }
            case "activateFacett": {
                Facett f = state.facetts.get(r.str("fid"));
                if (f == null || f.owner != r.user() || f.terminated) {
                    throw new Ko(113, "no such preallocated facett");
                }
                f.active = true;
                return Json.map();
            }
            case "pseudoCheck": {
                String pseudo = r.str("pseudo");
                if (state.pseudos.containsKey(pseudo.toLowerCase())) {
                    throw new Ko(103, "pseudo taken", Json.map("alternate", alternates(pseudo)));
                }
                return Json.map();
            }
            case "pseudoAllocate":
            case "pseudoAssociate": {
                Facett f = r.mine("fid");
                String pseudo = r.str("pseudo");
                claim(f, pseudo);
                if (r.kind.equals("pseudoAssociate")) {
                    f.details.put("pseudonym", pseudo);
                    changed(f);
                }
                return Json.map();
            }
            case "updateFacettDetails": {
                Facett f = r.mine("fid");
                Map<String, Object> details = r.obj("details");
                if (details.containsKey("pseudonym")) {
                    claim(f, details.get("pseudonym").toString());
                }
                if (r.bool("replace")) {
                    f.details.clear();
                }
                for (Map.Entry<String, Object> e : details.entrySet()) {
                    f.details.put(e.getKey(), e.getKey().equals("NPIDS") ? e.getValue() : String.valueOf(e.getValue()));
                }
                changed(f);
                return Json.map();
            }
            case "updateFacett": {
                Facett f = r.mine("fid");
                f.discovery = r.bool("discoveryBySearch");
                f.autoFriend = r.bool("autoFriend");
                return Json.map();
            }
            case "terminateFacett": {
                Facett f = r.mine("fid");
                f.terminated = true;
                f.active = false;
                state.pseudos.values().remove(f.fid);
                for (String fid : state.knowers(f)) {
                    Facett other = state.facetts.get(fid);
                    other.friends.remove(f.fid);
                    other.requestsIn.remove(f.fid);
                    other.requestsOut.remove(f.fid);
                    state.push(fid, "facettUpdateTerminated", Json.map("fid", f.fid));
                }
                return Json.map();
            }
            case "getFacettDetails": {
                r.user();
                if (r.body.containsKey("fids")) {
                    List<Object> results = new ArrayList<>();
                    for (Object fid : r.list("fids")) {
                        Facett f = state.facetts.get(String.valueOf(fid));
                        if (f != null && !f.terminated) {
                            results.add(f.describe("fid"));
                        }
                    }
                    return Json.map("results", results);
                }
                return r.any("fid").describe("fid");
            }
            case "lookup": {
                r.user();
                String fid = state.pseudos.get(r.str("pseudo").toLowerCase());
                if (fid == null) {
                    throw new Ko(111, "no such pseudo");
                }
                List<Object> results = new ArrayList<>();
                results.add(state.facetts.get(fid).describe("fid"));
                return Json.map("results", results);
            }
            case "facettRefresh":
                r.str("oneTimeToken");
                return Json.map("facetts", r.user().fids(true), "prealloc", r.user().fids(false));
            default:
                return null;
        }
    }

    private void claim(Facett f, String pseudo) {
        String holder = state.pseudos.get(pseudo.toLowerCase());
        if (holder != null && !holder.equals(f.fid)) {
            throw new Ko(103, "pseudo taken", Json.map("alternate", alternates(pseudo)));
        }
        state.pseudos.values().remove(f.fid);
        state.pseudos.put(pseudo.toLowerCase(), f.fid);
    }

    private List<String> alternates(String pseudo) {
        List<String> free = new ArrayList<>();
        for (int n = 1; free.size() < 3; n++) {
            if (!state.pseudos.containsKey((pseudo + n).toLowerCase())) {
                free.add(pseudo + n);
            }
        }
        return free;
    }

    /** A new version of f's details: those who know f, and the networks it belongs to, hear of it. */
    private void changed(Facett f) {
        f.version++;
        for (String fid : state.knowers(f)) {
            Facett other = state.facetts.get(fid);
            if (other.network) {
                other.lastPD = System.currentTimeMillis();
            }
            state.push(fid, "facettUpdateNotif", Json.map("fid", f.fid));
        }
    }
}
