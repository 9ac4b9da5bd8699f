// Part of the replacement of the Facetts server: lives, i.e. communities (communityCreate, communityBlast,
// communityGetDetails, communityList, communityListPromo, communityStatus, communityBatchCheckIn, communityCheckIn with
// its communityCatchUp push, communityCheckOut, communityAddMember, communityBanMember, communityClose,
// communityUpdateDetails, communityUpdateConf, which also pauses a chat room or group of the user, communityUpdateNotif)
// and their pushes (PROTOCOL.md 3.6, 4).
package facetts.server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class Lives implements Handler {
    private final State state;

    Lives(State state) {
        this.state = state;
    }

    @Override
    @SuppressWarnings("unchecked")
    public Map<String, Object> handle(Req r) {
        switch (r.kind) {
            case "communityCreate": {
                Facett me = r.mine("fid");
                Live live = new Live(state.id("l"), me.fid);
                live.details.putAll(r.obj("details"));
                live.members.add(me.fid);
                state.lives.put(live.cid, live);
                return Json.map("cid", live.cid);
            }
            case "communityBlast": {
                Facett me = r.mine("fid");
                Live live = owned(r);
                live.promoted = r.bool("quiet");
                for (String friend : me.friends) {
                    state.push(state.facetts.get(friend).owner, "communityBlastNotif",
                            Json.map("cid", live.cid, "dest", friend, "blaster", me.fid), live.promoted);
                }
                return Json.map();
            }
            case "communityGetDetails": {
                Facett me = r.mine("fid");
                Live live = state.lives.get(r.str("cid"));
                if (live == null) {
                    throw new Ko(121, "unknown live");
                }
                Map<String, Object> result = live.counts();
                result.putAll(Json.map("details", live.details, "active", live.active, "owner", live.owner,
                        "promoted", live.promoted, "pause", live.paused));
                if (live.modes.containsKey(me.fid)) {
                    result.put("mode", live.modes.get(me.fid));
                }
                return result;
            }
            case "communityList": {
                Facett me = r.mine("fid");
                List<Object> results = new ArrayList<>();
                List<Object> owned = new ArrayList<>();
                for (Live live : state.lives.values()) {
                    if (live.active && live.members.contains(me.fid)) {
                        results.add(live.cid);
                    }
                    if (live.active && live.owner.equals(me.fid)) {
                        owned.add(Json.map("cid", live.cid));
                    }
                }
                return Json.map("results", results, "lives", owned);
            }
            case "communityListPromo": {
                r.user();
                List<Object> results = new ArrayList<>();
                for (Live live : state.lives.values()) {
                    if (live.active && live.promoted) {
                        results.add(live.cid);
                    }
                }
                return Json.map("results", results);
            }
            case "communityStatus": {
                r.user();
                List<Object> results = new ArrayList<>();
                for (Object cid : r.list("communities")) {
                    Live live = state.lives.get(String.valueOf(cid));
                    if (live != null && live.active) {
                        results.add(live.counts());
                    }
                }
                return Json.map("results", results);
            }
            case "communityBatchCheckIn":
                for (Object o : r.list("communities")) {
                    Map<String, Object> entry = (Map<String, Object>) o;
                    Live live = state.lives.get(String.valueOf(entry.get("cid")));
                    if (live != null && live.active && state.facetts.get(live.owner).owner == r.user()) {
                        checkIn(live, live.owner, entry.get("time") instanceof Number ? ((Number) entry.get("time")).longValue() : 0);
                    }
                }
                return Json.map();
            case "communityCheckIn": {
                Facett me = r.mine("fid");
                Live live = state.live(r.str("cid"));
                if (!live.members.contains(me.fid)) {
                    throw new Ko(121, "not a member");
                }
                checkIn(live, me.fid, r.num("time", 0));
                return Json.map();
            }
            case "communityCheckOut":
                if (!state.live(r.str("cid")).members.contains(r.mine("fid").fid)) {
                    throw new Ko(121, "not a member");
                }
                return Json.map();
            case "communityAddMember": {
                Facett me = r.mine("fid");
                Live live = state.live(r.str("cid"));
                if (live.banned.contains(me.fid)) {
                    throw new Ko(121, "banned");
                }
                if (!live.members.add(me.fid)) {
                    throw new Ko(126, "already a member");
                }
                return Json.map();
            }
            case "communityBanMember": {
                Live live = owned(r);
                String banned = r.str("fiddst");
                live.members.remove(banned);
                live.banned.add(banned);
                state.push(banned, "communityClosedNotif", Json.map("cid", live.cid, "dest", banned));
                return Json.map();
            }
            case "communityClose": {
                Live live = owned(r);
                live.active = false;
                for (String member : live.members) {
                    state.push(member, "communityClosedNotif", Json.map("cid", live.cid, "dest", member));
                }
                return Json.map();
            }
            case "communityUpdateDetails": {
                Live live = owned(r);
                if (r.bool("replace")) {
                    live.details.clear();
                }
                live.details.putAll(r.obj("details"));
                for (String member : live.members) {
                    state.push(member, "communityDetailsChangedNotif", Json.map("cid", live.cid, "dest", member));
                }
                return Json.map();
            }
            case "communityUpdateConf":
                if (state.lives.containsKey(r.str("cid")) || !chat(r.user(), r.str("cid"))) {
                    owned(r).paused = r.bool("pause");
                } else if (r.bool("pause")) {
                    r.user().paused.add(r.str("cid"));
                } else {
                    r.user().paused.remove(r.str("cid"));
                }
                return Json.map();
            case "communityUpdateNotif": {
                Facett me = r.mine("fid");
                Live live = state.lives.get(r.str("cid"));
                if (live == null || !live.active || !live.members.contains(me.fid)) {
                    throw new Ko(120, "not a member");
                }
                live.modes.put(me.fid, r.str("mode"));
                return Json.map();
            }
            default:
                return null;
        }
    }

    /** The live named by cid, which one of the caller's identities owns. */
    private Live owned(Req r) {
        Live live = state.live(r.str("cid"));
        if (state.facetts.get(live.owner).owner != r.user()) {
            throw new Ko(102, "not the owner");
        }
        return live;
    }

    /** Whether cid is an open group of one of u's identities, or the chat room ("fid_otherFid") of one with another. */
    private boolean chat(User u, String cid) {
        Group g = state.groups.get(cid);
        for (Facett f : u.facetts) {
            if (g != null ? !g.closed && g.members.contains(f.fid)
                    : cid.startsWith(f.fid + "_") && state.facetts.containsKey(cid.substring(f.fid.length() + 1))) {
                return true;
            }
        }
        return false;
    }

    /** fid gets the live's messages posted since time. */
    private void checkIn(Live live, String fid, long time) {
        List<Object> messages = new ArrayList<>();
        for (Map<String, Object> m : live.messages) {
            if (((Number) m.get("time")).longValue() > time) {
                messages.add(m);
            }
        }
        state.push(fid, "communityCatchUp", Json.map("cid", live.cid, "fid", fid, "messages", messages));
    }
}
