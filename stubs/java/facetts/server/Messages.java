// Part of the replacement of the Facetts server: messages between identities, to a group, to a live or to all the
// sender's contacts (dest "r-all", an official identity's broadcast, marked xBroadcast) (sendMessage in all its forms,
// the receipts, sendMessageEdit, sendMessageKif, reportMessage, challengeCreate), each relayed to the destination as
// the push the client handles, with the markedID the server gives (PROTOCOL.md 3.4, 4).
package facetts.server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class Messages implements Handler {
    private final State state;
    /** markedID -> {sender fid, destination (fid, gid or cid)} */
    private final Map<String, String[]> sent = new HashMap<>();
    /** challengeID -> {fid, dest, the answers by fid} */
    private final Map<String, Object[]> challenges = new HashMap<>();

    Messages(State state) {
        this.state = state;
    }

    @Override
    @SuppressWarnings("unchecked")
    public Map<String, Object> handle(Req r) {
        switch (r.kind) {
            case "sendMessage": {
                Facett me = r.mine("fid");
                String dest = r.str("dest");
                if (r.body.containsKey("response") && challenges.containsKey(dest)) {
                    answer(me, dest, r.str("response"));
                    return Json.map();
                }
                String markedID = state.id("m");
                Map<String, Object> payload = new LinkedHashMap<>(r.body);
                payload.remove("token");
                payload.remove("resend");
                payload.put("markedID", markedID);
                payload.put("time", System.currentTimeMillis());
                Live live = state.lives.get(dest);
                if (live != null) {
                    state.live(dest);
                    if (!live.members.contains(me.fid)) {
                        throw new Ko(121, "not a member");
                    }
                    Map<String, Object> stored = new LinkedHashMap<>(payload);
                    stored.put("cid", dest);
                    live.messages.add(stored);
                }
                deliver("sendMessage", me.fid, dest, payload);
                sent.put(markedID, new String[]{me.fid, dest});
                return Json.map("markedID", markedID);
            }
            case "sendMessageReceivedACK":
            case "sendMessageReadACK": {
                Facett me = r.mine("fid");
                String[] message = message(r.str("markedID"));
                Map<String, Object> payload = Json.map("fid", me.fid, "dest", message[0], "markedID", r.str("markedID"));
                if (state.groups.containsKey(message[1])) {
                    payload.put("gid", message[1]);
                } else if (state.lives.containsKey(message[1])) {
                    payload.put("cid", message[1]);
                }
                state.push(message[0], r.kind, payload);
                return Json.map();
            }
            case "sendMessageEdit": {
                Facett me = r.mine("fid");
                String markedID = r.str("markedID");
                String[] message = message(markedID);
                if (!message[0].equals(me.fid)) {
                    throw new Ko(102, "not your message");
                }
                Live live = state.lives.get(message[1]);
                if (live != null) {
                    for (Iterator<Map<String, Object>> it = live.messages.iterator(); it.hasNext(); ) {
                        if (markedID.equals(it.next().get("markedID"))) {
                            it.remove();
                        }
                    }
                }
                deliver(r.kind, me.fid, message[1], Json.map("fid", me.fid, "dest", message[1], "markedID", markedID,
                        "eType", r.opt("eType"), "eID", r.opt("eID")));
                return Json.map();
            }
            case "sendMessageKif": {
                Facett me = r.mine("fid");
                Live live = state.live(r.str("dest"));
                String markedID = r.str("markedID");
                message(markedID);
                if (!live.kifsByMessage.containsKey(markedID)) {
                    live.kifsByMessage.put(markedID, new HashSet<String>());
                }
                if (live.kifsByMessage.get(markedID).add(me.fid)) {
                    live.kifs++;
                }
                deliver(r.kind, null, live.cid, Json.map("fid", me.fid, "dest", live.cid, "markedID", markedID,
                        "nbKif", live.kifsByMessage.get(markedID).size()));
                return Json.map();
            }
            case "reportMessage": {
                r.mine("fid");
                Map<String, Object> report = new LinkedHashMap<>(r.body);
                report.remove("token");
                state.reports.add(report);
                return Json.map();
            }
            case "challengeCreate": {
                Facett me = r.mine("fid");
                Facett dest = r.any("dest");
                String challengeID = state.id("c");
                String markedID = state.id("m");
                challenges.put(challengeID, new Object[]{me.fid, dest.fid, new LinkedHashMap<String, String>()});
                sent.put(markedID, new String[]{me.fid, dest.fid});
                state.push(dest.fid, "challengeCreateNotif", Json.map("fid", me.fid, "dest", dest.fid,
                        "details", r.obj("details"), "challengeID", challengeID, "markedID", markedID));
                return Json.map("markedID", markedID, "challengeID", challengeID);
            }
            default:
                return null;
        }
    }

    private String[] message(String markedID) {
        String[] message = sent.get(markedID);
        if (message == null) {
            throw new Ko(104, "unknown message " + markedID);
        }
        return message;
    }

    /**
     * Sends payload to dest: one identity, each contact of the sender ("r-all"), or each member but the sender of a group
     * or a live.
     */
    private void deliver(String kind, String from, String dest, Map<String, Object> payload) {
        if (dest.equals("r-all")) {
            for (String contact : state.facetts.get(from).friends) {
                Map<String, Object> copy = new LinkedHashMap<>(payload);
                copy.put("dest", contact);
                copy.put("xBroadcast", true);
                state.push(contact, kind, copy);
            }
            return;
        }
        Group group = state.groups.get(dest);
        Live live = state.lives.get(dest);
        if (group == null && live == null) {
            if (!state.facetts.containsKey(dest)) {
                throw new Ko(111, "unknown destination " + dest);
            }
            state.push(dest, kind, payload);
            return;
        }
        if (group != null && (group.closed || !group.members.contains(from))) {
            throw new Ko(120, "not a member of " + dest);
        }
        for (String member : group != null ? group.members : live.members) {
            if (!member.equals(from)) {
                Map<String, Object> copy = new LinkedHashMap<>(payload);
                copy.put(group != null ? "gid" : "cid", dest);
                copy.put("dest", member);
                state.push(member, kind, copy);
            }
        }
    }

    /** A ShiFuMi answer; once both have answered, both get the result. */
    @SuppressWarnings("unchecked")
    private void answer(Facett me, String challengeID, String response) {
        Object[] challenge = challenges.get(challengeID);
        if (!me.fid.equals(challenge[0]) && !me.fid.equals(challenge[1])) {
            throw new Ko(102, "not your challenge");
        }
        Map<String, String> answers = (Map<String, String>) challenge[2];
        answers.put(me.fid, response);
        if (answers.size() == 2) {
            List<Object> responses = new ArrayList<>();
            for (Map.Entry<String, String> e : answers.entrySet()) {
                responses.add(Json.map("fid", e.getKey(), "sendMessage", Json.map("response", e.getValue())));
            }
            for (int i = 0; i < 2; i++) {
                state.push((String) challenge[i], "sendMessage", Json.map("challengeID", challengeID, "responses", responses,
                        "fid", challenge[1 - i], "dest", challenge[i]));
            }
        }
    }
}
