// Part of the replacement of the Facetts server: search and discovery (searchDiscovery with orKeywords or andKeywords
// over the identities that allow it, networkSearch over the networks) and nearbyHits (PROTOCOL.md 3.7-3.9).
package facetts.server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class Search implements Handler {
    private final State state;

    Search(State state) {
        this.state = state;
    }

    @Override
    public Map<String, Object> handle(Req r) {
        switch (r.kind) {
            case "searchDiscovery":
            case "networkSearch": {
                r.user();
                boolean and = r.body.containsKey("andKeywords");
                List<Object> keywords = r.list(and ? "andKeywords" : "orKeywords");
                long limit = r.num("limit", 30);
                Map<String, Object> result = Json.map();
                for (Object k : keywords) {
                    Facett f = state.facetts.get(state.pseudos.get(String.valueOf(k).toLowerCase()));
                    if (f != null && f.active && !result.containsKey("pseudo")) {
                        result.put("pseudo", f.describe("_id"));
                    }
                }
                List<Object> results = new ArrayList<>();
                for (Facett f : state.facetts.values()) {
                    if (!f.active || f.terminated) {
                        continue;
                    }
                    boolean allowed = r.kind.equals("networkSearch") ? f.network : f.discovery;
                    if (allowed && results.size() < limit && matches(f, keywords, and)) {
                        results.add(f.describe("_id"));
                    }
                }
                result.put("results", results);
                return result;
            }
            case "nearbyHits": {
                Facett me = r.mine("fid");
                List<Object> hits = new ArrayList<>();
                for (Object hit : r.list("hits")) {
                    hits.add(hit);
                }
                state.hits.add(Json.map("fid", me.fid, "hits", hits, "ble", r.opt("ble")));
                return Json.map();
            }
            default:
                return null;
        }
    }

    private static boolean matches(Facett f, List<Object> keywords, boolean and) {
        if (keywords.isEmpty()) {
            return false;
        }
        String text = f.details.values().toString().toLowerCase();
        for (Object k : keywords) {
            boolean found = text.contains(String.valueOf(k).toLowerCase());
            if (found != and) {
                return found;
            }
        }
        return and;
    }
}
