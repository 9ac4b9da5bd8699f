// Part of the replacement of the Facetts server: contacts (friendingReq, friendingAck, friendingRemove, friendingList,
// friendingForward, friendingPromote, friendingPromoteAck) and their pushes to the other identity's owner (PROTOCOL.md 3.3).
package facetts.server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class Contacts implements Handler {
    private final State state;

    Contacts(State state) {
        this.state = state;
    }

    @Override
    public Map<String, Object> handle(Req r) {
        switch (r.kind) {
            case "friendingReq": {
                Facett me = r.mine("fid");
                Facett dest = r.any("dest");
                if (me.friends.contains(dest.fid)) {
                    throw new Ko(172, "already contacts");
                }
                if (dest.autoFriend || dest.requestsOut.contains(me.fid)) {
                    befriend(dest, me);
                    return Json.map();
                }
                me.requestsOut.add(dest.fid);
                dest.requestsIn.add(me.fid);
                Map<String, Object> push = Json.map("fid", me.fid, "dest", dest.fid);
                if (r.opt("inviteCode") != null) {
                    push.put("inviteCode", r.opt("inviteCode"));
                }
                state.push(dest.fid, "friendingReq", push);
                return Json.map();
            }
            case "friendingAck": {
                Facett me = r.mine("fid");
                Facett requester = r.any("dest");
                if (!me.requestsIn.contains(requester.fid)) {
                    throw me.friends.contains(requester.fid) ? new Ko(173, "already contacts") : new Ko(172, "no such request");
                }
                me.requestsIn.remove(requester.fid);
                requester.requestsOut.remove(me.fid);
                if (r.bool("accept")) {
                    befriend(me, requester);
                } else {
                    state.push(requester.fid, "friendingNotif", Json.map("fid", me.fid, "dest", requester.fid, "accept", false));
                }
                return Json.map();
            }
            case "friendingRemove": {
                Facett me = r.mine("fid");
                Facett other = r.any("dest");
                boolean known = me.friends.remove(other.fid) | me.requestsIn.remove(other.fid) | me.requestsOut.remove(other.fid);
                other.friends.remove(me.fid);
                other.requestsIn.remove(me.fid);
                other.requestsOut.remove(me.fid);
                if (!known) {
                    throw new Ko(170, "not a contact");
                }
                Networks.left(state, me, other);
                state.push(other.fid, "friendingNotif", Json.map("fid", me.fid, "dest", other.fid, "removed", true));
                return Json.map();
            }
            case "friendingList": {
                Facett me = r.mine("fid");
                List<Object> lives = new ArrayList<>();
                for (Live live : state.lives.values()) {
                    if (live.active && live.members.contains(me.fid)) {
                        lives.add(Json.map("cid", live.cid));
                    }
                }
                return Json.map("fid", me.fid, "friendsList", new ArrayList<>(me.friends),
                        "pendingIgnoredList", new ArrayList<>(me.requestsIn),
                        "pendingFriendingList", new ArrayList<>(me.requestsOut), "lives", lives);
            }
            case "friendingForward": {
                Facett me = r.mine("fid");
                Facett dest = r.any("dest");
                Facett reco = r.any("reco");
                if (!me.friends.contains(dest.fid)) {
                    throw new Ko(230, "not a contact");
                }
                state.push(dest.fid, "friendingForward", Json.map("dest", dest.fid, "fid", me.fid, "reco", reco.fid));
                return Json.map();
            }
            case "friendingPromote": {
                Facett me = r.mine("fid");
                Facett promoted = r.mine("fidPromote");
                Facett dest = r.any("dest");
                if (!me.friends.contains(dest.fid)) {
                    throw new Ko(230, "not a contact");
                }
                state.push(dest.fid, "friendingPromote", Json.map("dest", dest.fid, "fid", me.fid, "fidPromote", promoted.fid));
                return Json.map();
            }
            case "friendingPromoteAck": {
                Facett me = r.mine("fid");
                Facett old = r.any("dest");
                Facett promoted = r.any("fidPromote");
                if (!me.friends.contains(old.fid) || promoted.owner != old.owner) {
                    throw new Ko(172, "no such promotion");
                }
                me.friends.remove(old.fid);
                old.friends.remove(me.fid);
                if (!me.friends.contains(promoted.fid)) {
                    befriend(me, promoted);
                }
                return Json.map();
            }
            default:
                return null;
        }
    }

    /** a and b become contacts; each owner hears it as an accepted request. */
    private void befriend(Facett a, Facett b) {
        a.friends.add(b.fid);
        b.friends.add(a.fid);
        a.requestsIn.remove(b.fid);
        a.requestsOut.remove(b.fid);
        b.requestsIn.remove(a.fid);
        b.requestsOut.remove(a.fid);
        state.push(b.fid, "friendingNotif", Json.map("fid", a.fid, "dest", b.fid, "accept", true));
        state.push(a.fid, "friendingNotif", Json.map("fid", b.fid, "dest", a.fid, "accept", true));
        Networks.joined(state, a, b);
    }
}
