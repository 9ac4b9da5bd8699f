// Part of the replacement of the Facetts server: accounts and session (createUser, login, updateConf, addTokenNotif,
// clientStats, crash, resendMessage) and recovery (recoveryGenerateToken, recoveryToken, recoveryFlush; PROTOCOL.md 3.1).
package facetts.server;

import java.util.Iterator;
import java.util.Map;

class Accounts implements Handler {
    private final State state;

    Accounts(State state) {
        this.state = state;
    }

    @Override
    public Map<String, Object> handle(Req r) {
        switch (r.kind) {
            case "createUser": {
                User u = new User();
                u.token = state.token();
                u.lang = r.opt("lang");
                state.users.put(u.token, u);
                ControlSocket.bind(r.conn, u);
                return Json.map("token", u.token);
            }
            case "login": {
                User u = r.user();
                if (r.body.containsKey("ack")) {
                    int ack = (int) r.num("ack", -1);
                    u.next = Math.max(u.next, ack + 1);
                    state.resend(u, r.conn, ack + 1, u.next - 1);
                }
                return Json.map();
            }
            case "updateConf":
                r.user().lang = r.str("lang");
                return Json.map();
            case "addTokenNotif":
                r.user().notifToken = r.str("ntoken");
                return Json.map();
            case "clientStats":
                for (Map.Entry<String, Object> e : r.body.entrySet()) {
                    if (e.getValue() instanceof Number) {
                        Long count = r.user().stats.get(e.getKey());
                        r.user().stats.put(e.getKey(), (count == null ? 0 : count) + ((Number) e.getValue()).longValue());
                    }
                }
                return Json.map();
            case "crash":
                state.reports.add(r.str("report"));
                return Json.map();
            case "resendMessage":
                state.resend(r.user(), r.conn, (int) r.num("startSequence", 0), (int) r.num("endSequence", -1));
                return Json.map();
            case "recoveryGenerateToken": {
                User u = r.user();
                String code = state.token().substring(0, 9).toUpperCase();
                u.recoveryCode = code.substring(0, 3) + "-" + code.substring(3, 6) + "-" + code.substring(6);
                System.out.println("facetts.server: recovery code for " + u.fids(true) + ": " + u.recoveryCode);
                return Json.map("oneTimeToken", u.recoveryCode);
            }
            case "recoveryToken": {
                String fid = state.pseudos.get(r.str("pseudo").toLowerCase());
                User u = fid == null ? null : state.facetts.get(fid).owner;
                if (u == null || u.recoveryCode == null || !u.recoveryCode.equalsIgnoreCase(r.str("oneTimeToken"))) {
                    throw new Ko(190, "invalid recovery code");
                }
                u.recoveryCode = null;
                String old = u.token;
                u.token = state.token();
                state.users.put(u.token, u);
                state.push(u, "recoveryTokenUpdate", Json.map("recoToken", old, "token", u.token), false);
                ControlSocket.bind(r.conn, u);
                return Json.map("token", u.token, "ack", u.next - 1, "facetts", u.fids(true));
            }
            case "recoveryFlush": {
                User u = r.user();
                String kept = r.str("token");
                for (Iterator<Map.Entry<String, User>> it = state.users.entrySet().iterator(); it.hasNext(); ) {
                    Map.Entry<String, User> e = it.next();
                    if (e.getValue() == u && !e.getKey().equals(kept)) {
                        it.remove();
                    }
                }
                u.token = kept;
                return Json.map();
            }
            default:
                return null;
        }
    }
}
