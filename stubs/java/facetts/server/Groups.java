// Part of the replacement of the Facetts server: group chats (groupChatCreate, groupChatGetDetails, groupChatList,
// groupChatAddMember, groupChatRemoveMember, groupChatClose, groupChatUpdateDetails) and their pushes (PROTOCOL.md 3.5).
package facetts.server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class Groups implements Handler {
    private final State state;

    Groups(State state) {
        this.state = state;
    }

    @Override
    public Map<String, Object> handle(Req r) {
        switch (r.kind) {
            case "groupChatCreate": {
                Facett me = r.mine("fid");
                Group g = new Group(state.id("g"), me.fid);
                g.details.putAll(r.obj("details"));
                g.members.add(me.fid);
                for (Object fid : r.list("groupMembers")) {
                    if (state.facetts.containsKey(String.valueOf(fid))) {
                        g.members.add(String.valueOf(fid));
                    }
                }
                state.groups.put(g.gid, g);
                for (String member : g.members) {
                    if (!member.equals(me.fid)) {
                        state.push(member, "groupChatAddNotif", Json.map("dest", member, "gid", g.gid));
                    }
                }
                return Json.map("gid", g.gid);
            }
            case "groupChatGetDetails":
                return member(r).describe();
            case "groupChatList": {
                Facett me = r.mine("fid");
                List<Object> results = new ArrayList<>();
                for (Group g : state.groups.values()) {
                    if (!g.closed && g.members.contains(me.fid)) {
                        results.add(g.describe());
                    }
                }
                return Json.map("results", results);
            }
            case "groupChatAddMember": {
                Group g = member(r);
                String added = r.any("fiddst").fid;
                if (!g.members.add(added)) {
                    throw new Ko(126, "already a member");
                }
                state.push(added, "groupChatAddNotif", Json.map("dest", added, "gid", g.gid));
                changed(g, added);
                return Json.map();
            }
            case "groupChatRemoveMember": {
                Group g = member(r);
                String removed = r.str("fiddst");
                if (!g.members.remove(removed)) {
                    throw new Ko(121, "not a member");
                }
                state.push(removed, "groupChatRemoveNotif", Json.map("dest", removed, "gid", g.gid));
                changed(g, null);
                return Json.map();
            }
            case "groupChatClose": {
                Group g = owned(r);
                g.closed = true;
                for (String member : g.members) {
                    state.push(member, "groupChatRemoveNotif", Json.map("dest", member, "gid", g.gid, "closed", true));
                }
                return Json.map();
            }
            case "groupChatUpdateDetails": {
                Group g = owned(r);
                if (r.bool("replace")) {
                    g.details.clear();
                }
                g.details.putAll(r.obj("details"));
                changed(g, null);
                return Json.map();
            }
            default:
                return null;
        }
    }

    private Group member(Req r) {
        Facett me = r.mine("fid");
        Group g = state.groups.get(r.str("gid"));
        if (g == null || g.closed || !g.members.contains(me.fid)) {
            throw new Ko(120, "not in group " + r.opt("gid"));
        }
        return g;
    }

    private Group owned(Req r) {
        Group g = state.groups.get(r.str("gid"));
        if (g == null || g.closed) {
            throw new Ko(120, "unknown group " + r.opt("gid"));
        }
        Facett owner = state.facetts.get(g.owner);
        if (owner.owner != r.user()) {
            throw new Ko(102, "not the owner");
        }
        return g;
    }

    private void changed(Group g, String except) {
        for (String member : g.members) {
            if (!member.equals(except)) {
                state.push(member, "groupChatDetailsChangedNotif", Json.map("dest", member, "gid", g.gid));
            }
        }
    }
}
