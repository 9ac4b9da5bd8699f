// Part of the replacement of the Facetts server: a live (community): members, messages and kifs.
package facetts.server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

class Live {
    final String cid;
    final String owner;
    boolean active = true;
    boolean promoted;
    boolean paused;
    int kifs;
    final Map<String, Object> details = new LinkedHashMap<>();
    final Set<String> members = new LinkedHashSet<>();
    final Set<String> banned = new HashSet<>();
    final Map<String, String> modes = new HashMap<>();
    final Map<String, Set<String>> kifsByMessage = new HashMap<>();
    final List<Map<String, Object>> messages = new ArrayList<>();

    Live(String cid, String owner) {
        this.cid = cid;
        this.owner = owner;
    }

    Map<String, Object> counts() {
        return Json.map("cid", cid, "nbu", members.size(), "nbm", messages.size(), "nbKif", kifs);
    }
}
